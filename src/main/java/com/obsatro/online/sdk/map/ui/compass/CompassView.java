package com.obsatro.online.sdk.map.ui.compass;

import android.view.View;

import com.obsatro.online.sdk.map.ui.ClickableMapComponent;

/**
 * The compass, turned with the map's bearing; clicking it turns the map north up.
 */
public interface CompassView extends ClickableMapComponent {

    void show();

    void hide();

    /**
     * Takes the yaw in degrees as a float; MapRotate carries its bearing as a double.
     */
    void rotate(float yawDegrees);

    void setMargins(int left, int top, int right, int bottom);

    View getView();
}
