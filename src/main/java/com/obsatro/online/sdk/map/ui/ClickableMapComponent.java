package com.obsatro.online.sdk.map.ui;

/**
 * A control on the map that tells a callback when it is clicked.
 */
public interface ClickableMapComponent {

    void setOnMapComponentClickCallback(MapComponentClickCallback callback);

    /**
     * Called with no arguments, so the callback must know which component it was given to.
     */
    interface MapComponentClickCallback {

        void onMapComponentClicked();
    }
}
