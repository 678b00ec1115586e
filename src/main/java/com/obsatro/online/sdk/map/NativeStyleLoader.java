/*
 * Loads map styles into the native map view from a URL, from raw JSON or from the built-in
 * default, logging each call. The overloads that take a layer set configuration convert it through
 * LayerSetConfigMapper and pass the native config values along with the style.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.NativeMapView;

import timber.log.Timber;

class NativeStyleLoader implements MapSettings {

    private final NativeMapView nativeMapView;
    /**
     * Created together with the loader and reused by both configuration overloads; the shown code
     * keeps no per-call state in it.
     */
    private final LayerSetConfigMapper layerSetMapper = new LayerSetConfigMapper();


    NativeStyleLoader(final NativeMapView nativeMapView) {
        this.nativeMapView = nativeMapView;
    }


    @Override
    public void setStyleUrl(final String styleUrl) {
        Timber.v("loadStyle(styleUrl = " + styleUrl + ")");
        nativeMapView.loadStyle(styleUrl);
    }

    @Override
    public void setStyleJson(final String styleJson) {
        // The whole JSON string is written to the verbose log.
        Timber.v("loadStyle(styleJson = " + styleJson + ")");
        nativeMapView.loadStyleJson(styleJson);
    }

    /**
     * A null configuration maps to a null array, which is passed on to the native call unchanged.
     */
    @Override
    public void setStyleUrl(final String styleUrl, final LayerSetConfiguration layerSetConfiguration) {
        Timber.v("loadStyle(styleUrl = " + styleUrl + "layerSetConfigurations = " + layerSetConfiguration + ")");
        nativeMapView.loadStyle(styleUrl, layerSetMapper.toNativeConfigValues(layerSetConfiguration));
    }

    @Override
    public void setStyleJson(final String styleJson, final LayerSetConfiguration layerSetConfiguration) {
        Timber.v("loadStyle(styleJson = " + styleJson + "layerSetConfigurations = " + layerSetConfiguration + ")");
        nativeMapView.loadStyleJson(styleJson, layerSetMapper.toNativeConfigValues(layerSetConfiguration));
    }

    @Override
    public void loadDefaultStyle() {
        Timber.v("loadDefaultStyle()");
        nativeMapView.loadDefaultStyle();
    }
}
