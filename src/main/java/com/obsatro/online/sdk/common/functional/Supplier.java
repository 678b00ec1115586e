package com.obsatro.online.sdk.common.functional;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents a supplier of results.
 *
 * @param <R> the type of values supplied by this supplier
 */
@FunctionalInterface
public interface Supplier<R> {

    /**
     * Gets a result.
     *
     * @return a result
     */
    R get();

    /**
     * Returns a memoized version of this {@link Supplier}: upon the first request it delegates execution to this {@link Supplier} and
     * stores its result. For subsequent requests this stored value will be returned. A null result is not stored, so the
     * delegate {@link Supplier} is invoked again until it returns a non-null value.
     *
     * <p>The returned {@link Supplier} is not thread-safe.
     *
     * @return the memoized version of this {@link Supplier}
     */
    default Supplier<R> memoized() {
        // AtomicReference is used as a mutable holder the lambda can capture; the check and the
        // set below are separate steps, so they are not atomic.
        final AtomicReference<R> cache = new AtomicReference<>();

        return () -> {
            // Null means nothing is cached yet, so a delegate that returns null runs again on each
            // call.
            if (cache.get() == null) {
                cache.set(get());
            }
            return cache.get();
        };
    }

    /**
     * Returns a memoized version of the given {@link Supplier}.
     *
     * @param supplier the supplier to be memoized
     * @return the memoized version of the given supplier, see {@link #memoized()}
     */
    static <R> Supplier<R> memoize(final Supplier<R> supplier) {
        return supplier.memoized();
    }

}
