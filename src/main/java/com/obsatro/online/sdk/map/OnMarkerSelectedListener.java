/*
 * Callback pair for a marker becoming selected and then deselected.
 */
package com.obsatro.online.sdk.map;

public interface OnMarkerSelectedListener {

    void onMarkerSelected(Marker marker);

    void onMarkerDeselected(Marker marker);
}
