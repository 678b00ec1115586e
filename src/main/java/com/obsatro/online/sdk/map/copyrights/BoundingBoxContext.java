package com.obsatro.online.sdk.map.copyrights;

import com.obsatro.online.sdk.common.location.BoundingBox;

/**
 * Copyrights of the data shown inside a bounding box.
 */
public class BoundingBoxContext implements CopyrightsContext {

    private static final long serialVersionUID = 1L;

    private final BoundingBox boundingBox;

    public BoundingBoxContext(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    @Override
    public String toString() {
        return "BoundingBoxContext(boundingBox=" + boundingBox + ")";
    }
}
