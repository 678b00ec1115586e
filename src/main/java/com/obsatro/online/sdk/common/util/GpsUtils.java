package com.obsatro.online.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the device's location can be used.
 */
public final class GpsUtils {

    private GpsUtils() {
    }

    /**
     * Whether a location provider (GPS or network) is switched on.
     */
    public static boolean isGpsOn(Context context) {
        // A missing location service counts as location off, so the result is false.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Both fine and coarse must be granted; coarse alone gives false.
     */
    public static boolean areGpsPermissionsGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when a provider is on and both permissions are granted.
     */
    public static boolean canUseGps(Context context) {
        return isGpsOn(context) && areGpsPermissionsGranted(context);
    }
}
