/*
 * A polygon made of one exterior LineString plus any number of interior LineStrings, with an
 * optional bounding box. Rings come from the package-private constructor or from addInteriorRing,
 * and accept hands the polygon to the visitor.
 */
package com.obsatro.online.sdk.common.geojson.geometry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.Expose;
import com.obsatro.online.sdk.common.geojson.GeoJsonObjectVisitor;
import com.obsatro.online.sdk.common.location.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Geometry {

    private static final long serialVersionUID = -4112145494513100634L;
    @Expose
    protected LineString exteriorRing = new LineString();
    @Expose
    protected List<LineString> interiorRings = new ArrayList<>();

    public Polygon() {
    }

    Polygon(LineString exteriorRing,
            List<LineString> interiorRings,
            Optional<BoundingBox> boundingBox) {
        this.interiorRings = interiorRings;
        this.exteriorRing = exteriorRing;
        // A null boundingBox is turned into absent, but the rings are stored exactly as passed, so
        // a null exteriorRing stays null.
        this.boundingBox = boundingBox == null ? Optional.<BoundingBox>absent() : boundingBox;
    }

    /**
     * Retrieve the exterior boundary of this Polygon.
     *
     * @return the exterior boundary
     */
    public LineString getExteriorRing() {
        // Returns the ring object itself, not a copy, unlike getInteriorRings, which copies the
        // list.
        return exteriorRing;
    }

    /**
     * Get all the interior boundaries contained within this Polygon.
     *
     * @return the list of interior boundaries
     */
    public ImmutableList<LineString> getInteriorRings() {
        return ImmutableList.copyOf(interiorRings);
    }

    @Override
    public void accept(GeoJsonObjectVisitor visitor) {
        visitor.visit(this);
    }

    protected void addInteriorRing(LineString lineString) {
        interiorRings.add(lineString);
    }
}
