/*
 * Manages circle, polygon and polyline overlays: adding, listing, finding by tag, and removing
 * one, by tag or all. Each shape has its own set of click listeners. It extends the map tap
 * listener and Persistable, so it can receive taps and save and restore overlays with the view
 * state.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.List;

/**
 * Circles, polygons and polylines of the map and their click listeners.
 */
public interface OverlaySettings extends TomtomMapCallback.OnMapTapListener, Persistable {

    Overlay addOverlay(Overlay overlay);

    void removeOverlays();

    void removeOverlay(Overlay overlay);

    /**
     * Takes a String tag, while findOverlayByTag accepts any Serializable.
     */
    void removeOverlayByTag(String tag);

    Optional<Overlay> findOverlayByTag(Serializable tag);

    List<Overlay> getOverlays();

    boolean areOverlaysActive();

    void addOnCircleClickListener(TomtomMapCallback.OnCircleClickListener listener);

    void removeOnCircleClickListener(TomtomMapCallback.OnCircleClickListener listener);

    void removeOnCircleClickListeners();

    void addOnPolygonClickListener(TomtomMapCallback.OnPolygonClickListener listener);

    void removeOnPolygonClickListener(TomtomMapCallback.OnPolygonClickListener listener);

    void removeOnPolygonClickListeners();

    void addOnPolylineClickListener(TomtomMapCallback.OnPolylineClickListener listener);

    void removeOnPolylineClickListener(TomtomMapCallback.OnPolylineClickListener listener);

    void removeOnPolylineClickListeners();
}
