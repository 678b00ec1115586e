package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.model.MapLayersType;

/**
 * Switches the layers of the legacy map tiles: basic, hybrid, labels or none.
 */
public class MapLayers {

    private final UiSettings uiSettings;

    MapLayers(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    /**
     * Each method only sets the layers type on the shared UiSettings, so the last call wins.
     */
    public void basic() {
        uiSettings.setMapLayersType(MapLayersType.BASIC);
    }

    public void hybrid() {
        uiSettings.setMapLayersType(MapLayersType.HYBRID);
    }

    public void labels() {
        uiSettings.setMapLayersType(MapLayersType.LABELS);
    }

    /**
     * NONE shows no layers; the tiles themselves are switched through MapTiles.
     */
    public void off() {
        uiSettings.setMapLayersType(MapLayersType.NONE);
    }
}
