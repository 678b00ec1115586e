/*
 * Adjusts raw GPS fixes before they reach the base indicator. An Android Location is unpacked into
 * coordinates, bearing, accuracy and time. The accuracy then decides both whether the indicator is
 * dimmed and what radius is passed on.
 */
package com.obsatro.online.sdk.map;

import android.location.Location;

import com.obsatro.online.sdk.common.location.LatLng;

import timber.log.Timber;

@Deprecated
public class DefaultGpsPositionIndicator extends BaseGpsPositionIndicator {

    private static final long serialVersionUID = -2616722134416996034L;

    private static final double MIN_GPS_ACCURACY_IN_METERS = 10;

    private static final double MAX_GPS_ACCURACY_IN_METERS = 1000;

    private static final double MIN_GPS_RADIUS_IN_METERS = 0;



    /**
     * The band is inclusive, from 10 to 1000 m, and readings outside it produce a zero radius.
     */
    private boolean isGpsInsideRadius(double accuracyInMeters) {
        Timber.v("isGpsInsideRadius(%s)", accuracyInMeters);
        return accuracyInMeters >= MIN_GPS_ACCURACY_IN_METERS
                && accuracyInMeters <= MAX_GPS_ACCURACY_IN_METERS;
    }

    private boolean isGpsNotAccurate(double accuracy) {
        Timber.v("isGpsNotAccurate(accuracy = " + accuracy + ")");
        return accuracy > MAX_GPS_ACCURACY_IN_METERS;
    }

    /**
     * Example: 50 m passes through unchanged, while 5 m and 1500 m both become 0 m.
     */
    private double normGpsAccuracy(double accuracyInMeters) {
        return isGpsInsideRadius(accuracyInMeters) ? accuracyInMeters : MIN_GPS_RADIUS_IN_METERS;
    }

    @Override
    public void setLocation(Location locationAndroidLocation) {
        setLocation(new LatLng(locationAndroidLocation), locationAndroidLocation.getBearing(),
                locationAndroidLocation.getAccuracy(), locationAndroidLocation.getTime());
    }

    @Override
    public void setLocation(LatLng locationLocation, double bearingInDegrees,
            double accuracyInMeters, long time) {
        // Dimming happens only above 1000 m. A 5 m fix is therefore drawn undimmed with no radius,
        // while a 1500 m fix is dimmed with no radius.
        final boolean dimmed = isGpsNotAccurate(accuracyInMeters);
        final double accuracy = normGpsAccuracy(accuracyInMeters);
        super.setDimmed(dimmed);
        super.setLocation(locationLocation, bearingInDegrees, accuracy, time);
    }

}
