/*
 * Holds a read-only snapshot of the map camera: focal point, zoom, perspective ratio and yaw. The
 * constructor is package-private, so outside code gets instances through builder(). It sets any
 * subset of values with the chained setters and calls build(), which copies the builder's current
 * fields into a new viewport. Nothing is validated or clamped here.
 */
package com.obsatro.online.sdk.map.model;

/**
 * Class representing data of the current map viewport.
 */
public class MapViewPort {

    /**
     * Coordinates are stored as float, which keeps about seven significant digits, so a value such
     * as 48.123456789 is rounded when stored.
     */
    private float focalLatitude;
    private float focalLongitude;
    private double zoomLevel;
    private float perspectiveRatio;
    private float yawDegrees;

    MapViewPort(final float focalLatitude, final float focalLongitude, final double zoomLevel,
                final float perspectiveRatio, final float yawDegrees) {
        this.focalLatitude = focalLatitude;
        this.focalLongitude = focalLongitude;
        this.zoomLevel = zoomLevel;
        this.perspectiveRatio = perspectiveRatio;
        this.yawDegrees = yawDegrees;
    }

    public static MapViewPortBuilder builder() {
        return new MapViewPort.MapViewPortBuilder();
    }

    public float getFocalLatitude() {
        return focalLatitude;
    }

    public float getFocalLongitude() {
        return focalLongitude;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public float getPerspectiveRatio() {
        return perspectiveRatio;
    }

    public float getYawDegrees() {
        return yawDegrees;
    }

    /**
     * Setters may be called in any order, and each returns the same builder. A field never set
     * stays at Java's default 0, so builder().build() yields a viewport at latitude 0, longitude 0
     * and zoom 0.
     */
    public static class MapViewPortBuilder {
        private float focalLatitude;
        private float focalLongitude;
        private double zoomLevel;
        private float perspectiveRatio;
        private float yawDegrees;

        MapViewPortBuilder() {
        }

        /**
         * Each call creates a new viewport, so one builder can produce several snapshots, and
         * later setter calls do not change viewports already built.
         */
        public MapViewPort build() {
            return new MapViewPort(focalLatitude, focalLongitude, zoomLevel, perspectiveRatio, yawDegrees);
        }

        public MapViewPort.MapViewPortBuilder focalLatitude(final float focalLatitude) {
            this.focalLatitude = focalLatitude;
            return this;
        }

        public MapViewPort.MapViewPortBuilder focalLongitude(final float focalLongitude) {
            this.focalLongitude = focalLongitude;
            return this;
        }

        public MapViewPort.MapViewPortBuilder perspectiveRatio(final float perspectiveRatio) {
            this.perspectiveRatio = perspectiveRatio;
            return this;
        }

        @Override
        public java.lang.String toString() {
            return "MapViewPort.MapViewPortBuilder(focalLatitude=" + this.focalLatitude
                + ", focalLongitude=" + this.focalLongitude + ", zoomLevel=" + this.zoomLevel
                + ", perspectiveRatio=" + this.perspectiveRatio + ", yawDegrees="
                + this.yawDegrees + ")";
        }

        public MapViewPort.MapViewPortBuilder yawDegrees(final float yawDegrees) {
            this.yawDegrees = yawDegrees;
            return this;
        }

        public MapViewPort.MapViewPortBuilder zoomLevel(final double zoomLevel) {
            this.zoomLevel = zoomLevel;
            return this;
        }
    }
}
