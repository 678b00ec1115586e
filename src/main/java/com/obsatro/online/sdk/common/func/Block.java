package com.obsatro.online.sdk.common.func;

/**
 * A block of code run on one value.
 */
@FunctionalInterface
public interface Block<T> {

    void apply(T value);
}
