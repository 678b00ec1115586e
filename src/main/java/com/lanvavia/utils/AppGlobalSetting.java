package com.lanvavia.utils;

import android.content.Context;

/**
 * The recorder's settings helper under the app's own package; it shares the one implementation
 * in com.duanqu.qupai.utils.AppGlobalSetting.
 */
public class AppGlobalSetting extends com.duanqu.qupai.utils.AppGlobalSetting {

    /**
     * Adds nothing of its own; it only passes the constructor through to the recorder's class.
     */
    public AppGlobalSetting(Context context) {
        super(context);
    }
}
