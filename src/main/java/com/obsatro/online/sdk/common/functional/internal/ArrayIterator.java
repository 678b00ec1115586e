package com.obsatro.online.sdk.common.functional.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the array provided in constructor.
 *
 */
public final class ArrayIterator<T> implements Iterator<T> {

    private final T[] values;
    /**
     * The position starts at 0 and only moves forward, so an instance can be used for one pass
     * only.
     */
    private int position;

    /**
     * Constructor used to provide initial data.
     *
     * @param t Values to wrap into Iterator.
     */
    @SafeVarargs
    public ArrayIterator(final T... t) {
        // The array is stored by reference, so later changes to it show up during iteration.
        values = t;
    }

    @Override
    public boolean hasNext() {
        return position < values.length;
    }

    @Override
    public T next() {
        // The explicit check gives NoSuchElementException, as the Iterator contract requires,
        // instead of ArrayIndexOutOfBoundsException.
        if (position < values.length) {
            return values[position++];
        }
        throw new NoSuchElementException("This iterator has only: " + values.length + " values!");
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
