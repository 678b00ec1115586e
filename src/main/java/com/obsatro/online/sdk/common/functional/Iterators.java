package com.obsatro.online.sdk.common.functional;

import com.obsatro.online.sdk.common.functional.internal.ArrayIterator;
import com.obsatro.online.sdk.common.functional.internal.EmptyIterator;
import com.obsatro.online.sdk.common.util.Preconditions;

import java.util.Iterator;

/**
 * A class which provides common functions to build/manipulate {@link Iterator}s.
 */
public final class Iterators {

    Iterators() {
        // The constructor has package access, not private; this throw stops instantiation from
        // within the package.
        throw new IllegalStateException("Iterators should not be instantiated!");
    }

    /**
     * Creates an {@link Iterator} from passed values.
     *
     * @param values the function argument
     * @param <T>    the type of the elements in created {@link Iterator}
     * @return new {@link Iterator} with given elements
     */
    @SafeVarargs
    public static <T> Iterator<T> of(final T... values) {
        Preconditions.checkNotNull(values, "values");
        // The array is passed as is, so it must not be changed while the iterator is in use.
        return new ArrayIterator<>(values);
    }

    /**
     * Creates an empty {@link Iterator}.
     *
     * @param <T> the type of the elements in created {@link Iterator}
     * @return empty {@link Iterator}
     */
    public static <T> Iterator<T> empty() {
        return new EmptyIterator<>();
    }

}
