package com.obsatro.online.sdk.common.geojson.geometry;

import com.obsatro.online.sdk.common.geojson.GeoJsonObject;

/**
 * A GeoJSON geometry (Point, LineString, Polygon, their Multi* forms, GeometryCollection).
 */
public abstract class Geometry extends GeoJsonObject {

    private static final long serialVersionUID = 1L;
}
