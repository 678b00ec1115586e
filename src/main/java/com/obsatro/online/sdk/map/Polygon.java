/*
 * A polygon overlay given by its vertex coordinates and an outline colour.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

public interface Polygon extends Overlay {

    List<LatLng> getCoordinates();

    int getOutlineColor();
}
