package com.obsatro.online.sdk.map.style.expression;

import com.obsatro.online.sdk.common.jni.JniNativeHandleOwner;

/**
 * Formatted section for styling symbol layers.
 */
public final class FormatExpressionSection implements JniNativeHandleOwner {

    private Expression text;
    private Expression fontScale;
    private Expression textFont;

    private long nativeHandle;

    /**
     * text is required, while a null fontScale or textFont is passed to native code as handle 0.
     * The Java references are kept so the wrapped expressions stay reachable while this handle
     * exists.
     */
    private FormatExpressionSection(Expression text, Expression fontScale, Expression textFont) {
        this.text = text;
        this.fontScale = fontScale;
        this.textFont = textFont;
        this.nativeHandle = nativeCreate(text.getNativeHandle(),
                fontScale == null ? 0L : fontScale.getNativeHandle(),
                textFont == null ? 0L : textFont.getNativeHandle());
    }

    /**
     * Formatting text to build text pipe. This is a part of construction text expression.
     *
     * @param text formatted text.
     * @param fontScale scaling factor for description text.
     * @param textFont type of font for the description text.
     * @return section for building text expression.
     */
    public static FormatExpressionSection formatSection(Expression text, Expression fontScale,
            Expression textFont) {
        return new FormatExpressionSection(text, fontScale, textFont);
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Zeroing the handle makes a repeated dispose, including the finalizer after an explicit
     * dispose, pass 0 rather than a freed handle.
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

    private static native long nativeCreate(long textHandle, long scaleHandle, long fontHandle);

    private static native boolean nativeDispose(long nativeId);
}
