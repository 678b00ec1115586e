package com.obsatro.online.sdk.map.ui.currentlocation;

import android.content.Context;

/**
 * Gives the context the current location button shows its dialogs in.
 */
public interface CurrentLocationViewAdapter {

    /**
     * Dialogs need a context that can show windows, such as an Activity.
     */
    Context getContext();
}
