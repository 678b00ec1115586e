/*
 * A line through LatLng points, built from a list, from a builder, or by appending one point at a
 * time with the package-private addCoordinates. getCoordinates hands out an immutable copy, and
 * accept dispatches to the visitor's LineString overload.
 */
package com.obsatro.online.sdk.common.geojson.geometry;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsatro.online.sdk.common.geojson.GeoJsonObjectVisitor;
import com.obsatro.online.sdk.common.location.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LineString extends Geometry {

    private static final long serialVersionUID = 1394301402833845340L;

    public static LineStringBuilder builder() {
        return new LineStringBuilder();
    }

    public static class LineStringBuilder {
        private List<LatLng> coordinates;

        LineStringBuilder() { }

        public LineString build() {
            return new LineString(coordinates);
        }

        public LineString.LineStringBuilder coordinates(final List<LatLng> coordinates) {
            this.coordinates = coordinates;
            return this;
        }

        public String toString() {
            return "LineString.LineStringBuilder(coordinates=" + this.coordinates + ")";
        }
    }

    /**
     * Under excludeFieldsWithoutExposeAnnotation this is the only field written, under the key
     * "coordinates", and each LatLng goes through whatever adapter Gson has registered for LatLng.
     */
    @Expose
    @SerializedName(value = "coordinates")
    private List<LatLng> coordinates = new ArrayList<>();

    /**
     * Stores the caller's list without copying, so addCoordinates appends to that same list.
     */
    public LineString(final List<LatLng> coordinates) {
        this.coordinates = coordinates;
    }

    public LineString() {
    }

    public ImmutableList<LatLng> getCoordinates() {
        return ImmutableList.copyOf(coordinates);
    }

    @Override
    public void accept(GeoJsonObjectVisitor visitor) {
        visitor.visit(this);
    }

    void addCoordinates (LatLng position) {
        coordinates.add(position);
    }
}
