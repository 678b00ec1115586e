package com.obsatro.online.sdk.common.functional.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over no element.
 */
public final class EmptyIterator<T> implements Iterator<T> {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public T next() {
        throw new NoSuchElementException();
    }
}
