package com.obsatro.online.sdk.map.style.expression.value;

/**
 * A literal value of a style expression, held by the native map.
 */
public abstract class Value {

    private final long nativeHandle;

    /**
     * Protected: only subclasses create values, each with its native handle.
     */
    protected Value(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }
}
