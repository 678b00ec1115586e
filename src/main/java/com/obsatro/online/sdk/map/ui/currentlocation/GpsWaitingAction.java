/*
 * Click action that applies only when a status listener was given and that listener reports
 * location as unavailable. It then shows a long toast with the waiting-for-GPS message.
 */
package com.obsatro.online.sdk.map.ui.currentlocation;

import android.content.Context;
import android.widget.Toast;

import com.obsatro.online.sdk.map.ui.R;

class GpsWaitingAction implements CurrentLocationViewAction {

    private Context context;
    private CurrentLocationView.LocationStatusListener statusListener;


    GpsWaitingAction(final Context context,
            final CurrentLocationView.LocationStatusListener locationStatus) {
        this.context = context;
        statusListener = locationStatus;
    }

    @Override
    public boolean isValid() {
        return statusListener != null && !statusListener.isAvailable();
    }

    @Override
    public void perform(final Context context) {
        // The toast uses the context stored at construction, not the one passed in.
        Toast.makeText(this.context, R.string.waiting_for_gps, Toast.LENGTH_LONG).show();
    }
}
