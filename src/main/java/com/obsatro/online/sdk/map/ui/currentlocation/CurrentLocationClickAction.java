/*
 * Click action that forwards a click on the current-location view to a map component click
 * callback. It is valid only when a non-null callback was given, and perform ignores the context
 * it receives.
 */
package com.obsatro.online.sdk.map.ui.currentlocation;

import android.content.Context;

import com.obsatro.online.sdk.map.ui.ClickableMapComponent;

public class CurrentLocationClickAction implements CurrentLocationViewAction {

    private ClickableMapComponent.MapComponentClickCallback clickCallback;

    public CurrentLocationClickAction(
            final ClickableMapComponent.MapComponentClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public boolean isValid() {
        return clickCallback != null;
    }

    @Override
    public void perform(final Context context) {
        clickCallback.onMapComponentClicked();
    }
}
