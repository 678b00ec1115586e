package com.obsatro.online.sdk.common.location;

/**
 * Represents a LatLng position along with its accuracy.
 */
@Deprecated
public class LatLngAcc extends LatLng {

    private static final long serialVersionUID = -8886145600275405523L;

    /**
     * The estimated radius of the position.
     */
    final float radius;

    /**
     * Creates a new LatLngAcc from a {@code latLng}, with radius 0.0.
     *
     * @param latLng the position
     */
    public LatLngAcc(LatLng latLng) {
        // Going through the super constructor reapplies clamping, which has no effect on values
        // already taken from a LatLng.
        super(latLng.latitude, latLng.longitude);
        this.radius = 0.0f;
    }

    /**
     * Creates a new LatLngAcc from a {@code latLng} and a radius.
     *
     * @param latLng the position
     * @param radius the estimated radius of the position
     */
    public LatLngAcc(LatLng latLng, float radius) {
        super(latLng.latitude, latLng.longitude);
        // The radius is stored as given, with no range check.
        this.radius = radius;
    }

    /**
     * Creates a new LatLngAcc from {@code latitude}, {@code longitude} and {@code radius}.
     *
     * @param latitude  the latitude of the position
     * @param longitude the longitude of the position
     * @param radius    the estimated radius of the position
     */
    public LatLngAcc(double latitude, double longitude, float radius) {
        super(latitude, longitude);
        this.radius = radius;
    }

    /**
     * Returns estimated radius.
     */
    public float getRadius() {
        return radius;
    }

    /**
     * Returns position.
     */
    public LatLng getPosition() {
        // The object itself is returned, not a plain LatLng copy, so the radius remains reachable
        // through a cast.
        return this;
    }
}
