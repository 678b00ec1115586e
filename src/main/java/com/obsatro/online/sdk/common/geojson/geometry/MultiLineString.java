/*
 * A set of LineStrings with an optional bounding box, filled either through the package-private
 * constructor or one line at a time through addCoordinates, and exposed as an immutable copy.
 */
package com.obsatro.online.sdk.common.geojson.geometry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.Expose;
import com.obsatro.online.sdk.common.geojson.GeoJsonObjectVisitor;
import com.obsatro.online.sdk.common.location.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class MultiLineString extends Geometry {

    private static final long serialVersionUID = 6084665798081902410L;
    @Expose
    protected List<LineString> coordinates = new ArrayList<>();

    public MultiLineString() {
    }

    /**
     * The list and the Optional are stored as given; unlike MultiPolygon and Polygon, a null
     * boundingBox is kept as null rather than replaced by absent.
     */
    MultiLineString(List<LineString> coordinates, Optional<BoundingBox> boundingBox) {
        this.coordinates = coordinates;
        this.boundingBox = boundingBox;
    }

    /**
     * Retrieve the list of LineStrings that form this MultiLineString.
     *
     * @return the list of LineStrings
     */
    public ImmutableList<LineString> getCoordinates() {
        return ImmutableList.copyOf(coordinates);
    }

    @Override
    public void accept(GeoJsonObjectVisitor visitor) {
        visitor.visit(this);
    }

    protected void addCoordinates(LineString lineString) {
        coordinates.add(lineString);
    }
}
