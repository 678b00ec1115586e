package com.obsatro.online.sdk.common.permission;

/**
 * Asks the user for the permissions not granted yet.
 */
public interface PermissionHandler {

    /**
     * Told when the user did not grant what was asked.
     */
    interface PermissionCallback {
        void onPermissionNotGrantedByUser();
    }

    void askForNotGrantedPermissions();

    void askForNotGrantedPermissions(PermissionCallback callback);
}
