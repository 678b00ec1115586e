/*
 * A set of LatLng points with an optional bounding box, set through the package-private
 * constructor or grown by addCoordinates, and read back as an immutable copy.
 */
package com.obsatro.online.sdk.common.geojson.geometry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.Expose;
import com.obsatro.online.sdk.common.geojson.GeoJsonObjectVisitor;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MultiPoint extends Geometry {

    private static final long serialVersionUID = 5034245318672953951L;

    @Expose
    private List<LatLng> coordinates = new ArrayList<>();

    public MultiPoint() {
    }

    /**
     * Both arguments are stored as given, including a null boundingBox, and the list is not
     * copied.
     */
    MultiPoint(List<LatLng> coordinates, Optional<BoundingBox> boundingBox) {
        this.coordinates = coordinates;
        this.boundingBox = boundingBox;
    }

    /**
     * Retrieve the list of Points present in this MultiPoint object.
     *
     * @return the list of Points
     */
    public ImmutableList<LatLng> getCoordinates() {
        return ImmutableList.copyOf(coordinates);
    }

    public void accept(GeoJsonObjectVisitor visitor) {
        visitor.visit(this);
    }

    protected void addCoordinates(LatLng position) {
        coordinates.add(position);
    }
}
