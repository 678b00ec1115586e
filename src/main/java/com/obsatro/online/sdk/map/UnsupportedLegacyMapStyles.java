/*
 * Fills the legacy layer and tile settings for a map set up with map styles. Every setter and
 * getter throws UnsupportedStyleConfigurationException, so none of them returns normally or
 * changes any state.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.model.MapLayersType;
import com.obsatro.online.sdk.map.model.MapTilesType;

class UnsupportedLegacyMapStyles implements LayersTilesSettings {

    @Override
    public void setMapLayersType(final MapLayersType mapLayersType) {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public void setMapTilesType(final MapTilesType mapTilesType) {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public MapLayersType getMapLayersType() {
        // The getters throw as well, so no current layer or tile type can be read through this
        // class.
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public MapTilesType getMapTilesType() {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }
}
