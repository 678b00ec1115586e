package com.obsatro.online.sdk.common.functional;

import com.obsatro.online.sdk.common.util.Preconditions;

import java.io.Serializable;

/**
 * Represents a function that accepts one argument, together with common functions to build/manipulate {@link Function1}.
 */
@FunctionalInterface
public interface Function1<A, R> extends Serializable {

    long serialVersionUID = 1;

    /**
     * Applies this function to the given argument.
     *
     * @param arg the function argument
     * @return the function result
     */
    R apply(final A arg);

    /**
     * Given a function {@code after} returns composition of this function with a {@code after} function.
     *
     * @param after the function to apply to a result of this function
     * @return composition of this function with a {@code after} function
     * @throws NullPointerException if {@code after} is null
     */
    default <R2> Function1<A, R2> andThen(final Function1<? super R, ? extends R2> after) {
        Preconditions.checkNotNull(after, "after");
        // This function runs first and its result goes to after, so f.andThen(g) computes g(f(x)).
        return (arg) -> after.apply(apply(arg));
    }

    /**
     * Given a function {@code before} returns composition of this function with a {@code before} function.
     *
     * @param before the function to apply before this function is applied
     * @return composition of this function with a {@code before} function
     * @throws NullPointerException if {@code before} is null
     */
    default <A2> Function1<A2, R> compose(final Function1<? super A2, ? extends A> before) {
        Preconditions.checkNotNull(before, "before");
        // Here before runs first, so f.compose(g) computes f(g(x)); it is the mirror of andThen.
        return (arg) -> apply(before.apply(arg));
    }

    /**
     * Identity function for the given type {@code T}.
     *
     * @return identity function for {@code T}.
     */
    static <T> Function1<T, T> identity() {
        return (arg) -> arg;
    }

    /**
     * Returns a function always returning the given value.
     *
     * @param value the value to return
     * @return a function which always returns the given value
     */
    static <T1, R> Function1<T1, R> constant(final R value) {
        return (arg) -> value;
    }

    /**
     * Given a partial function {@code partial} returns a {@code Try}-lifted function of {@code partial}.
     *
     * @param partial the partial function to lift
     * @return a {@code Try}-lifted function of {@code partial}
     * @throws NullPointerException if {@code partial} is null
     */
    static <L, R> Function1<L, Try<R>> liftTry(final Function1<? super L, ? extends R> partial) {
        Preconditions.checkNotNull(partial, "partial");
        // The partial function is not run here; each call of the lifted function runs it inside
        // Try.of, so what it throws ends up in the Try.
        return (arg) -> Try.of(() -> partial.apply(arg));
    }

}
