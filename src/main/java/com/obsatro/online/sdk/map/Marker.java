/*
 * A marker placed on the map. Besides its id from Annotation, it has a tag, position, icon size
 * and anchor, and flags for decal, dragging and clustering. Its selection can notify a listener,
 * and it has an optional balloon.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;

/**
 * A marker on the map, made with {@link MarkerBuilder}.
 */
public interface Marker extends Annotation, Serializable {

    Object getTag();

    LatLng getPosition();

    boolean isDecal();

    boolean isSelected();

    boolean isDraggable();

    void select();

    void deselect();

    Optional<? extends MarkerBalloon> getMarkerBalloon();

    int getIconWidth();

    int getIconHeight();

    MarkerAnchor getAnchor();

    boolean canShowBalloon();

    void canShowBalloon(boolean canShowBalloon);

    void setSelectedListener(OnMarkerSelectedListener selectedListener);

    boolean shouldCluster();

    void markAsDraggable();

    void unmarkAsDraggable();
}
