/*
 * Groups a fixed list of Android runtime permission names and reports whether the app lacks any of
 * them, using ActivityCompat.checkSelfPermission against the stored Context. Nested subclasses
 * preset the list for location (fine and coarse), reading external storage and writing external
 * storage, and static factories return the first two. AppPermissionHandler collects such checkers
 * and requests the lists of those that report a gap.
 */
package com.obsatro.online.sdk.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.google.common.collect.ImmutableList;

import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Simple permission checker that can check if permissions are granted by user
 */
public class AndroidPermissionChecker implements PermissionChecker {
    /**
     * Collection of permissions evaluated by this checker.
     */
    ImmutableList<String> permissions;

    private final Context context;

    public AndroidPermissionChecker(Context context, List<String> permissions) {
        this.context = context;
        // Copied into an immutable list, so later changes to the caller's list do not change what
        // is checked.
        this.permissions = ImmutableList.copyOf(permissions);
    }

    public List<String> getNotGrantedPermission() {
        // Returns the whole configured list, not only the missing entries, so a caller that sees
        // any one missing requests the full group.
        return permissions;
    }

    @Override
    public boolean ifNotAllPermissionGranted() {
        // Stops at the first permission not granted; an empty list yields false.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static AndroidPermissionChecker createLocationChecker(Context context) {
        return new LocationChecker(context);
    }

    public static AndroidPermissionChecker createReadSdCardChecker(Context context) {
        return new ReadSdCardChecker(context);

    }

    public static class LocationChecker extends AndroidPermissionChecker {
        public LocationChecker(Context context) {
            super(context, ImmutableList.of(
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION
            ));
        }
    }

    public static class ReadSdCardChecker extends AndroidPermissionChecker {
        public ReadSdCardChecker(Context context) {
            super(context, ImmutableList.of(READ_EXTERNAL_STORAGE));
        }
    }

    public static class WriteSdCardChecker extends AndroidPermissionChecker {
        public WriteSdCardChecker(Context context) {
            super(context, ImmutableList.of(WRITE_EXTERNAL_STORAGE));
        }
    }

}
