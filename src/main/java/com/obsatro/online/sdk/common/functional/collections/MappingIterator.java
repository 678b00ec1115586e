/*
 * Wraps a source iterator and converts each element with a mapping function only when it is
 * requested.
 */
package com.obsatro.online.sdk.common.functional.collections;

import com.obsatro.online.sdk.common.functional.Function1;

import java.util.Iterator;

/**
 * Implementation of {@link Iterator} which also maps elements using provided function.
 *
 */
final class MappingIterator<A, B> implements Iterator<B> {

    private final Iterator<A> iterator;

    final Function1<A, B> mapper;

    MappingIterator(final Iterator<A> iterator, final Function1<A, B> mapper) {
        this.mapper = mapper;
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public B next() {
        // The mapper runs once per call, on the element just taken from the source iterator.
        return mapper.apply(iterator.next());
    }
}
