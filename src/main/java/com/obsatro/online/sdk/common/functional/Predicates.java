package com.obsatro.online.sdk.common.functional;

/**
 * Common predicates.
 */
public final class Predicates {

    private Predicates() {
    }

    public static <T> Predicate<T> alwaysTrue() {
        return (arg) -> true;
    }
}
