package com.obsatro.online.sdk.common.functional.collections;

import com.obsatro.online.sdk.common.functional.Function1;
import com.obsatro.online.sdk.common.functional.Supplier;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper set functions.
 *
 */
public final class Sets {

    /**
     * Maps set into the collection provided by {@code supplier}.
     * Method traverses given set, so it is not lazy.
     *
     * @param set      Set to map. Cannot be {@code null}.
     * @param supplier Supplier that offers collection object to be filled using products of
     *                 {@code mapper}. Cannot be {@code null}.
     * @param mapper   Mapping function. Cannot be {@code null}
     * @param <A>      Type of elements in provided set.
     * @param <B>      Type in which elements are expected to be converted to.
     * @param <C>      Type of the collection of mapped elements.
     * @return Collection of B after conversion from elements of {@code set}.
     */
    public static <A, B, C extends Collection<B>> C map(final Set<A> set, final Supplier<? extends C> supplier,
                                                                    final Function1<A, B> mapper) {
        // The iteration order of the source set decides the insertion order into the target.
        final C result = supplier.get();

        for (final A a : set) {
            result.add(mapper.apply(a));
        }

        return result;
    }

    /**
     * Maps set. Creates a new set.
     * Method traverses given set, so it is not lazy.
     *
     * @param set    Set to map. Cannot be null.
     * @param mapper Mapping function. Cannot be null
     * @param <A>    Type of elements in provided set.
     * @param <B>    Type in which elements are expected to be converted to.
     * @return New set of B after conversion from elements of set.
     */
    public static <A, B> Set<B> map(final Set<A> set, final Function1<A, B> mapper) {
        // Elements that map to equal values collapse into one, so the result can be smaller than
        // the input.
        return Sets.map(set,HashSet<B>::new, mapper);
    }
}
