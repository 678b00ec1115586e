package com.obsatro.online.sdk.map;

import java.io.Serializable;

/**
 * A shape drawn on the map: {@link Circle}, {@link Polygon} or {@link Polyline}.
 */
public interface Overlay extends Serializable {

    long getId();

    /**
     * The tag, not the id, is what findOverlayByTag and removeOverlayByTag match.
     */
    Object getTag();
}
