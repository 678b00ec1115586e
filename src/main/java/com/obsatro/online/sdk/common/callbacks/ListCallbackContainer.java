package com.obsatro.online.sdk.common.callbacks;

import com.obsatro.online.sdk.common.functional.Consumer1;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks in a list, in the order they were added; a callback added twice is called twice.
 */
public class ListCallbackContainer<T> implements CallbackContainer<T> {

    private final List<T> callbacks = new ArrayList<>();

    @Override
    public void addCallback(T callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(T callback) {
        callbacks.remove(callback);
    }

    @Override
    public void removeAllCallbacks() {
        callbacks.clear();
    }

    @Override
    public void doOnEachCallback(Consumer1<? super T> action) {
        // a copy, so that a callback may add or remove callbacks while they are called
        for (T callback : new ArrayList<>(callbacks)) {
            action.accept(callback);
        }
    }
}
