/*
 * Requests Android runtime permissions for an Activity, using checkers registered through the add
 * methods or the exposed builder. A request gathers the permission lists of every checker that is
 * missing a grant. If the system advises a rationale for all of them, it reports through the
 * callback instead. Otherwise it calls ActivityCompat.requestPermissions, whose result reaches the
 * Activity under PERMISSION_REQUEST_ID.
 */
package com.obsatro.online.sdk.common.permission;

import android.app.Activity;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Class to deal with only Android permission table
 */
public class AppPermissionHandler implements PermissionHandler {

    public static int PERMISSION_REQUEST_ID = 21;

    public static final int DELAY_TO_COLLECT_PERMISSIONS_TO_ASK_MILLIS = 100;
    private final Activity activity;

    /**
     * Built afresh on each request, so any checker added before a request runs is included; adding
     * the same checker twice repeats its permissions.
     */
    ImmutableList.Builder<AndroidPermissionChecker> checkersBuilder = ImmutableList.builder();

    public AppPermissionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void askForNotGrantedPermissions() {
        // Runs on the calling thread's Looper after 100 ms, giving code that registers checkers
        // right after this call time to do so; it passes no callback, so a case needing a
        // rationale ends without notice.
        new Handler().postDelayed(() -> askForNotGrantedPermissions(null), DELAY_TO_COLLECT_PERMISSIONS_TO_ASK_MILLIS);
    }

    public ImmutableList.Builder<AndroidPermissionChecker> getAndroidPermissionCheckersBuilder() {
        return checkersBuilder;
    }

    @Override
    public void askForNotGrantedPermissions(PermissionCallback callback) {
        List<String> androidPermissionToAsk = new ArrayList<>();
        for (AndroidPermissionChecker androidPermissionChecker : checkersBuilder.build()) {
            if (androidPermissionChecker.ifNotAllPermissionGranted()) {
                List<String> notGrantedPermissions = androidPermissionChecker.getNotGrantedPermission();
                Timber.d("Permission to ask: " + notGrantedPermissions);
                androidPermissionToAsk.addAll(notGrantedPermissions);
            }
        }
        int arraySize = androidPermissionToAsk.size();
        // When nothing is missing, it returns with neither a request nor a callback.
        if (arraySize == 0) {
            return;
        }
        Timber.d("PERMISSION_REQUEST_ID " + AppPermissionHandler.PERMISSION_REQUEST_ID);
        if (shouldShowRationale(androidPermissionToAsk)) {
            if (callback != null) {
                callback.onPermissionNotGrantedByUser();
            }
        } else {
            ActivityCompat.requestPermissions(activity,
                    androidPermissionToAsk.toArray(new String[arraySize]),
                    PERMISSION_REQUEST_ID);
        }
    }

    public AndroidPermissionChecker addLocationChecker() {
        AndroidPermissionChecker checker = AndroidPermissionChecker.createLocationChecker(activity);
        checkersBuilder.add(checker);
        return checker;
    }

    private boolean shouldShowRationale(List<String> permissionsToAsk) {
        for (String permission : permissionsToAsk) {
            // One permission that needs no rationale is enough to let the system request go ahead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    public AndroidPermissionChecker addWriteSDCardCheck() {
        AndroidPermissionChecker checker = new AndroidPermissionChecker.WriteSdCardChecker(activity);
        getAndroidPermissionCheckersBuilder()
                .add(checker);
        return checker;
    }


}
