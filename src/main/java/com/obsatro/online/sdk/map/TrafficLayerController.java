/*
 * Implements the traffic layer settings on top of a LayerSetService. Turning traffic flow or
 * incidents on or off sets the matching layer set to VISIBLE or NONE and returns the service's Try
 * as it is. The enabled checks read the service and report false whenever the lookup fails. Every
 * overload that takes a tile type or style name, and both style getters, always throw
 * UnsupportedStyleConfigurationException, so only the style-free methods work on this controller.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.map.model.TrafficFlowTilesType;
import com.obsatro.online.sdk.map.model.TrafficIncidentsTilesType;

class TrafficLayerController implements TrafficLayerSettings {

    private final LayerSetService layerSetService;

    TrafficLayerController(final LayerSetService layerSetService) {
        this.layerSetService = layerSetService;
    }

    @Override
    public Try<Boolean> turnOffTrafficFlow() {
        return layerSetService.setLayerSetVisibility(LayerSetType.TRAFFIC_FLOW, LayerSetVisibility.NONE);
    }

    @Override
    public Try<Boolean> turnOnTrafficFlow() {
        return layerSetService.setLayerSetVisibility(LayerSetType.TRAFFIC_FLOW, LayerSetVisibility.VISIBLE);
    }

    @Override
    public Try<Boolean> turnOnTrafficIncidents() {
        return layerSetService.setLayerSetVisibility(LayerSetType.TRAFFIC_INCIDENTS, LayerSetVisibility.VISIBLE);
    }

    @Override
    public Try<Boolean> turnOffTrafficIncidents() {
        return layerSetService.setLayerSetVisibility(LayerSetType.TRAFFIC_INCIDENTS, LayerSetVisibility.NONE);
    }

    @Override
    public boolean isTrafficFlowEnabled() {
        // A failed lookup, such as one for an unsupported layer type, yields false instead of an
        // error.
        return layerSetService.isLayerSetEnabled(LayerSetType.TRAFFIC_FLOW)
                .getOrElse(false);
    }

    @Override
    public boolean isTrafficIncidentsEnabled() {
        return layerSetService.isLayerSetEnabled(LayerSetType.TRAFFIC_INCIDENTS)
                .getOrElse(false);
    }

    @Override
    public void turnOnTrafficFlow(final TrafficFlowTilesType trafficFlowStyle, final String fullyQualifiedStyleName) {
        // Every style-based method below throws the same exception; callers of this controller
        // must use the style-free methods above.
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public void turnOnTrafficIncidents(final TrafficIncidentsTilesType trafficFlowStyle) {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public boolean isTrafficFlowEnabled(final TrafficFlowTilesType trafficFlowStyleType) {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public String getVectorTrafficFlowStyle() {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public String getRasterTrafficFlowStyle() {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }
}
