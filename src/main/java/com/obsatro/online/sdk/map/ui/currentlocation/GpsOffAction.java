/*
 * Click action that applies while GPS is off, checked on the context stored at construction. It
 * then shows the dialog offering to open the location settings, built with the context passed to
 * perform.
 */
package com.obsatro.online.sdk.map.ui.currentlocation;

import android.content.Context;

import com.obsatro.online.sdk.common.util.GpsUtils;

class GpsOffAction implements CurrentLocationViewAction {
    private Context context;
    private LocationSettingsDialogs settingsDialog;

    GpsOffAction(final Context context) {
        this.context = context;
        settingsDialog = new LocationSettingsDialogs(context);
    }

    @Override
    public boolean isValid() {
        return !GpsUtils.isGpsOn(context);
    }

    @Override
    public void perform(final Context context) {
        settingsDialog.showEnableLocationDialog(context);
    }
}
