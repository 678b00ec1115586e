/*
 * Maps each public layer set type to its native counterpart.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.NativeLayerSet;
import com.obsatro.online.sdk.common.util.Mapper;

class LayerSetTypeMapper implements Mapper {

    @Override
    public Object map(Object layerSetTypeToMap) {
        return toNativeLayerSet((LayerSetType) layerSetTypeToMap);
    }

    /**
     * Traffic flow, traffic incidents and map have native equivalents; any other value throws
     * UnsupportedLayerTypeException. A null type throws NullPointerException from the switch
     * itself.
     */
    public NativeLayerSet toNativeLayerSet(LayerSetType layerSetType) {
        switch (layerSetType) {
            case TRAFFIC_FLOW:
                return NativeLayerSet.FlowVector;
            case TRAFFIC_INCIDENTS:
                return NativeLayerSet.IncidentsVector;
            case MAP:
                return NativeLayerSet.Vector;
            default:
                throw new UnsupportedLayerTypeException(layerSetType);
        }
    }
}
