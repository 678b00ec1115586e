// Stand-in for the Qupai recorder SDK's settings helper (com.duanqu.qupai.utils.AppGlobalSetting),
// which no package registry serves. The flags are kept in a SharedPreferences file.
package com.duanqu.qupai.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppGlobalSetting {

    /** Name of the SharedPreferences file holding the recorder's flags. */
    public static final String PREFS_NAME = "qupai_global_setting";

    private final SharedPreferences preferences;

    public AppGlobalSetting(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanGlobalItem(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveGlobalConfigItem(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
