/*
 * Wraps a constant value as a native literal expression. Each factory converts its Java input into
 * a Value (string, double or color), and the private constructor passes that value's native handle
 * to nativeCreate. The resulting handle belongs to this object and is released by dispose, or by
 * finalize when the object is collected.
 */
package com.obsatro.online.sdk.map.style.expression;

import com.obsatro.online.sdk.map.style.expression.value.ColorValue;
import com.obsatro.online.sdk.map.style.expression.value.DoubleValue;
import com.obsatro.online.sdk.map.style.expression.value.StringValue;
import com.obsatro.online.sdk.map.style.expression.value.Value;

/**
 * Literal expression for styling layers
 */
public final class LiteralExpression implements Expression {

    private long nativeHandle;

    private LiteralExpression(Value value) {
        nativeHandle = nativeCreate(value.getNativeHandle());
    }

    public static LiteralExpression value(Value value) {
        return new LiteralExpression(value);
    }

    public static LiteralExpression string(String value) {
        return new LiteralExpression(StringValue.create(value));
    }

    /**
     * Takes a double, so an integer size such as 12 is passed to DoubleValue as 12.0.
     */
    public static LiteralExpression number(double value) {
        return new LiteralExpression(DoubleValue.create(value));
    }

    /**
     * rgba value in int format
     */
    public static LiteralExpression color(int red, int green, int blue, int alpha) {
        return new LiteralExpression(ColorValue.create(red, green, blue, alpha));
    }

    /**
     * rgba value in ARGB int format
     */
    public static LiteralExpression color(int color) {
        return new LiteralExpression(ColorValue.create(color));
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Zeroing the handle means a later finalize passes 0 to nativeDispose, not the handle that was
     * already released.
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

    private static native long nativeCreate(long valueNativeId);

    private static native boolean nativeDispose(long nativeId);
}
