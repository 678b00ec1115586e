package com.obsatro.online.sdk.map;

/**
 * A channel listeners register on to get its events.
 */
public interface EventChannel<T> {

    /**
     * The listener gets the channel's events until it is unregistered.
     */
    void register(T listener);

    void unregister(T listener);
}
