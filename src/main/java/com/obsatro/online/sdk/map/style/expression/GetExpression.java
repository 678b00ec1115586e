package com.obsatro.online.sdk.map.style.expression;

/**
 * Get an expression for styling layers.
 */
public final class GetExpression implements Expression {

    private long nativeHandle;

    private GetExpression(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * Creates an expression that reads the value of the given property
     * @param property the property to read
     * @return expression that reads a property
     */
    public static GetExpression get(String property) {
        // The property name goes to native code unchanged, with no null or empty check made here.
        long expressionHandle = nativeCreate(property);
        return new GetExpression(expressionHandle);
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * The handle is reset to 0 so that the finalizer's later dispose does not reuse the freed
     * handle.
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

    private static native long nativeCreate(String property);

    private static native boolean nativeDispose(long nativeId);
}
