/*
 * Holds an ordered list of child geometries, which can be set through the constructor or the
 * builder, grown one at a time by addGeometry, read back as an immutable snapshot, and passed to a
 * GeoJsonObjectVisitor. A list passed in is stored as given, so the caller's list and this object
 * share it.
 */
package com.obsatro.online.sdk.common.geojson.geometry;

import com.google.common.collect.ImmutableList;
import com.obsatro.online.sdk.common.geojson.GeoJsonObjectVisitor;

import java.util.ArrayList;
import java.util.List;

public class GeometryCollection extends Geometry {

    private static final long serialVersionUID = -6398832910561029411L;
    /**
     * Starts as an empty ArrayList for the no-argument constructor; the list constructor replaces
     * it with whatever reference it receives.
     */
    private List<Geometry> geometries = new ArrayList<>();

    public static GeometryCollectionBuilder builder() {
        return new GeometryCollectionBuilder();
    }

    public static class GeometryCollectionBuilder {
        private List<Geometry> geometries;

        GeometryCollectionBuilder() {
        }

        /**
         * geometries() should be called first; otherwise null is passed on, and getGeometries and
         * addGeometry then throw NullPointerException.
         */
        public GeometryCollection build() {
            return new GeometryCollection(geometries);
        }

        public GeometryCollection.GeometryCollectionBuilder geometries(final List<Geometry> geometries) {
            this.geometries = geometries;
            return this;
        }

        public String toString() {
            return "GeometryCollection.GeometryCollectionBuilder(geometries=" + this.geometries + ")";
        }
    }

    public GeometryCollection(final List<Geometry> geometries) {
        this.geometries = geometries;
    }

    public GeometryCollection() {
    }

    /**
     * Retrieve the list of geometries that form this GeometryCollection.
     *
     * @return the list of geometries
     */
    public ImmutableList<Geometry> getGeometries() {
        // copyOf builds a new list on each call, so later addGeometry calls do not show in a list
        // already returned.
        return ImmutableList.copyOf(geometries);
    }

    @Override
    public void accept(GeoJsonObjectVisitor visitor) {
        visitor.visit(this);
    }

    protected void addGeometry (Geometry geometry) {
        geometries.add(geometry);
    }
}
