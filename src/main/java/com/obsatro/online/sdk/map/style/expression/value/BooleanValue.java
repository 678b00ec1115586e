/*
 * Wraps a Java boolean as a style expression value by passing the native handle from nativeCreate
 * to the Value superclass.
 */
package com.obsatro.online.sdk.map.style.expression.value;

public final class BooleanValue extends Value {

    public static BooleanValue create(boolean value) {
        return new BooleanValue(value);
    }

    private BooleanValue(boolean boolValue) {
        super(nativeCreate(boolValue));
    }

    private static native long nativeCreate(boolean boolValue);

}
