package com.obsatro.online.sdk.map;

/**
 * Sends an event to the listeners of a channel.
 */
public interface EventPublisher<E> {

    /**
     * Delivers the event to the listeners registered on the channel.
     */
    void publish(E event);
}
