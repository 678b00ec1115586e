package com.obsatro.online.sdk.map.settings.poi;

/**
 * Which points of interest the map shows.
 */
public interface PoiSettings {

    /**
     * Shows the basic points of interest instead of the rich ones.
     */
    void turnOffRichPoiLayer();
}
