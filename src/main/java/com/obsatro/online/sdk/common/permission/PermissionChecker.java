package com.obsatro.online.sdk.common.permission;

/**
 * Checks whether the user granted a set of permissions.
 */
public interface PermissionChecker {

    boolean ifNotAllPermissionGranted();
}
