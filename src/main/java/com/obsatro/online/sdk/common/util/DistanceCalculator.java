/*
 * Computes the distance between two LatLng points with the haversine formula on a sphere of radius
 * 6378137 metres, giving metres from greatCircleDistance and kilometres from calcDistInKilometers.
 */
package com.obsatro.online.sdk.common.util;

import com.obsatro.online.sdk.common.location.LatLng;

/**
 * Great-circle distance
 */
public class DistanceCalculator {

    private static final double EARTH_RADIUS = 6378137d;

    public static double greatCircleDistance(final LatLng middleOfScreen, final LatLng cameraPosition) {
        double dLat = Math.toRadians(middleOfScreen.getLatitude());
        double dLng = Math.toRadians(cameraPosition.getLatitude());
        double deltaLat = Math.toRadians(cameraPosition.getLatitude() - middleOfScreen.getLatitude());
        double deltaLon = Math.toRadians(cameraPosition.getLongitude() - middleOfScreen.getLongitude());

        double sindLat = square(Math.sin(deltaLat / 2));
        double sindLon = square(Math.sin(deltaLon / 2));
        // a is the haversine of the central angle and c turns it into that angle in radians; two
        // points on the equator one degree of longitude apart give c ≈ 0.017453 and a distance of
        // about 111319 m.
        double a = sindLat + Math.cos(dLat) * Math.cos(dLng) * sindLon;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return EARTH_RADIUS * c;
    }

    private static double square(double a) {
        return (a * a);
    }

    /**
     * Get distance in kilometers
     *
     * @param center - start point
     * @param end - end point
     * @return distance in kilometers
     */
    public static double calcDistInKilometers(final LatLng center, final LatLng end) {
        return greatCircleDistance(center, end) / 1000;
    }

}
