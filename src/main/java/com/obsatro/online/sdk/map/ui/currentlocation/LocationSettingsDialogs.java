/*
 * Builds the two confirmation dialogs used by the GPS-off and permission click actions. Each
 * dialog's texts come from the context stored at construction. The dialog itself is built with the
 * context passed to the show method, and its settings screen is started from that same context.
 * The positive button opens a settings screen, and the negative button only dismisses the dialog.
 */
package com.obsatro.online.sdk.map.ui.currentlocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obsatro.online.sdk.map.ui.R;

class LocationSettingsDialogs {
    private Context context;

    LocationSettingsDialogs(final Context context) {
        this.context = context;
    }

    void showLocationPermissionDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(this.context.getString(R.string.go_to_settings_allow_location_msg))
                .setPositiveButton(this.context.getString(R.string.btn_settings),
                        (dialog, i) -> openAppSettings(context))
                .setNegativeButton(this.context.getString(R.string.btn_cancel),
                        (dialog, i) -> dialog.dismiss()).create().show();
    }

    void showEnableLocationDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(this.context.getString(R.string.go_to_settings_turn_on_location_msg))
                .setPositiveButton(this.context.getString(R.string.btn_settings),
                        (dialog, i) -> openLocationSettings(context))
                .setNegativeButton(this.context.getString(R.string.btn_cancel),
                        (dialog, i) -> dialog.dismiss()).create().show();
    }

    private void openAppSettings(final Context context) {
        // A package URI for the calling app's own package, so the system opens that app's details
        // page, where permissions can be granted.
        final Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }

    private void openLocationSettings(final Context context) {
        // Opens the system screen for turning location sources on.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
