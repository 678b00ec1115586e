/*
 * Immutable camera target: a bounding box to show in full, plus pitch and bearing. Instances come
 * only from the nested Builder, which takes the box up front and lets pitch and bearing be set by
 * chained calls. The private constructor copies the builder's fields once, so changing the builder
 * after build does not alter an area already built.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.MoreObjects;
import com.obsatro.online.sdk.common.location.BoundingBox;

/**
 * An area the camera shows whole, with a pitch and a bearing.
 */
public class CameraFocusArea {

    private final BoundingBox boundingBox;
    private final double pitch;
    private final double bearing;

    private CameraFocusArea(Builder builder) {
        this.boundingBox = builder.boundingBox;
        this.pitch = builder.pitch;
        this.bearing = builder.bearing;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public double getPitch() {
        return pitch;
    }

    public double getBearing() {
        return bearing;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("boundingBox", boundingBox)
                .add("pitch", pitch)
                .add("bearing", bearing)
                .toString();
    }

    public static class Builder {

        private final BoundingBox boundingBox;
        /**
         * Pitch and bearing stay 0.0 unless their setters are called.
         */
        private double pitch;
        private double bearing;

        public Builder(BoundingBox boundingBox) {
            this.boundingBox = boundingBox;
        }

        public Builder pitch(double pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraFocusArea build() {
            return new CameraFocusArea(this);
        }
    }
}
