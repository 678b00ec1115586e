/*
 * Passes layer set requests to the native map view and returns each native call's result wrapped
 * in a Try. Visibility changes translate the SDK layer set type to its native name through
 * LayerSetTypeMapper. The enabled query supports only the traffic flow and traffic incidents layer
 * sets.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.NativeMapView;
import com.obsatro.online.sdk.common.functional.Try;

class NativeLayerSetService implements LayerSetService {

    private final NativeMapView nativeMapView;
    private final LayerSetTypeMapper layerSetNames = new LayerSetTypeMapper();

    NativeLayerSetService(final NativeMapView nativeMapView) {
        this.nativeMapView = nativeMapView;
    }

    @Override
    public Try<Boolean> setLayerSetVisibility(final LayerSetType layerSetType,
                                              final LayerSetVisibility layerSetVisibility) {

        return Try.of(() -> nativeMapView.changeLayerSetVisibility(
                layerSetNames.toNativeLayerSet(layerSetType),
                isVisible(layerSetVisibility)));
    }

    private boolean isVisible(final LayerSetVisibility layerSetVisibility) {
        // Every value other than VISIBLE, including null, is treated as hidden.
        return LayerSetVisibility.VISIBLE == layerSetVisibility;
    }

    @Override
    public Try<Boolean> isLayerSetEnabled(final LayerSetType layerSetType) {
        switch (layerSetType) {
            case TRAFFIC_FLOW:
                return Try.of(() -> nativeMapView.isTrafficFlowVectorEnabled());
            case TRAFFIC_INCIDENTS:
                return Try.of(() -> nativeMapView.isTrafficIncidentsVectorEnabled());
            // Other layer set types return a failed Try holding UnsupportedLayerTypeException,
            // rather than throwing it.
            default:
                return Try.failure(new UnsupportedLayerTypeException(layerSetType));
        }
    }
}
