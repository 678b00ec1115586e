package com.obsatro.online.sdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Basic implementation of LocationSource which uses the device location manager.
 * It notifies all location update listeners with the new location if it met
 * the criteria (i.e. accuracy).
 * <br>
 * <br>
 * The constant DEFAULT_LOCATION_UPDATE_TIME and
 * DEFAULT_LOCATION_UPDATE_THRESHOLD can be used to configure the
 * conditions for requesting location updates from the device.
 *
 * @see FusedLocationSource
 * @see LocationUpdateListener
 */
public class BasicLocationSource extends AbstractLocationSource {

    /**
     * Default GPS location update time, in miliseconds. Currently it is 5 seconds.
     */
    static final long DEFAULT_LOCATION_UPDATE_TIME = TimeUnit.SECONDS.toMillis(5);

    /**
     * Default GPS location change update distance, in meters. Currently it is 0 meters.
     */
    static final int DEFAULT_LOCATION_UPDATE_THRESHOLD = 0; // in Meters;

    /**
     * The last known location.
     */
    private Location lastLocation;

    /**
     * Decides whether an incoming fix replaces lastLocation; fixes it rejects never reach
     * listeners.
     */
    private final LocationSourceHelper locationSourceHelper = new LocationSourceHelper();

    /**
     * The location manager - the entry point to Location Based Services module.
     */
    private final LocationManager locationManager;

    /**
     * Instantiates a new BasicLocationSource.
     *
     * @param context the context
     */
    public BasicLocationSource(Context context) {
        // Runs before locationManager is assigned, so toString must not depend on instance fields.
        Timber.d("BasicLocationSource created: %s", toString());

        // Getting reference to the LocationManager
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Gets the last known location.
     *
     * @return the last known location
     */
    @Override
    public Location getLastKnownLocation() {
        Timber.v("getLastKnownLocation() , %s", lastLocation);
        // Null until the first fix is accepted; no value is read from the location manager here.
        return lastLocation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activate() {
        Timber.v("activate()");
        // If network provider exists
        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            Timber.d("activate(): network provider exists");
            // Network and GPS updates are requested only when that provider exists, while passive
            // is requested unconditionally.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    DEFAULT_LOCATION_UPDATE_TIME, DEFAULT_LOCATION_UPDATE_THRESHOLD,
                    this);
        }

        // Every provider uses a 5000 ms minimum interval and a 0 m distance threshold, so updates
        // are limited by time alone.
        if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    DEFAULT_LOCATION_UPDATE_TIME, DEFAULT_LOCATION_UPDATE_THRESHOLD, this);
        }
        // The passive provider also delivers fixes requested by other apps; the helper filters
        // them together with the others.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                DEFAULT_LOCATION_UPDATE_TIME, DEFAULT_LOCATION_UPDATE_THRESHOLD, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        Timber.v("deactivate()");
        // One call removes this listener from every provider it was registered with.
        locationManager.removeUpdates(this);
        // Deactivating also drops all listeners, so they must be added again after the next
        // activate.
        removeAllLocationUpdateListeners();
    }

    /**
     * Location has changed, so notify all
     * listeners with the new location.
     *
     * @param location the new location
     */
    @Override
    public void onLocationChanged(Location location) {
        Timber.v("onLocationChanged(location = " + location + ")");
        // lastLocation changes only for an accepted fix, and listeners see it before it is stored.
        if (locationSourceHelper.isBetterLocation(location, lastLocation)) {
            super.onLocationChanged(location); // notify the listeners
            lastLocation = location; // update last location
        }
    }


}
