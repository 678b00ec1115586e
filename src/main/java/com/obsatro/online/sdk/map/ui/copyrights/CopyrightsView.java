package com.obsatro.online.sdk.map.ui.copyrights;

/**
 * The copyright caption on the map, in a colour for light or dark maps.
 */
public interface CopyrightsView {

    /**
     * Inverted colour for dark maps; applyDefaultColor brings back the light-map colour.
     */
    void applyInvertedColor();

    void applyDefaultColor();
}
