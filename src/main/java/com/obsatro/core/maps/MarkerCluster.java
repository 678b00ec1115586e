package com.obsatro.core.maps;

import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

/**
 * Markers the native map draws as one cluster: their ids, where the cluster is, and how many zoom levels in
 * from the current one the cluster splits up.
 */
public class MarkerCluster {

    private final List<Long> markerIds;
    private final LatLng position;
    private final double unclusterZoomDelta;

    public MarkerCluster(List<Long> markerIds, LatLng position, double unclusterZoomDelta) {
        this.markerIds = markerIds;
        this.position = position;
        this.unclusterZoomDelta = unclusterZoomDelta;
    }

    public List<Long> getMarkerIds() {
        return markerIds;
    }

    public LatLng getPosition() {
        return position;
    }

    public double getUnclusterZoomDelta() {
        return unclusterZoomDelta;
    }
}
