/*
 * Click action that applies while location permissions are not granted, checked against the
 * context given at construction. It then shows the dialog that leads to this app's settings page.
 */
package com.obsatro.online.sdk.map.ui.currentlocation;

import android.content.Context;

import com.obsatro.online.sdk.common.util.GpsUtils;

class LocationPermissionAction implements CurrentLocationViewAction {
    private Context context;
    LocationSettingsDialogs locationDialogs;

    LocationPermissionAction(final Context context) {
        this.context = context;
        locationDialogs = new LocationSettingsDialogs(context);
    }

    @Override
    public boolean isValid() {
        return !GpsUtils.areGpsPermissionsGranted(context);
    }

    @Override
    public void perform(final Context context) {
        locationDialogs.showLocationPermissionDialog(context);
    }

}
