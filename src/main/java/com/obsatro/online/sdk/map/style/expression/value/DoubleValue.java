/*
 * Wraps a double as a style expression value through the handle returned by nativeCreate.
 */
package com.obsatro.online.sdk.map.style.expression.value;

public final class DoubleValue extends Value {

    public static DoubleValue create(double v) {
        return new DoubleValue(v);
    }

    private DoubleValue(double v) {
        super(nativeCreate(v));
    }

    private static native long nativeCreate(double v);

}
