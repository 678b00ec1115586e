package com.obsatro.online.sdk.common.functional;

/**
 * Represents an operation that accepts one argument and returns no result.
 */
@FunctionalInterface
public interface Consumer1<A> {

    void accept(final A arg);
}
