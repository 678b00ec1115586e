/*
 * A set of Polygons with an optional bounding box, filled through the package-private constructor
 * or by addPolygon, and returned as an immutable copy.
 */
package com.obsatro.online.sdk.common.geojson.geometry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.Expose;
import com.obsatro.online.sdk.common.geojson.GeoJsonObjectVisitor;
import com.obsatro.online.sdk.common.location.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class MultiPolygon extends Geometry {

    private static final long serialVersionUID = 7531499542706976588L;
    @Expose
    protected List<Polygon> polygons = new ArrayList<>();

    public MultiPolygon() {
    }

    MultiPolygon(List<Polygon> polygons, Optional<BoundingBox> boundingBox) {
        this.polygons = polygons;
        // A null boundingBox becomes Optional.absent(), so after this constructor the inherited
        // field always holds an Optional; the polygon list is kept without copying.
        this.boundingBox = boundingBox == null ? Optional.<BoundingBox>absent() : boundingBox;
    }

    /**
     * Retrieve the list of polygons that form this multipolygon.
     *
     * @return the list of Polygons
     */
    public ImmutableList<Polygon> getPolygons() {
        return ImmutableList.copyOf(polygons);
    }

    @Override
    public void accept(GeoJsonObjectVisitor visitor) {
        visitor.visit(this);
    }

    protected void addPolygon(Polygon polygon) {
        polygons.add(polygon);
    }
}
