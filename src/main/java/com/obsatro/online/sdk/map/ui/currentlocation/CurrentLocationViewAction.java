package com.obsatro.online.sdk.map.ui.currentlocation;

import android.content.Context;

/**
 * What a click on the current location button does, when it applies.
 */
interface CurrentLocationViewAction {

    /**
     * perform is meant only for actions whose isValid returns true.
     */
    boolean isValid();

    void perform(Context context);
}
