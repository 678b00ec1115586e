/*
 * A polygon overlay holding its coordinates and outline colour besides the shared id, tag, colour
 * and opacity. build hands these to the controller and keeps the native id it returns.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import timber.log.Timber;

/**
 * Implementation of a Polygon overlay.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
class PolygonOverlay extends AbstractOverlay implements Polygon {

    private static final long serialVersionUID = 834715950584843517L;

    private List<LatLng> coordinates;
    private int outlineColor;

    PolygonOverlay(List<LatLng> coordinates, int outlineColor, long id, Object tag, int color, float opacity) {
        this.id = id;
        this.tag = tag;
        this.color = color;
        this.opacity = opacity;
        this.coordinates = coordinates;
        this.outlineColor = outlineColor;
    }

    @Override
    Overlay build(MapViewController mapViewController) {
        // The id given to the constructor is replaced here by the controller's id. build returns
        // this, so OverlayManager stores the same instance.
        this.id = mapViewController.addPolygon(LatLng.toArray(coordinates), opacity, color, outlineColor);
        Timber.v("build() : " + id);
        return this;
    }
}
