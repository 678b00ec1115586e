package com.obsatro.core.maps.gestures;

import com.obsatro.online.sdk.common.location.BoundingBox;

import java.io.Serializable;

/**
 * Which touch gestures move the map, and within which zoom levels and bounds (deprecated form of
 * {@link com.obsatro.online.sdk.map.gestures.GesturesConfiguration}; built by {@link GesturesDetectionSettingsBuilder}).
 */
@Deprecated
public class GesturesDetectionSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean rotationEnabled;
    private final boolean zoomEnabled;
    private final boolean panningEnabled;
    private final double minZoom;
    private final double maxZoom;
    private final boolean forceMinMaxZoom;
    private final boolean tiltEnabled;
    private final BoundingBox maxBounds;
    private final boolean eventsInterceptingEnabled;

    public GesturesDetectionSettings(boolean rotationEnabled, boolean zoomEnabled, boolean panningEnabled,
                                     double minZoom, double maxZoom, boolean forceMinMaxZoom, boolean tiltEnabled,
                                     BoundingBox maxBounds, boolean enableEventsIntercepting) {
        this.rotationEnabled = rotationEnabled;
        this.zoomEnabled = zoomEnabled;
        this.panningEnabled = panningEnabled;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.forceMinMaxZoom = forceMinMaxZoom;
        this.tiltEnabled = tiltEnabled;
        this.maxBounds = maxBounds;
        this.eventsInterceptingEnabled = enableEventsIntercepting;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isPanningEnabled() {
        return panningEnabled;
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    public boolean isForceMinMaxZoom() {
        return forceMinMaxZoom;
    }

    public boolean isTiltEnabled() {
        return tiltEnabled;
    }

    public BoundingBox getMaxBounds() {
        return maxBounds;
    }

    public boolean isEventsInterceptingEnabled() {
        return eventsInterceptingEnabled;
    }
}
