package com.obsatro.online.sdk.common.functional;

import com.obsatro.online.sdk.common.util.Preconditions;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Represents an optional value: either a {@link Just} holding a value or {@link Nothing}.
 */
public abstract class Maybe<A> implements Serializable, Iterable<A> {

    private static final long serialVersionUID = 1;

    /**
     * Returned from a {@link #filter(Predicate)} when the predicate evaluates to false. Also,
     * used as the designated "no value" state.
     */
    public static final class Nothing<A> extends Maybe<A> {

        private static final long serialVersionUID = 1;

        @Override
        public <B> Maybe<B> map(final Function1<? super A, ? extends B> ignored) {
            // Each call builds a new Nothing rather than reusing this one, so Nothing instances
            // are not identical to each other.
            return Maybe.nothing();
        }

        @Override
        public <B> Maybe<B> flatMap(final Function1<? super A, ? extends Maybe<? extends B>> ignored) {
            return Maybe.nothing();
        }

        @Override
        public Maybe<A> filter(final Predicate<? super A> predicate) {
            return Maybe.nothing();
        }

        @Override
        public Maybe<A> orElse(final Supplier<Maybe<A>> supplier) {
            // The supplier is called only on Nothing, so a costly fallback runs only when needed.
            return supplier.get();
        }

        @Override
        public A get() {
            throw new IllegalStateException("No value is stored in Nothing!");
        }

        @Override
        public Maybe<A> ifJust(final Consumer1<A> ignored) {
            return Maybe.nothing();
        }

        @Override
        public Maybe<A> ifNothing(final Consumer0 runnable) {
            // The action runs before Nothing is returned, which lets chained calls see its side
            // effects.
            runnable.accept();
            return Maybe.nothing();
        }

        @Override
        public A getOrElse(final A defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean isJust() {
            return false;
        }

        @Override
        public boolean equals(final Object other) {
            return other instanceof Nothing;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public Maybe<A> orElse(final Maybe<A> defaultMaybe) {
            return defaultMaybe;
        }
    }

    /**
     * Stores a value of its given type.
     */
    public static final class Just<A> extends Maybe<A> {

        private static final long serialVersionUID = 1;

        private final A value;

        public Just(final A value) {
            // A null value is stored as given; use ofNullable to get Nothing for null.
            this.value = value;
        }

        @Override
        public <B> Maybe<B> map(final Function1<? super A, ? extends B> function) {
            Preconditions.checkNotNull(function, "function");
            // ofNullable turns a null result into Nothing, so map(x -> null) on a Just gives
            // Nothing, not Just(null).
            return Maybe.ofNullable(function.apply(value));
        }

        @Override
        public <B> Maybe<B> flatMap(final Function1<? super A, ? extends Maybe<? extends B>> function) {
            Preconditions.checkNotNull(function, "function");
            // This unchecked cast is sound because Maybe is only read from, so a Maybe of a
            // subtype of B can be used as a Maybe of B.
            return (Maybe<B>) function.apply(value);
        }

        @Override
        public Maybe<A> filter(final Predicate<? super A> predicate) {
            Preconditions.checkNotNull(predicate, "predicate");
            // A passing value is wrapped in a new Just, not returned as this instance.
            return (predicate.test(value)) ? Maybe.just(value) : Maybe.nothing();
        }

        @Override
        public A getOrElse(final A ignored) {
            return value;
        }

        @Override
        public Maybe<A> orElse(final Maybe<A> ignored) {
            return Maybe.just(value);
        }

        @Override
        public Maybe<A> orElse(final Supplier<Maybe<A>> ignored) {
            return Maybe.just(value);
        }

        @Override
        public A get() {
            return value;
        }

        @Override
        public Maybe<A> ifJust(final Consumer1<A> action) {
            Preconditions.checkNotNull(action, "action");
            action.accept(value);
            return Maybe.just(value);
        }

        @Override
        public Maybe<A> ifNothing(final Consumer0 ignored) {
            return Maybe.just(value);
        }

        @Override
        public boolean equals(final Object other) {
            boolean result = true;
            if (this == other) {
                return true;
            }

            // getClass is compared, so a Just never equals a Nothing.
            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            Just<?> other1 = (Just<?>) other;
            Object thisValue = value;
            Object otherValue = other1.value;

            // Two Just instances holding null are equal, which matches hashCode returning 0 for
            // null.
            if (thisValue != null) {
                result = thisValue.equals(otherValue);
            } else if (otherValue != null) {
                result = false;
            }

            return result;
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public boolean isJust() {
            return true;
        }

    }

    protected Maybe() {
    }

    /**
     * Returns the stored value.
     *
     * @return the stored value
     * @throws IllegalStateException if this is a {@link Nothing}
     */
    public abstract A get();

    /**
     * Returns the stored value if this is a {@link Just} or {@code otherValue} otherwise.
     *
     * @param otherValue The value to return if this maybe is an instance of {@link Nothing}.
     * @return the wrapped value or {@code otherValue} if {@link Nothing}.
     */
    public abstract A getOrElse(final A otherValue);

    /**
     * Returns the stored value if this is a {@link Just} or null otherwise.
     *
     * @return the wrapped value or {@code null} if {@link Nothing}.
     */
    public A getOrNull() {
        return getOrElse(null);
    }

    /**
     * Returns the stored value if this is a {@link Just} or throws the given exception otherwise.
     *
     * @param cannotReadVersionException Exception to throw when Nothing
     * @return the stored value
     * @throws E if this is a {@link Nothing}
     */
    public <E extends Exception> A getOrThrow(final Exception cannotReadVersionException) throws E {
        if (!isJust()) {
            // This unchecked cast is not checked at run time; the given exception is thrown
            // whatever type E is inferred to be.
            throw (E) cannotReadVersionException;
        }
        return get();
    }

    /**
     * Returns true for a {@link Just}, false otherwise.
     *
     * @return true if a {@link Just} otherwise false
     */
    public abstract boolean isJust();

    /**
     * Returns true for a {@link Nothing}, false otherwise.
     *
     * @return true if a {@link Nothing} otherwise false
     */
    public boolean isNothing() {
        return !isJust();
    }

    /**
     * Maps the stored value with the given function. A null result gives {@link Nothing}; a {@link Nothing} stays
     * {@link Nothing}.
     *
     * @param function to use to map the stored value
     * @param <B>      the type the stored value is mapped to
     * @return a new Maybe with a mapped value
     */
    public abstract <B> Maybe<B> map(final Function1<? super A, ? extends B> function);

    /**
     * Monadic bind. If this is a {@link Nothing}, returns {@link Nothing}. Otherwise applies the given function to the stored value
     * and returns its result.
     *
     * @param function to use to map the stored value
     * @param <B>      the type the stored value is mapped to
     * @return the {@link Maybe} returned by the function, or {@link Nothing}
     */
    public abstract <B> Maybe<B> flatMap(final Function1<? super A, ? extends Maybe<? extends B>> function);

    /**
     * If this is a {@link Nothing}, does nothing. Otherwise, runs the given {@code action} on the stored value.
     *
     * @param action run action
     * @return a {@link Maybe} holding the same value
     */
    public abstract Maybe<A> ifJust(Consumer1<A> action);

    /**
     * If this is a {@link Nothing}, runs the given {@code action}. Otherwise, does nothing.
     *
     * @param action run the action if this is {@link Nothing}
     * @return a {@link Maybe} holding the same value, or {@link Nothing}
     */
    public abstract Maybe<A> ifNothing(final Consumer0 action);

    /**
     * Filters this {@link Maybe} instance using the provided {@link Predicate}. If it passes, the result is a {@link Just}
     * instance, {@link Nothing} otherwise.
     *
     * @param predicate to filter by
     * @return the filtered {@link Maybe}
     */
    public abstract Maybe<A> filter(final Predicate<? super A> predicate);

    /**
     * Returns this {@link Maybe} if it is a {@link Just} or {@code other} otherwise.
     *
     * @param other alternative
     * @return this {@link Maybe} or {@code other}
     */
    public abstract Maybe<A> orElse(final Maybe<A> other);

    /**
     * Returns this {@link Maybe} if it is a {@link Just} or the result of supplier call if it was a {@link Nothing}.
     *
     * @param other alternative
     * @return this {@link Maybe} or the supplied one
     */
    public abstract Maybe<A> orElse(final Supplier<Maybe<A>> other);

    /**
     * Creates {@link Just} instance.
     *
     * @param value the value to store in {@link Just}.
     * @return {@link Just} with the given {@code value} stored
     */
    public static <B> Maybe<B> just(final B value) {
        return new Just<>(value);
    }

    /**
     * Returns a {@link Nothing}.
     *
     * @param <B> the arbitrary type of {@link Nothing}
     * @return {@link Nothing}
     */
    public static <B> Maybe<B> nothing() {
        return new Nothing<>();
    }

    /**
     * Creates {@link Just} if the value is not null or {@link Nothing} if it is null.
     *
     * @param value the value that may be stored in {@link Just} or never
     * @return {@link Just} if the given {@code value} is not null or {@link Nothing} otherwise
     */

    public static <B> Maybe<B> ofNullable(final B value) {
        return (value != null) ? just(value) : Maybe.nothing();
    }

    /**
     * Returns a function which wraps its input into a {@link Maybe#just} - the unit function for the {@link Maybe} monad.
     *
     * @param <R> type of the value stored in {@link Maybe#just}
     * @return the function that wraps input into a {@link Maybe#just}
     */
    public static <R> Function1<R, Maybe<R>> unit() {
        return Maybe::just;
    }

    @Override
    public Iterator<A> iterator() {
        // A Just gives one element, even a null value, and a Nothing gives none, so for-each loops
        // run at most once.
        return isJust() ? Iterators.of(get()) : Iterators.empty();
    }

}
