package com.obsatro.online.sdk.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.obsatro.online.sdk.common.permission.AndroidPermissionChecker;
import com.obsatro.online.sdk.common.util.Contextable;

import java.util.List;

import timber.log.Timber;

/**
 * Google Fused API implementation based on Android Fused Location API.
 */
public class FusedLocationSource extends LocationCallback
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, Contextable, LocationSource {

    /**
     * Holds the application context so this source does not keep an activity alive.
     */
    private final Context context;
    /**
     * Provides the entry point to Google Play services.
     */
    private final GoogleApiClient googleApiClient;

    /**
     * Stores parameters for Fused requests.
     */
    private LocationRequest locationRequest;

    /**
     * Location permission checker.
     */
    private AndroidPermissionChecker locationChecker;

    /**
     * Listener bookkeeping and fan-out are delegated here because this class already extends
     * LocationCallback and cannot also extend AbstractLocationSource.
     */
    private InternalLocationSource internalLocationSource;

    /**
     * Constructs a new FusedLocationSource.
     *
     * @param context a context to be applied for Google API Client
     */
    public FusedLocationSource(@NonNull Context context, @NonNull LocationRequest locationRequest) {
        Timber.d("FusedLocationSource created: %s", toString());
        this.context = context.getApplicationContext();
        // Replaced again inside initGoogleApiClient with a checker built from the same application
        // context.
        this.locationChecker = AndroidPermissionChecker.createLocationChecker(context.getApplicationContext());
        this.internalLocationSource = new InternalLocationSource();

        this.locationRequest = locationRequest;
        // May be null when building the client throws; every use of googleApiClient below checks
        // for null.
        googleApiClient = this.initGoogleApiClient(context.getApplicationContext(), this, this);
    }

    @VisibleForTesting
    FusedLocationSource(@NonNull Context context) {
        // Falls back to the driving request from the factory.
        this(context, LocationRequestsFactory.create().createDrivingLocationRequest());
    }

    GoogleApiClient initGoogleApiClient(Context context, GoogleApiClient.ConnectionCallbacks callbacks,
                                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Side effect: overwrites the permission checker, so a subclass overriding this method
        // must keep that in mind.
        locationChecker = AndroidPermissionChecker.createLocationChecker(context);
        try {
            return new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(callbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
        } catch (Exception exception) {
            Timber.e("It was not possible to init GoogleApiClient.");
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public Location getLastKnownLocation() {
        // Uses the older FusedLocationApi with the client, not the provider client, and may return
        // null when no fix is known or the client is not connected.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            return null;
        }
        final Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        Timber.d("last location " + lastKnownLocation);
        return lastKnownLocation;
    }

    @Override
    public void activate() {
        Timber.v("activate()");
        // Reuses the request stored at construction or by the last activate(LocationRequest).
        activate(locationRequest);
    }

    private boolean isAnyPermissionNotGranted() {
        // True when at least one location permission is missing, which blocks requesting updates.
        return locationChecker.ifNotAllPermissionGranted();
    }

    /**
     * Activates with the specific location request.
     *
     * @param locationRequest the location request
     */
    public void activate(LocationRequest locationRequest) {
        Timber.d("FusedLocationSource activated with: " + locationRequest.toString());
        // The stored request is used only when the client connects; if it is already connected,
        // changing it has no effect until the next reconnect.
        this.locationRequest = locationRequest;

        if (googleApiClient != null && !googleApiClient.isConnected()) {
            // Updates are requested from onConnected, not here, so nothing is delivered until the
            // connection completes.
            googleApiClient.connect();
        }
    }

    @Override
    public void onLocationResult(final LocationResult result) {
        // Only the last location of a batched result is forwarded; earlier fixes in the batch are
        // dropped.
        onLocationChanged(result.getLastLocation());
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
        Timber.d("onLocationAvailability %s", locationAvailability.isLocationAvailable());
    }

    /**
     * Deactivates the location source and removes all location update listeners.
     */
    @Override
    public void deactivate() {
        // Reads locationRequest, which is non-null only if the constructor was given a non-null
        // request.
        Timber.d("FusedLocationSource deactivated for: %s", locationRequest.toString());
        // Must run before disconnect, because removeLocationUpdates does nothing when the client
        // is not connected.
        removeLocationUpdates();
        internalLocationSource.removeAllLocationUpdateListeners();

        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void addLocationUpdateListener(LocationUpdateListener listener) {
        internalLocationSource.addLocationUpdateListener(listener);
    }

    @Override
    public void removeLocationUpdateListener(LocationUpdateListener listener) {
        internalLocationSource.removeLocationUpdateListener(listener);
    }

    @Override
    public void removeAllLocationUpdateListeners() {
        internalLocationSource.removeAllLocationUpdateListeners();
    }

    @Override
    public List<LocationUpdateListener> getAllLocationUpdateListeners() {
        return internalLocationSource.getAllLocationUpdateListeners();
    }

    @Override
    public void onLocationChanged(Location location) {
        internalLocationSource.onLocationChanged(location);
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Timber.d("FusedLocationSource onConnected started.");
        // The single place where updates start; a permission missing at this moment means no
        // updates until the next connect.
        requestLocationUpdates();
    }

    /**
     * Runs when the GoogleApiClient connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Nothing is re-requested here, so updates can stay stopped after a suspension.
        Timber.d("FusedLocationSource onConnectionSuspended started.");
    }

    /**
     * Runs when an attempt to connect the client to the service fails.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Timber.d("FusedLocationSource onConnectionFailed started.");
    }

    /**
     * Removes location updates from the FusedLocationApi
     * {@link FusedLocationProviderClient#removeLocationUpdates(LocationCallback)}.
     */
    private void removeLocationUpdates() {
        Timber.v("removeLocationUpdates()");
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            Timber.e("setup removeLocationUpdates locationListener ");
            return;
        }
        getFusedLocationProviderClient().removeLocationUpdates(this);
        Timber.v("Location updates listener removed");
    }

    protected FusedLocationProviderClient getFusedLocationProviderClient() {
        // Creates a client per call; protected so tests can substitute it.
        return LocationServices.getFusedLocationProviderClient(getContext());
    }

    /**
     * Requests location updates from the FusedLocationApi. Note: we don't call this unless
     * GoogleApiClient is connected.
     */
    @SuppressWarnings("MissingPermission")
    private void requestLocationUpdates() {
        Timber.v("requestLocationUpdates()");
        if (googleApiClient != null && googleApiClient.isConnected() &&
                !isAnyPermissionNotGranted()) {
            // Callbacks are delivered on the main looper, so listeners run on the UI thread.
            getFusedLocationProviderClient().requestLocationUpdates(locationRequest, this,
                    Looper.getMainLooper());
            Timber.v("Location updates listener added");
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

}
