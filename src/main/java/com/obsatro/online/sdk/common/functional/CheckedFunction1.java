package com.obsatro.online.sdk.common.functional;

/**
 * Represents a checked function that accepts one argument.
 *
 * @param <A> the type of the argument to the function
 * @param <R> the type of the result of the function
 */
@FunctionalInterface
public interface CheckedFunction1<A, R> {

    /**
     * Applies this function to the given argument.
     *
     * @param a the function argument
     * @return the function result
     */
    R apply(final A a) throws Exception;

    /**
     * Converts this checked function to unchecked one with wrapping each exception in {@link RuntimeException}.
     *
     * @return new unchecked function.
     */
    default Function1<A, R> asUnchecked() {
        return (a) -> {
            try {
                return apply(a);
            } catch (Exception e) {
                // The checked exception is kept as the cause, so callers can unwrap it; unchecked
                // exceptions are also wrapped rather than rethrown as is.
                throw new RuntimeException(e);
            }
        };
    }

}
