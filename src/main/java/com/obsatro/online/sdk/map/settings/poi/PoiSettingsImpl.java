/*
 * Turns off the rich point-of-interest layer by handing the Basic layer source to the PoiService
 * that was passed in at construction.
 */
package com.obsatro.online.sdk.map.settings.poi;

import com.obsatro.core.maps.NativePoiLayerSource;

public class PoiSettingsImpl implements PoiSettings {

    private final PoiService poiService;

    public PoiSettingsImpl(PoiService poiService) {
        this.poiService = poiService;
    }

    @Override
    public void turnOffRichPoiLayer() {
        poiService.setPoiLayerSource(NativePoiLayerSource.Basic);
    }
}
