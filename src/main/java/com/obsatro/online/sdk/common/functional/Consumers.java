package com.obsatro.online.sdk.common.functional;

import java.util.List;

/**
 * A class which provides common functions to build/manipulate {@link Consumer1}.
 */
public final class Consumers {

    private Consumers() {
        throw new IllegalStateException("Consumers should not be instantiated!");
    }

    /**
     * Creates a consumer that calls all of the specified consumers in the order they are specified.
     *
     * @param consumers the input list of consumers
     * @return A consumer that calls all of the specified consumers in the order they are specified.
     */
    public static <T> Consumer1<T> executeInOrder(final List<Consumer1<T>> consumers) {
        // Consumers run synchronously in list order; an exception from one stops the rest. The
        // list is read at each call, not copied.
        return (t) -> consumers.forEach(consumer1 -> consumer1.accept(t));
    }

}
