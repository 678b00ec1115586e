package com.obsatro.online.sdk.location;

import android.location.Location;

import java.util.List;

/**
 * A source of the device's location, passing each new location to its listeners while active.
 */
public interface LocationSource {

    Location getLastKnownLocation();

    /**
     * Starts passing new locations to the listeners; deactivate stops it.
     */
    void activate();

    void deactivate();

    void addLocationUpdateListener(LocationUpdateListener listener);

    void removeLocationUpdateListener(LocationUpdateListener listener);

    void removeAllLocationUpdateListeners();

    List<LocationUpdateListener> getAllLocationUpdateListeners();

    /**
     * Entry point for a new location, which is then passed to the listeners.
     */
    void onLocationChanged(Location location);
}
