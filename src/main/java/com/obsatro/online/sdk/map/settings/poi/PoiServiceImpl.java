/*
 * Forwards the points-of-interest layer source to the native map view it was built with, logging
 * each call at verbose level first, and keeps no state of its own.
 */
package com.obsatro.online.sdk.map.settings.poi;

import com.obsatro.core.maps.NativeMapView;
import com.obsatro.core.maps.NativePoiLayerSource;

import timber.log.Timber;

public class PoiServiceImpl implements PoiService {

    private final NativeMapView nativeMapView;

    public PoiServiceImpl(NativeMapView nativeMapView) {
        this.nativeMapView = nativeMapView;
    }

    @Override
    public void setPoiLayerSource(NativePoiLayerSource poiLayerSource) {
        Timber.v("setPoiLayerSource(poiLayerSource = " + poiLayerSource + ")");
        nativeMapView.setPoiLayerSource(poiLayerSource);
    }
}
