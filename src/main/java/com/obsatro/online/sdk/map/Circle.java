/*
 * A circle overlay: its centre, radius, outline width and colour, and whether it is filled.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.location.LatLng;

public interface Circle extends Overlay {

    LatLng getPosition();

    double getRadius();

    float getWidth();

    boolean isFill();

    int getOutlineColor();
}
