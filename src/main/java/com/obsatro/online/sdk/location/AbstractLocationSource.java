package com.obsatro.online.sdk.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Base location source which keeps the registered location update listeners
 * and notifies them about new locations.
 *
 * @see LocationSource
 * @see LocationUpdateListener
 */
public abstract class AbstractLocationSource implements LocationListener, LocationSource {

    /**
     * A list with all location update listeners.
     */
    private final List<LocationUpdateListener> listeners = new ArrayList<>();

    /**
     * Adds the location update listener.
     *
     * @param listener the listener
     */
    @Override
    public void addLocationUpdateListener(LocationUpdateListener listener) {
        // A null listener is ignored here, so the list never holds null and the notify loop needs
        // no null check.
        Timber.d("addLocationUpdateListener: " + listener);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the location update listener.
     *
     * @param listener the listener
     */
    @Override
    public void removeLocationUpdateListener(LocationUpdateListener listener) {
        Timber.d("removeLocationUpdateListener: " + listener);
        // Removes only the first matching entry; a listener added twice stays registered once.
        listeners.remove(listener);
    }

    /**
     * Removes all location update listeners.
     */
    @Override
    public void removeAllLocationUpdateListeners() {
        Timber.d("removeAllLocationUpdateListeners");
        listeners.clear();
    }

    /**
     * Gets the list of all location update listeners.
     *
     * @return all the registered LocationUpdateListener objects
     */
    @Override
    public List<LocationUpdateListener> getAllLocationUpdateListeners() {
        Timber.d("getAllLocationUpdateListeners");
        // Returns the live internal list, so changes made by the caller alter who gets notified.
        return listeners;
    }

    /**
     * Notify listeners with the new location.
     *
     * @param location the location
     */
    @Override
    public void onLocationChanged(Location location) {
        // The loop walks a snapshot of the list, so a callback may add or remove listeners; such
        // changes take effect from the next location update.
        for (LocationUpdateListener listener : new ArrayList<>(listeners)) {
            Timber.d("onLocationChanged: (%f,%f) +- %f  alt= %f  :: " + listener,
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAccuracy(),
                    location.getAltitude());
            // The location is dereferenced for logging before this call, so a null location fails
            // before any listener is reached.
            listener.onLocationChanged(location);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProviderEnabled(String provider) {
        // Usually not needed
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProviderDisabled(String provider) {
        // Usually not needed
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Override if needed
    }

}
