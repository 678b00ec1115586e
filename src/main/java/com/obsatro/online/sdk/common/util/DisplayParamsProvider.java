package com.obsatro.online.sdk.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes of the screen an activity shows on.
 */
public class DisplayParamsProvider {

    /**
     * Height in pixels of the activity's default display, read through its window manager.
     */
    public int getScreenHeightInPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
