/*
 * A polyline overlay with coordinates and line width besides the shared id, tag, colour and
 * opacity. build validates the line, draws it through the controller and takes the native id.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.Preconditions;
import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import timber.log.Timber;

/**
 * Implementation of a Polyline overlay.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
class PolylineOverlay extends AbstractOverlay implements Polyline {
    private static final long serialVersionUID = -8507327697103739358L;

    private List<LatLng> coordinates;
    private float width;

    PolylineOverlay(List<LatLng> coordinates, float width, long id, Object tag, int color, float opacity) {
        this.id = id;
        this.tag = tag;
        this.color = color;
        this.opacity = opacity;
        this.coordinates = coordinates;
        this.width = width;
    }

    @Override
    Overlay build(MapViewController mapViewController) {
        // checkArgument throws IllegalArgumentException before the controller is called. So a
        // width of 0, or a list holding a single coordinate, adds nothing to the map.
        Preconditions.checkArgument(width > 0, "Polyline width has to be larger then 0");
        Preconditions.checkArgument(coordinates.size() > 1, "Polyline has to have at least two coordinates");

        // The id passed to the constructor is overwritten with the controller's id.
        this.id = mapViewController.addPolyline(LatLng.toArray(coordinates), opacity, width, color);
        Timber.v("build() id = " + this.id);
        return this;
    }

}
