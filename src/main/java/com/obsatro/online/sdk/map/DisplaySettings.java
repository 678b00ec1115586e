/*
 * Three queries for rendered features: at a geographic coordinate, at a screen point, or inside a
 * screen rectangle. Each is limited to the given layer ids and returns a FeatureCollection.
 */
package com.obsatro.online.sdk.map;

import android.graphics.PointF;
import android.graphics.RectF;

import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

/**
 * Queries of the features rendered on the map.
 */
public interface DisplaySettings {

    FeatureCollection featuresAtCoordinates(LatLng coordinates, List<String> layersIds);

    FeatureCollection featuresAtPoint(PointF point, List<String> layersIds);

    FeatureCollection featuresInScreenRect(RectF screenRect, List<String> layersIds);
}
