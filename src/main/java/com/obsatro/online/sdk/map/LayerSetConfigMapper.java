/*
 * Converts a layer set configuration into the array of native config values that the native style
 * loader takes, one value per layer set item. Each item's type and visibility are mapped to their
 * native enums.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.LayerSetConfigValue;
import com.obsatro.core.maps.NativeLayerSetVisibility;
import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.common.functional.collections.Sets;
import com.obsatro.online.sdk.common.util.Mapper;

class LayerSetConfigMapper implements Mapper {

    private final LayerSetTypeMapper layerSetTypeMapper = new LayerSetTypeMapper();

    /**
     * This untyped entry point casts its argument, so anything other than a LayerSetConfiguration
     * fails with ClassCastException.
     */
    @Override
    public Object map(Object layerSetConfigurationToMap) {
        return toNativeConfigValues((LayerSetConfiguration) layerSetConfigurationToMap);
    }

    /**
     * Try.ofNullable wraps the configuration and getOrNull unwraps the final array, so a null
     * configuration yields null instead of an array.
     */
    public LayerSetConfigValue[] toNativeConfigValues(LayerSetConfiguration layerSetConfiguration) {
        return Try.ofNullable(layerSetConfiguration)
            .map(LayerSetConfiguration::getLayerSetConfigValues)
            .map(layerSets -> Sets.map(layerSets, this::toNativeConfigValue))
            .map(list -> list.toArray(new LayerSetConfigValue[0]))
            .getOrNull();
    }

    /**
     * An unsupported layer set type makes LayerSetTypeMapper throw while this item is built.
     */
    private LayerSetConfigValue toNativeConfigValue(LayerSetItem layerSetItem) {
        return new LayerSetConfigValue(
            layerSetTypeMapper.toNativeLayerSet(layerSetItem.getLayerSetType()),
            layerSetItem.getSourceId(),
            toNativeVisibility(layerSetItem.getLayerSetVisibility()));
    }

    /**
     * Only VISIBLE maps to Visible; every other value, null included, maps to None.
     */
    private NativeLayerSetVisibility toNativeVisibility(LayerSetVisibility layerSetVisibility) {
        return layerSetVisibility == LayerSetVisibility.VISIBLE ?
            NativeLayerSetVisibility.Visible :
            NativeLayerSetVisibility.None;
    }
}
