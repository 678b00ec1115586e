package com.obsatro.online.sdk.map.style.expression;

import com.obsatro.online.sdk.common.jni.JniNativeHandleOwner;

import java.util.List;

/**
 * Formatted text for styling symbol layers.
 */
public final class FormattedText implements JniNativeHandleOwner {

    private final List<FormattedTextSection> formattedTextSections;
    private long nativeHandle;

    public List<FormattedTextSection> getFormattedTextSections() {
        return formattedTextSections;
    }

    /**
     * The list must be non-null. It is copied into an array for the native call, but the original
     * list is what the getter returns, so later edits to it are not reflected in the native
     * object.
     */
    private FormattedText(final List<FormattedTextSection> formattedTextSections) {
        this.formattedTextSections = formattedTextSections;
        this.nativeHandle = nativeCreate(
                formattedTextSections.toArray(new FormattedTextSection[formattedTextSections.size()]));
    }

    /**
     * Formatting text to build text pipe. This is a part of construction text expression.
     * @param formattedTextSections list of formatted text sections.
     * @return FormattedText instance.
     */
    public static FormattedText format(List<FormattedTextSection> formattedTextSections) {
        return new FormattedText(formattedTextSections);
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * After this call the handle is 0, and any object built from it, such as TextSettings, is
     * holding a released reference.
     */
    @Override
    public void dispose() {
        nativeDispose(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    private static native long nativeCreate(FormattedTextSection[] formattedTextSections);

    private static native boolean nativeDispose(long nativeId);
}
