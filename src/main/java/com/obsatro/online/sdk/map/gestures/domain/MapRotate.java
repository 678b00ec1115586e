/*
 * Carries one bearing and, when the gesture channel publishes it, calls onMapRotate with that
 * unchanged bearing on each listener.
 */
package com.obsatro.online.sdk.map.gestures.domain;

import com.obsatro.online.sdk.map.gestures.application.GestureEventsListener;

/**
 * The map turned to a new bearing, in degrees.
 */
public class MapRotate extends GestureEvent {

    private final double bearing;

    public MapRotate(double bearing) {
        this.bearing = bearing;
    }

    public double getBearing() {
        return bearing;
    }

    @Override
    public void deliverTo(GestureEventsListener listener) {
        listener.onMapRotate(bearing);
    }
}
