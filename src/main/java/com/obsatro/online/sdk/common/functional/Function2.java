package com.obsatro.online.sdk.common.functional;

import com.obsatro.online.sdk.common.util.Preconditions;

import java.io.Serializable;

/**
 * A functional interface for functions taking two arguments.
 */
@FunctionalInterface
public interface Function2<A1, A2, R> extends Serializable {

    long serialVersionUID = 1;

    /**
     * The function to be implemented.
     */
    R apply(final A1 first, final A2 second);

    /**
     * Returns a curried version of this function: a function of the first argument which returns a function
     * of the second argument.
     */
    default Function1<A1, Function1<A2, R>> curried() {
        // Nothing is evaluated until both arguments are given; the first argument is captured by
        // the inner function.
        return (first) -> (second) -> apply(first, second);
    }

    /**
     * Returns a flipped version of this function. This is useful for functions of
     * the form {@code (cons) -> (accum)} which need to be flipped to a
     * function of the form {@code (accum) -> (cons)} to give to a right fold.
     */
    default Function2<A2, A1, R> flipped() {
        // Only the order of the arguments changes, so f.flipped().apply(a, b) equals f.apply(b,
        // a).
        return (first, second) -> apply(second, first);
    }

    /**
     * Applies this function and then a specified function to arguments.
     *
     * @param after the function to apply after this function is applied
     * @param <R2>  the new return type
     * @return a composed function of type (A1, A2) -> R2
     */
    default <R2> Function2<A1, A2, R2> andThen(final Function1<? super R, ? extends R2> after) {
        Preconditions.checkNotNull(after, "after");
        return (first, second) -> after.apply(apply(first, second));
    }

    /**
     * Applies first argument to this function and returns a partially applied function.
     *
     * @param first the first function argument
     * @return the partially applied function
     */
    default Function1<A2, R> applyFirst(final A1 first) {
        // The captured first argument is reused on every call of the returned function.
        return (second) -> apply(first, second);
    }

    /**
     * Applies second argument to this function and returns a partially applied function.
     *
     * @param second the second function argument
     * @return the partially applied function
     */
    default Function1<A1, R> applySecond(final A2 second) {
        return (first) -> apply(first, second);
    }

    /**
     * Returns a function that always returns the given value.
     *
     * @param value the value to return
     * @param <T1>  the type of the first input argument
     * @param <T2>  the type of the second input argument
     * @param <R>   the type of the function's return value
     * @return the new function
     */
    static <T1, T2, R> Function2<T1, T2, R> constant(final R value) {
        return (first, second) -> value;
    }

    /**
     * Given a partial function {@code partial} returns a {@code Try}-lifted function of {@code partial}.
     *
     * @param partial the partial function to lift
     * @return a {@code Try}-lifted function of {@code partial}
     * @throws NullPointerException if {@code partial} is null
     */
    static <T1, T2, R> Function2<T1, T2, Try<R>> liftTry(final Function2<T1, T2, R> partial) {
        Preconditions.checkNotNull(partial, "partial");
        // Exceptions are caught at each call of the lifted function, not when it is built, so
        // building it never runs partial.
        return (first, second) -> Try.of(() -> partial.apply(first, second));
    }

}
