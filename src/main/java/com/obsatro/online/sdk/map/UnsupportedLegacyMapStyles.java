package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.model.MapLayersType;
import com.obsatro.online.sdk.map.model.MapTilesType;

/**
 * Used when the map was set up with map styles: every legacy layer or tile call throws instead of
 * doing nothing.
 */
class UnsupportedLegacyMapStyles implements LayersTilesSettings {

    @Override
    public void setMapLayers(final MapLayersType mapLayersType) {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public void setMapTiles(final MapTilesType mapTilesType) {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public MapLayersType getMapLayers() {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public MapTilesType getMapTiles() {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }
}
