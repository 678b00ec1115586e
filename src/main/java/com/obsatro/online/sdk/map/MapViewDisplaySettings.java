/*
 * Answers rendered-feature queries by forwarding them to MapViewController in screen pixels,
 * restricted to the given layer ids.
 */
package com.obsatro.online.sdk.map;

import android.graphics.PointF;
import android.graphics.RectF;

import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

class MapViewDisplaySettings implements DisplaySettings {

    private MapViewController mapViewController;

    public MapViewDisplaySettings(final MapViewController mapViewController) {
        this.mapViewController = mapViewController;
    }

    /**
     * Projects the coordinate to a screen pixel first, then runs the same point query as
     * featuresAtPoint with the same constant 5.
     */
    @Override
    public FeatureCollection featuresAtCoordinates(final LatLng coordinates, final List<String> layersIds) {
        final PointF screenPoint = mapViewController.pixelForLatLng(coordinates);
        return mapViewController.getRawRenderedFeaturesByScreenPoint(screenPoint.x, screenPoint.y, 5, layersIds);
    }

    @Override
    public FeatureCollection featuresAtPoint(final PointF point, final List<String> layersIds) {
        return mapViewController.getRawRenderedFeaturesByScreenPoint(point.x, point.y, 5, layersIds);
    }

    /**
     * The rectangle's edges are passed in left, top, right, bottom order.
     */
    @Override
    public FeatureCollection featuresInScreenRect(final RectF screenRect, final List<String> layersIds) {
        return mapViewController.getRawRenderedFeaturesInScreenBox(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom, layersIds);
    }
}
