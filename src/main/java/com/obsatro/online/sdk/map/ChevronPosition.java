package com.obsatro.online.sdk.map;

import android.location.Location;

import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;

import lombok.Getter;

/**
 * Chevron position
 */
@Getter
public class ChevronPosition implements Serializable {

    private LatLng coordinates;

    /**
     * degrees bearing
     */
    private double bearing;

    /**
     * time in ms
     */
    private long time;

    /**
     * in m/s
     */
    private double speed;

    private double accuracy;

    private ChevronPosition(Builder builder) {
        this.coordinates = builder.coordinates;
        this.bearing = builder.bearing;
        this.accuracy = builder.accuracy;
        this.speed = builder.speed;
        this.time = builder.time;
    }

    /**
     * Package-private so the SDK can adjust bearing after construction; takes float and widens it
     * to the double field.
     */
    void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Either constructor sets coordinates and time; bearing, speed and accuracy stay 0 unless set
     * or taken from a Location.
     */
    public static class Builder {
        private LatLng coordinates;
        private double bearing;
        private long time;
        private double accuracy;
        private double speed;

        /**
         * Builder for {@link ChevronPosition} object
         *
         * @param coordinates {@link LatLng} object which represents position
         * @param timeInMs    Time at which location was received, in milliseconds
         */
        public Builder(LatLng coordinates, long timeInMs) {
            this.coordinates = coordinates;
            this.time = timeInMs;
        }

        /**
         * Builder for {@link ChevronPosition} object
         *
         * @param location {@link Location} object {@link ChevronPosition} will be based on
         */
        public Builder(Location location) {
            // Copies bearing, accuracy, time and speed from the Location in one step; later setter
            // calls on this builder override them.
            this.coordinates = new LatLng(location);
            this.bearing = location.getBearing();
            this.accuracy = location.getAccuracy();
            this.time = location.getTime();
            this.speed = location.getSpeed();
        }

        /**
         * @param bearing bearing in degrees .
         */
        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * @param speed speed in m/s .
         */
        public Builder speed(double speed) {
            this.speed = speed;
            return this;
        }

        /**
         * @param accuracy accuracy in meters .
         */

        public Builder accuracy(double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public ChevronPosition build() {
            return new ChevronPosition(this);
        }
    }
}
