package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.functional.Try;

/**
 * Visibility of the layer sets of a map style.
 */
interface LayerSetService {

    /**
     * Returns a Try, so a failure comes back as a value the caller must check.
     */
    Try<Boolean> setLayerSetVisibility(LayerSetType layerSetType, LayerSetVisibility layerSetVisibility);

    Try<Boolean> isLayerSetEnabled(LayerSetType layerSetType);
}
