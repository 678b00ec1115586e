package com.obsatro.online.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.common.base.Optional;

import timber.log.Timber;

/**
 * Helpers to access Android various resources.
 */
public class ResourceUtils {

    /**
     * Retrieves value associated with given name defined in application manifest
     * @param context - android context
     * @param name - metadata name
     * @return - optional value.
     */
    public static Optional<String> getMetaData(final Context context, final String name) {

        // A null context or an empty name returns absent without touching the PackageManager.
        if (isInvalidMetaDataRequest(context, name)) {
            return Optional.absent();
        }

        try {
            return getMetaDataOrThrow(context, name);
        } catch (PackageManager.NameNotFoundException ex) {
            Timber.e(ex, "Error when reading metadata " + name);
            return Optional.absent();
        }
    }

    private static Optional<String> getMetaDataOrThrow(Context context, String name) throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        // metaData is null when the manifest declares no meta-data at all.
        if (ai.metaData != null) {
            // Only string values are returned; a non-string value or a missing key gives absent.
            return Optional.fromNullable(ai.metaData.getString(name));
        }

        return Optional.absent();
    }

    private static boolean isInvalidMetaDataRequest(final Context context, final String name) {
        return context == null || TextUtils.isEmpty(name);
    }

    /**
     * Get application id
     *
     * @param context - android context
     * @return - application id
     */
    public static String getApplicationID(Context context) {
        return context.getPackageName();
    }

    /**
     * Get application User-Agent
     *
     * @param context - android context
     * @return - application User-Agent
     */
    public static String getApplicationUserAgent(Context context) {
        // The User-Agent is simply the package name.
        String packageName = ResourceUtils.getApplicationID(context);
        return packageName;
    }

    /**
     * Get application Version
     *
     * @param pContext - android context
     * @return - application version
     */
    public static String getApplicationVersion(final Context pContext) {
        String versionName;
        try {
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            // versionName itself may be null if the manifest sets none.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d(e, "Version of app not available");
            // Falls back to this placeholder when the package cannot be found.
            versionName = "NO_VERSION";
        }
        return versionName;
    }

}
