/*
 * Wraps a Java string as a style expression value via the native handle from nativeCreate.
 */
package com.obsatro.online.sdk.map.style.expression.value;

public final class StringValue extends Value {

    public static StringValue create(String string) {
        return new StringValue(string);
    }

    private StringValue(String string) {
        super(nativeCreate(string));
    }

    private static native long nativeCreate(String string);

}
