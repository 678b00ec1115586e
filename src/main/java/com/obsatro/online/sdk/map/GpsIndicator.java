/*
 * Controls the user's position indicator: visibility, a dimmed look with its own inaccuracy-area
 * colour, and bearing. Location comes either from an Android Location or from separate position,
 * bearing, accuracy and time values.
 */
package com.obsatro.online.sdk.map;

import android.location.Location;

import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;

/**
 * The indicator of the user's position on the map.
 */
public interface GpsIndicator extends Serializable {

    void show();

    void hide();

    boolean isVisible();

    boolean isDimmed();

    void setDimmed(boolean dimmed);

    void setBearing(double bearingInDegrees);

    void setLocation(Location location);

    void setLocation(LatLng latLng, double bearingInDegrees, double accuracyInMeters, long timeInMillis);

    void setInaccuracyAreaColor(int areaColor);

    void setDimmedInaccuracyAreaColor(int areaColor);
}
