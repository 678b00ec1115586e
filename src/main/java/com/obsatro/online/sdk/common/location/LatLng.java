package com.obsatro.online.sdk.common.location;

import android.location.Location;

import com.obsatro.online.sdk.common.util.DistanceCalculator;

import java.io.Serializable;
import java.util.List;

/**
 * Class representing an geographic location. Immutable.
 */
public class LatLng implements Serializable {
    private static final long serialVersionUID = 7961589154453048893L;

    /**
     * The geographic latitude of this {@code LatLng}.
     */
    final double latitude;
    /**
     * The geographic longitude of this {@code LatLng}.
     */
    final double longitude;


    public static class Comparator implements java.util.Comparator<LatLng> {
        private final LatLng referenceCoordinate;

        public Comparator(LatLng refCoordinate) {
            referenceCoordinate = refCoordinate;
        }

        @Override
        public int compare(LatLng lhs, LatLng rhs) {
            // A null reference makes every pair compare equal, which leaves a stable sort's order
            // unchanged.
            if (referenceCoordinate == null) {
                return 0;
            }
            // Orders by great-circle distance from the reference, nearest first.
            return Double.compare(DistanceCalculator.greatCircleDistance(referenceCoordinate, lhs),
                    DistanceCalculator.greatCircleDistance(referenceCoordinate, rhs));
        }
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        return "LatLng(latitude=" + this.getLatitude() + ", longitude=" + this.getLongitude() + ")";
    }

    @SuppressWarnings("all")
    protected boolean canEqual(final Object other) {
        return other instanceof LatLng;
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LatLng)) return false;
        final LatLng other = (LatLng) o;
        // canEqual lets a subclass that overrides it refuse equality, keeping equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, matching the
        // doubleToLongBits values used in hashCode.
        if (Double.compare(this.getLatitude(), other.getLatitude()) != 0) return false;
        if (Double.compare(this.getLongitude(), other.getLongitude()) != 0) return false;
        return true;
    }

    @SuppressWarnings("all")
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $latitude = Double.doubleToLongBits(this.getLatitude());
        result = result * PRIME + (int) ($latitude >>> 32 ^ $latitude);
        final long $longitude = Double.doubleToLongBits(this.getLongitude());
        result = result * PRIME + (int) ($longitude >>> 32 ^ $longitude);
        return result;
    }

    /**
     * Creates new instance with latitude and longitude set to 0.
     */
    public LatLng() {
        latitude = 0.0;
        longitude = 0.0;
    }

    /**
     * Creates new instance with the given latitude and longitude.
     *
     * @param latitude  the latitude of the new position
     * @param longitude the longitude of the new position
     */
    public LatLng(double latitude, double longitude) {
        // Latitude is clamped to [-90, 90], not wrapped: 95 becomes 90.
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = normalizeLongitude(longitude);
    }

    /**
     * Creates new instance with latitude and longitude from the given {@code Location}.
     *
     * @param location the location to take latitude and longitude from
     */
    public LatLng(Location location) {
        // The position passes through the same clamping and normalisation as the double
        // constructor.
        this(location.getLatitude(), location.getLongitude());
    }

    /**
     * Returns longitude of location, in degrees.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns latitude of location, in degrees.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Convert a collection of <code>LatLng</code> to a 1-dimensional array of doubles. The number of elements in the array is twice that of the input collection.
     *
     * @param coordinates the collection of LatLng to be converted.
     * @return A 1-dimensional array containing the coordinates. Lat-long pairs are ordered one after the other.
     */
    public static double[] toArray(List<LatLng> coordinates) {
        // Output layout is lat0, lon0, lat1, lon1, ...; an empty list gives an empty array.
        double[] coordinatesArray = new double[coordinates.size() * 2];
        int i = 0;
        for (LatLng coordinate : coordinates) {
            coordinatesArray[i++] = coordinate.getLatitude();
            coordinatesArray[i++] = coordinate.getLongitude();
        }
        return coordinatesArray;
    }

    /**
     * Create {@link Location} object based on current position
     *
     * @return new instance of {@link Location} filled with latitude and longitude
     */
    public Location toLocation() {
        Location location = new Location("tomtomProvider");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public String getLongitudeAsString() {
        return String.valueOf(longitude);
    }

    public String getLatitudeAsString() {
        return String.valueOf(latitude);
    }

    /**
     * Normalize longitude so that it always lies in range [-180; 180]
     *
     * @param longitude the longitude to normalize
     */
    private static double normalizeLongitude(double longitude) {
        // Values already within [-180, 180] are returned untouched, so 180 and -180 both survive
        // as they are.
        if (Math.abs(longitude) <= 180) {
            return longitude;
        }
        //Normalized longitude - longitude that maps given longitude to [-180; 180) range
        double result = (((longitude + 180.0) % 360.0) + 360.0) % 360.0;
        // Exact multiples such as 540 would reduce to -180; they are mapped to 180 so that
        // positive input stays on the east side.
        if (longitude >= 180 && (result == 0)) {
            result = 180;
        } else {
            result += -180.0;
        }
        return result;
    }
}
