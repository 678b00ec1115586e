package com.obsatro.online.sdk.common.functional;

/**
 * Represents a predicate of one argument, together with common functions to build/manipulate {@link Predicate}s.
 */
@FunctionalInterface
public interface Predicate<T> {

    /**
     * Tests this predicate with the given argument.
     *
     * @param arg the function argument
     * @return the test statement
     */
    boolean test(final T arg);

    /**
     * The negation of this {@link Predicate}.
     *
     * @return the negation of this {@link Predicate}
     */
    default Predicate<T> not() {
        return (arg) -> !this.test(arg);
    }

    /**
     * Logical AND of this {@link Predicate} and given {@code other}.
     *
     * @param other the other {@link Predicate}
     * @return the logical AND of this {@link Predicate} and given {@code other}
     */
    default Predicate<T> and(final Predicate<T> other) {
        return (arg) -> test(arg) && other.test(arg);
    }

    /**
     * Logical OR of this {@link Predicate} and given {@code other}.
     *
     * @param other the other {@link Predicate}
     * @return logical OR of this {@link Predicate} and given {@code other}
     */
    default Predicate<T> or(final Predicate<T> other) {
        return (arg) -> test(arg) || other.test(arg);
    }

    /**
     * Logical implication of given {@code other} {@link Predicate} by this {@link Predicate}.
     *
     * @param other the other {@link Predicate}
     * @return the logical IMPLY of this {@link Predicate} and given {@code other}
     */
    default Predicate<T> then(final Predicate<T> other) {
        return (arg) -> {
            // both predicates are always evaluated
            final boolean thisTest = test(arg);
            // Unlike the and and or methods, this does not short-circuit; both side effects happen
            // on every call.
            final boolean otherTest = other.test(arg);

            return !thisTest || otherTest;
        };
    }

    /**
     * Logical XOR of this {@link Predicate} and given {@code other}.
     *
     * @param other the other {@link Predicate}
     * @return logical XOR of this {@link Predicate} and given {@code other}
     */
    default Predicate<T> xor(final Predicate<T> other) {
        return (arg) -> {
            final boolean thisTest = test(arg);
            final boolean otherTest = other.test(arg);

            // True when exactly one predicate holds; both are always evaluated.
            return (thisTest || otherTest) && !(thisTest && otherTest);
        };
    }

    /**
     * Logical EQUIVALENCE of this {@link Predicate} and given {@code other}.
     *
     * @param other the other {@link Predicate}
     * @return logical EQUIVALENCE of this {@link Predicate} and given {@code other}
     */
    default Predicate<T> equivalence(final Predicate<T> other) {
        // Equivalence is true when both predicates agree, for example both true or both false.
        return xor(other).not();
    }

    /**
     * Converts this {@link Predicate} to a function taking the same input argument to the boolean value that corresponds to
     * testing the predicate with the given input argument.
     *
     * @return the function form of this {@link Predicate}.
     */
    default Function1<T, Boolean> toFunction() {
        // The boolean result is autoboxed to Boolean on each call.
        return this::test;
    }

}
