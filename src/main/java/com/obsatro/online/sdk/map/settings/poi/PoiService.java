package com.obsatro.online.sdk.map.settings.poi;

import com.obsatro.core.maps.NativePoiLayerSource;

/**
 * The points of interest drawn by the native map.
 */
public interface PoiService {

    /**
     * Chooses which POI layer the native map draws, e.g. NativePoiLayerSource.Basic.
     */
    void setPoiLayerSource(NativePoiLayerSource poiLayerSource);
}
