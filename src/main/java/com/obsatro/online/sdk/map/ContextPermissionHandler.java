/*
 * Adapts permission handling to whatever Context it is given. When that context is an Activity, it
 * hands prompting and checker creation to an AppPermissionHandler, built once in the constructor.
 * Otherwise it cannot show permission prompts, so it falls back to standalone
 * AndroidPermissionChecker instances bound to the plain context. The hasActivity flag, fixed at
 * construction, decides every branch, and appHandler is set only when that flag is true.
 */
package com.obsatro.online.sdk.map;

import android.app.Activity;
import android.content.Context;

import com.obsatro.online.sdk.common.permission.AndroidPermissionChecker;
import com.obsatro.online.sdk.common.permission.AppPermissionHandler;
import com.obsatro.online.sdk.common.permission.PermissionChecker;
import com.obsatro.online.sdk.common.permission.PermissionHandler;

import timber.log.Timber;

class ContextPermissionHandler implements PermissionHandler {

    /**
     * Stays null when the context is not an Activity; every use is guarded by hasActivity.
     */
    private AppPermissionHandler appHandler;

    private Context context;
    private boolean hasActivity;

    ContextPermissionHandler(Context context) {
        this.context = context;
        this.hasActivity = isActivity(context);
        this.initAppHandler(context);
    }

    private void initAppHandler(Context context) {
        if (hasActivity) {
            appHandler = createAppHandler((Activity) context);
        } else {
            Timber.d("PermissionHandler created without Activity!");
        }
    }

    /**
     * Called during construction, before any subclass fields are initialised, so an override must
     * not rely on them.
     */
    protected AppPermissionHandler createAppHandler(Activity context) {
        return new AppPermissionHandler(context);
    }

    final boolean isActivity(Context context) {
        return context instanceof Activity;
    }

    @Override
    public void askForNotGrantedPermissions() {
        Timber.d("askForNotGrantedPermissions()");

        // Without an Activity there is nothing to show a prompt from, so the request is logged and
        // dropped.
        if (!hasActivity) {
            Timber.d("It was not possible to ask for permissions because permission handler was created without Activity.");
            return;
        }

        appHandler.askForNotGrantedPermissions();
    }

    @Override
    public void askForNotGrantedPermissions(PermissionCallback callback) {
        if (!hasActivity) {
            Timber.d("It was not possible to ask for permissions because permission handler was created without Activity.");
            // The callback is never invoked on this path, so a caller waiting on it gets no
            // answer.
            return;
        }
        appHandler.askForNotGrantedPermissions(callback);
    }

    /**
     * With an Activity the checker is registered on appHandler; otherwise a standalone checker
     * reads permission state from the plain context.
     */
    PermissionChecker getLocationChecker() {
        return hasActivity ? appHandler.addLocationChecker() : AndroidPermissionChecker.createLocationChecker(context);
    }

    PermissionChecker getWriteSdCardChecker() {
        return hasActivity ? appHandler.addWriteSDCardCheck() : new AndroidPermissionChecker.WriteSdCardChecker(context);
    }
}
