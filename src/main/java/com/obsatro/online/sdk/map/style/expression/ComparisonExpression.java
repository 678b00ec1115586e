/*
 * Wraps a native comparison node built from the native handles of two existing expressions. The
 * static factories eq and neq create the native node first and then the Java wrapper. dispose
 * releases the native node and zeroes the handle, and finalize calls dispose during garbage
 * collection if nothing else has.
 */
package com.obsatro.online.sdk.map.style.expression;

/**
 * Comparison expression for styling layers.
 */
public final class ComparisonExpression implements Expression {

    private long nativeHandle;

    /**
     * Never read, but holding the arguments keeps them reachable as long as this expression is.
     * Their own finalizers therefore cannot dispose the handles passed to native code while this
     * wrapper is alive.
     */
    private Expression argument1;
    private Expression argument2;

    private ComparisonExpression(long nativeHandle, Expression argument1, Expression argument2) {
        this.nativeHandle = nativeHandle;
        this.argument1 = argument1;
        this.argument2 = argument2;
    }

    /**
     * Creates EQUAL comparison expression. It compares two expressions.
     * Expression order are not important.
     */
    public static ComparisonExpression eq(Expression argument1, Expression argument2) {
        long expressionHandle = nativeCreateEqual(argument1.getNativeHandle(),
                argument2.getNativeHandle());
        return new ComparisonExpression(expressionHandle, argument1, argument2);
    }

    /**
     * Creates NOT EQUAL comparison expression. It compares two expressions.
     * Expression order are not important.
     */
    public static ComparisonExpression neq(Expression argument1, Expression argument2) {
        long expressionHandle = nativeCreateNotEqual(argument1.getNativeHandle(),
                argument2.getNativeHandle());
        return new ComparisonExpression(expressionHandle, argument1, argument2);
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Afterwards getNativeHandle returns 0, so any expression built from this one later would
     * receive 0 as its handle.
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

    private static native long nativeCreateEqual(long argument1, long argument2);

    private static native long nativeCreateNotEqual(long argument1, long argument2);

    private static native boolean nativeDispose(long nativeId);
}
