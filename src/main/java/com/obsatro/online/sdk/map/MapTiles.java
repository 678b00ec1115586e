/*
 * Switches the legacy tile type by passing VECTOR, RASTER or NONE to the shared UiSettings. It
 * keeps no state, so the current type is whatever UiSettings last received.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.model.MapTilesType;

/**
 * Switches the legacy map tiles: vector, raster or none.
 */
public class MapTiles {

    private final UiSettings uiSettings;

    MapTiles(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    public void vector() {
        uiSettings.setMapTilesType(MapTilesType.VECTOR);
    }

    public void raster() {
        uiSettings.setMapTilesType(MapTilesType.RASTER);
    }

    public void off() {
        uiSettings.setMapTilesType(MapTilesType.NONE);
    }
}
