package com.obsatro.online.sdk.map;

/**
 * Asks the user for the permissions the map needs.
 */
interface PermissionRequestCallback {

    /**
     * Takes no arguments, so the implementation decides which permissions to ask for.
     */
    void requestPermissions();
}
