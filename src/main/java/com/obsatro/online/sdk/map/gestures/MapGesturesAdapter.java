package com.obsatro.online.sdk.map.gestures;

import com.obsatro.core.maps.NativeMapView;

/**
 * The camera calls a gesture makes on the native map.
 */
public class MapGesturesAdapter {

    private final NativeMapView nativeMapView;

    public MapGesturesAdapter(NativeMapView nativeMapView) {
        this.nativeMapView = nativeMapView;
    }

    /**
     * The bearing as the native map reports it, in degrees.
     */
    public double getRawBearing() {
        return nativeMapView.getBearing();
    }

    public void cancelTransitions() {
        nativeMapView.cancelTransitions();
    }

    /**
     * Turns the map at once around the focal point, in pixels.
     */
    public void setBearing(double bearing, float focalX, float focalY) {
        // With zero duration the turn takes effect at once, without animation.
        nativeMapView.setBearing(bearing, focalX, focalY, 0);
    }
}
