package com.obsatro.online.sdk.common.geojson;

import com.obsatro.online.sdk.common.geojson.geometry.GeometryCollection;
import com.obsatro.online.sdk.common.geojson.geometry.LineString;
import com.obsatro.online.sdk.common.geojson.geometry.MultiLineString;
import com.obsatro.online.sdk.common.geojson.geometry.MultiPoint;
import com.obsatro.online.sdk.common.geojson.geometry.MultiPolygon;
import com.obsatro.online.sdk.common.geojson.geometry.Point;
import com.obsatro.online.sdk.common.geojson.geometry.Polygon;

/**
 * Called back by {@link GeoJsonObject#accept} with the object's own GeoJSON type.
 */
public interface GeoJsonObjectVisitor {

    void visit(Feature feature);

    void visit(FeatureCollection featureCollection);

    void visit(GeometryCollection geometryCollection);

    void visit(LineString lineString);

    void visit(MultiLineString multiLineString);

    void visit(MultiPoint multiPoint);

    void visit(MultiPolygon multiPolygon);

    void visit(Point point);

    void visit(Polygon polygon);
}
