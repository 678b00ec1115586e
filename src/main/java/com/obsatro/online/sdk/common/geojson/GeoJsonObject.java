/*
 * Base for GeoJSON types. It supplies an optional bounding box, a type name taken from the runtime
 * class, and JSON output through a Gson instance set up for these objects.
 */
package com.obsatro.online.sdk.common.geojson;

import com.google.common.base.Optional;
import com.google.gson.annotations.Expose;
import com.obsatro.online.sdk.common.gson.GsonFactory;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.util.Visitable;

import java.io.Serializable;

/**
 * Basic GeoJSON spec implementation.
 * See spec for details: https://tools.ietf.org/html/rfc7946
 *
 */
public abstract class GeoJsonObject implements Visitable<GeoJsonObjectVisitor>, Serializable {

    private static final long serialVersionUID = 4233776539574252430L;

    /**
     * Its Expose setting tells Gson to skip this field when writing. It starts absent rather than
     * null.
     */
    @Expose(serialize = false)
    protected Optional<BoundingBox> boundingBox = Optional.absent();
    /**
     * Computed per instance from the subclass, so a Feature gets the type "Feature".
     */
    @Expose
    protected final String type = this.getClass().getSimpleName();

    public Optional<BoundingBox> getBoundingBox() {
        return boundingBox;
    }

    private BoundingBox getBoundingBoxOrNull() {
        return boundingBox.orNull();
    }

    protected void setBoundingBox(BoundingBox boundingBox) {
        // Optional.of rejects null, so the argument must be non-null.
        this.boundingBox = Optional.of(boundingBox);
    }

    public String toJson() {
        return new GsonFactory().createGsonSupportGeoJsonObjects().toJson(this);
    }
}
