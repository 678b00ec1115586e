package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.model.MapLayersType;
import com.obsatro.online.sdk.map.model.MapTilesType;

/**
 * Legacy tiles (raster or vector) and their layers (basic, hybrid, labels).
 */
interface LayersTilesSettings {

    /**
     * Layers apply to the legacy tiles chosen with setMapTilesType.
     */
    void setMapLayersType(MapLayersType mapLayersType);

    MapLayersType getMapLayersType();

    void setMapTilesType(MapTilesType mapTilesType);

    MapTilesType getMapTilesType();
}
