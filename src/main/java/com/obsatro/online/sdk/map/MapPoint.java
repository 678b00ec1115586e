package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.location.LatLng;

/**
 * A point of the map a balloon can be shown at.
 */
public interface MapPoint {

    /**
     * Where the balloon for this point is placed.
     */
    LatLng getPosition();
}
