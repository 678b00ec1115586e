/*
 * The map's marker API: it adds markers from MarkerBuilder, moves them, changes their icons, and
 * finds and removes them by id, tag or position. It also covers selection with balloons drawn by a
 * BalloonViewAdapter, clustering, zooming to fit, and click and drag listeners. It extends the
 * map-changed and map-tap listener interfaces, so it can be registered for those events. It also
 * extends Persistable, so markers are saved and restored with the view state.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Markers of the map: adding, finding, removing, selection balloons, clustering, clicks and drags.
 */
public interface MarkerSettings extends TomtomMapCallback.OnMapChangedListener,
        TomtomMapCallback.OnMapTapListener, Persistable {

    void setDefaultBehaviorWhenSelected(OnMarkerSelectedListener defaultBehaviorWhenSelected);

    void setMarkersClustering(boolean enabled);

    /**
     * Overload that takes a cluster radius and a maximum zoom besides the on/off flag.
     */
    void setMarkersClustering(boolean enabled, int radius, int maxZoom);

    void setMarkerBalloonViewAdapter(BalloonViewAdapter<? extends MarkerBalloon, Marker> balloonViewAdapter);

    BalloonViewAdapter getMarkerBalloonViewAdapter();

    TomtomMapCallback.OnMapDragListener getDefaultOnMapDragListener();

    Marker addMarker(MarkerBuilder markerBuilder);

    void setDefaultIconWhenNotDefinedByUser(Icon defaultIcon);

    void updateMarkerIcon(Marker marker, Icon icon);

    void moveMarker(Marker marker, LatLng newPosition);

    List<Marker> getMarkers();

    /**
     * The lookups return a Guava Optional, so a miss is expressed as absent.
     */
    Optional<Marker> findMarkerByPosition(LatLng location);

    Optional<Marker> findMarkerByID(long id);

    Optional<Marker> findMarkerByTag(Serializable tag);

    void removeMarkers();

    void removeMarkerByID(long id);

    void removeMarkerByTag(Serializable tag);

    void removeMarker(Marker marker);

    boolean areMarkersActive();

    void zoomToMarkers(List<? extends Marker> markers);

    void zoomToAllMarkers();

    void addOnMarkerClickListener(TomtomMapCallback.OnMarkerClickListener onMarkerClickListener);

    void removeOnMarkerClickListener(TomtomMapCallback.OnMarkerClickListener onMarkerClickListener);

    void removeOnMarkerClickListeners();

    void addOnMarkerDragListener(TomtomMapCallback.OnMarkerDragListener onMarkerDragListener);

    void removeOnMarkerDragListener(TomtomMapCallback.OnMarkerDragListener onMarkerDragListener);

    void removeOnMarkerDragListeners();

    /**
     * Returns a Collection, which can hold any number of selected markers.
     */
    Collection<Marker> getSelectedMarker();
}
