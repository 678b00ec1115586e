package com.obsatro.online.sdk.common.callbacks;

import com.obsatro.online.sdk.common.functional.Consumer1;

/**
 * Holds callbacks of one kind and calls each of them.
 */
public interface CallbackContainer<T> {

    void addCallback(T callback);

    void removeCallback(T callback);

    void removeAllCallbacks();

    /**
     * Runs the action on every callback held when the call starts.
     */
    void doOnEachCallback(Consumer1<? super T> action);
}
