package com.obsatro.online.sdk.map.gestures.domain;

import com.obsatro.online.sdk.map.gestures.application.GestureEventsListener;

/**
 * An event of the gesture channel, published as an object.
 */
public abstract class GestureEvent {

    /**
     * Hands this event to a listener of the gesture channel.
     */
    public abstract void deliverTo(GestureEventsListener listener);
}
