/*
 * Builds a native text-styling object for symbol labels from optional expression settings and a
 * required formatted text. Builder only records expressions. build opens a native builder with
 * nativeStartCreate, pushes each recorded setting by handle, and finishes with nativeBuild, whose
 * handle TextSettings then owns. Unlike the expression classes, TextSettings has no finalize, so
 * its native object is released only when dispose is called.
 */
package com.obsatro.online.sdk.map.style.expression.textsettings;

import com.obsatro.online.sdk.common.jni.JniNativeHandleOwner;
import com.obsatro.online.sdk.map.style.expression.Expression;
import com.obsatro.online.sdk.map.style.expression.FormattedText;

public class TextSettings implements JniNativeHandleOwner {

    /**
     * This handle is the only state kept, so this object does not hold on to the expressions or
     * the formatted text. dispose sets it to 0.
     */
    private long nativeHandle;

    private TextSettings(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public void dispose() {
        nativeDispose(nativeHandle);
        nativeHandle = 0;
    }

    /**
     * Each with method replaces the stored expression, and passing null clears it because build
     * skips null fields. Fields stay set after build, so one builder can produce several settings
     * objects that share the same expressions.
     */
    public static class Builder {
        private Expression font;
        private Expression size;
        private Expression symbolAnchor;
        private Expression rotationAngle;
        private Expression maxWidth;
        private Expression letterSpacing;
        private Expression textAlignment;
        private Expression letterCaseTransform;
        private Expression offset;
        /**
         * Per withColor, this holds an rgb or rgba color expression, for example one made by
         * LiteralExpression.color.
         */
        private Expression color;

        public Builder() {
        }

        /**
         * Provides font definition
         */
        public Builder withFont(Expression font) {
            this.font = font;
            return this;
        }

        /**
         * Provides font size
         */
        public Builder withSize(Expression size) {
            this.size = size;
            return this;
        }

        /**
         * Provides text symbol anchor
         */
        public Builder withSymbolAnchor(Expression symbolAnchor) {
            this.symbolAnchor = symbolAnchor;
            return this;
        }

        /**
         * Provides rotation symbol angle
         */
        public Builder withRotationAngle(Expression rotationAngle) {
            this.rotationAngle = rotationAngle;
            return this;
        }

        /**
         * Provides maximum rectangle width
         */
        public Builder withMaxWidth(Expression maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * Defines letter spacing
         */
        public Builder withLetterSpacing(Expression letterSpacing) {
            this.letterSpacing = letterSpacing;
            return this;
        }

        /**
         * Defines lines text alignment
         */
        public Builder withTextAlignment(Expression textAlignment) {
            this.textAlignment = textAlignment;
            return this;
        }

        /**
         * Change text case
         */
        public Builder withLetterCaseTransform(Expression letterCaseTransform) {
            this.letterCaseTransform = letterCaseTransform;
            return this;
        }

        /**
         * Set offset from center
         */
        public Builder withOffset(Expression offset) {
            this.offset = offset;
            return this;
        }

        /**
         * Define color of text in rgb(r,g,b) or rgba(r,g,b,alpha)
         */
        public Builder withColor(Expression color) {
            this.color = color;
            return this;
        }

        /**
         * nativeStartCreate must run first and nativeBuild last, because each setter writes into
         * the builder handle created at the start. Unset options are not sent to the native
         * builder at all. formattedText is required: a null value throws NullPointerException at
         * getNativeHandle, after the setters have already run.
         */
        public TextSettings build(FormattedText formattedText) {
            long builderHandle = TextSettings.nativeStartCreate();
            // Expressions are passed by native handle only, so one that was already disposed
            // contributes handle 0 here.
            if (font != null) {
                TextSettings.nativeSetFont(builderHandle, font.getNativeHandle());
            }
            if (size != null) {
                TextSettings.nativeSetSize(builderHandle, size.getNativeHandle());
            }
            if (symbolAnchor != null) {
                TextSettings.nativeSetSymbolAnchor(builderHandle, symbolAnchor.getNativeHandle());
            }
            if (rotationAngle != null) {
                TextSettings.nativeSetRotationAngle(builderHandle,
                    rotationAngle.getNativeHandle());
            }
            if (maxWidth != null) {
                TextSettings.nativeSetMaxWidth(builderHandle, maxWidth.getNativeHandle());

            }
            if (letterSpacing != null) {
                TextSettings.nativeSetLetterSpacing(builderHandle, letterSpacing.getNativeHandle());
            }
            if (textAlignment != null) {
                TextSettings.nativeSetTextAlignment(builderHandle,
                    textAlignment.getNativeHandle());
            }
            if (letterCaseTransform != null) {
                TextSettings.nativeLetterCaseTransform(builderHandle,
                    letterCaseTransform.getNativeHandle());
            }
            if (offset != null) {
                TextSettings.nativeSetOffset(builderHandle,
                    offset.getNativeHandle());
            }
            if (color != null) {
                TextSettings.nativeSetColor(builderHandle,
                    color.getNativeHandle());
            }
            // The formatted text is attached only at this final step, after every optional setting
            // has been applied to the same builder handle.
            long nativeHandle = TextSettings.nativeBuild(builderHandle,
                formattedText.getNativeHandle());
            return new TextSettings(nativeHandle);
        }
    }

    /**
     * Returns a handle to a native builder, which the setter calls fill in and nativeBuild
     * consumes.
     */
    private static native long nativeStartCreate();

    private static native void nativeSetFont(long builderHandle, long fontHandle);

    private static native void nativeSetSize(long builderHandle, long sizeHandle);

    private static native void nativeSetSymbolAnchor(
        long builderHandle, long symbolAnchorHandle);

    private static native void nativeSetRotationAngle(
        long builderHandle, long rotationAngleHandle);

    private static native void nativeSetMaxWidth(
        long builderHandle, long maxWidthHandle);

    private static native void nativeSetLetterSpacing(
        long builderHandle, long letterSpacingHandle);

    private static native void nativeSetTextAlignment(
        long builderHandle, long textAlignment);

    /**
     * Unlike the other setters, this one has no Set in its name; it receives the handle of the
     * letter-case expression.
     */
    private static native void nativeLetterCaseTransform(
        long builderHandle, long letterCaseTransform);

    private static native void nativeSetOffset(
        long builderHandle, long offset);

    private static native void nativeSetColor(
        long builderHandle, long color);

    private static native long nativeBuild(long builderHandle, long formattedText);

    private static native boolean nativeDispose(long objectNativeId);

}
