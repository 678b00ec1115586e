/*
 * Builds Gson instances for three cases: Guava Optional support alone, a class hierarchy chosen by
 * the caller, and the GeoJSON geometry types. The last two use RuntimeTypeAdapterFactory, which
 * adds a label field when writing and reads it back to choose the concrete subclass. Each call
 * returns a new Gson.
 */
package com.obsatro.online.sdk.common.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.obsatro.online.sdk.common.geojson.geometry.Geometry;
import com.obsatro.online.sdk.common.geojson.geometry.LineString;
import com.obsatro.online.sdk.common.geojson.geometry.MultiLineString;
import com.obsatro.online.sdk.common.geojson.geometry.MultiPoint;
import com.obsatro.online.sdk.common.geojson.geometry.MultiPolygon;
import com.obsatro.online.sdk.common.geojson.geometry.Point;
import com.obsatro.online.sdk.common.geojson.geometry.Polygon;
import com.obsatro.online.sdk.common.internal.LatLngAdapter;
import com.obsatro.online.sdk.common.internal.OptionalTypeAdapter;
import com.obsatro.online.sdk.common.location.LatLng;

public class GsonFactory {

    public Gson createGsonSupportOptional() {
        return new GsonBuilder().registerTypeAdapterFactory(OptionalTypeAdapter.FACTORY).create();
    }

    public Gson createGsonSupportInheritingClasses(Class baseClass, Class[] subclasses) {
        // of(baseClass) uses the factory's default label field, and registerSubtype(c) labels each
        // class by its simple name.
        RuntimeTypeAdapterFactory rtaf = RuntimeTypeAdapterFactory.of(baseClass);
        for (Class c : subclasses) {
            rtaf.registerSubtype(c);
        }
        return new GsonBuilder()
                .registerTypeAdapterFactory(rtaf)
                .registerTypeAdapterFactory(OptionalTypeAdapter.FACTORY)
                .create();
    }

    public Gson createGsonSupportGeoJsonObjects() {
        // Geometries are labelled in an "autoType" field, so a LineString is written with autoType
        // "LineString"; reading a label not registered from geometrySubtypes fails.
        RuntimeTypeAdapterFactory rtaf
                = RuntimeTypeAdapterFactory.of(Geometry.class, "autoType");
        for (Class c : geometrySubtypes()) {
            rtaf.registerSubtype(c);
        }
        return new GsonBuilder()
                .registerTypeAdapterFactory(rtaf)
                .registerTypeAdapterFactory(OptionalTypeAdapter.FACTORY)
                .registerTypeAdapter(LatLng.class, new LatLngAdapter())
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    private Class[] geometrySubtypes() {
        return new Class[]{
                LineString.class,
                MultiLineString.class,
                MultiPoint.class,
                MultiPolygon.class,
                Point.class,
                Polygon.class
        };
    }
}
