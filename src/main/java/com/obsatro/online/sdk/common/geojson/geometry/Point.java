package com.obsatro.online.sdk.common.geojson.geometry;

import com.google.common.base.Optional;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsatro.online.sdk.common.geojson.GeoJsonObjectVisitor;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;

public class Point extends Geometry {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName(value = "coordinates")
    private LatLng coordinates;

    public Point() {
    }

    Point(LatLng coordinates, Optional<BoundingBox> boundingBox) {
        this.coordinates = coordinates;
        this.boundingBox = boundingBox == null ? Optional.<BoundingBox>absent() : boundingBox;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }

    @Override
    public void accept(GeoJsonObjectVisitor visitor) {
        visitor.visit(this);
    }
}
