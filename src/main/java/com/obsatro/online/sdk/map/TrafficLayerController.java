package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.map.model.TrafficFlowTilesType;
import com.obsatro.online.sdk.map.model.TrafficIncidentsTilesType;

/**
 * Traffic visibility goes through layer sets. The legacy style methods throw because they do not
 * apply to a map set up with map styles.
 */
class TrafficLayerController implements TrafficLayerSettings {

    private final LayerSetService layerSetService;

    TrafficLayerController(final LayerSetService layerSetService) {
        this.layerSetService = layerSetService;
    }

    @Override
    public Try<Boolean> hideTrafficFlow() {
        // NONE hides the layer set. Any error from the native call comes back inside the Try
        // rather than being thrown.
        return layerSetService.setLayerSetVisibility(LayerSetType.TRAFFIC_FLOW, LayerSetVisibility.NONE);
    }

    @Override
    public Try<Boolean> showTrafficFlow() {
        return layerSetService.setLayerSetVisibility(LayerSetType.TRAFFIC_FLOW, LayerSetVisibility.VISIBLE);
    }

    @Override
    public Try<Boolean> showTrafficIncidents() {
        return layerSetService.setLayerSetVisibility(LayerSetType.TRAFFIC_INCIDENTS, LayerSetVisibility.VISIBLE);
    }

    @Override
    public Try<Boolean> hideTrafficIncidents() {
        return layerSetService.setLayerSetVisibility(LayerSetType.TRAFFIC_INCIDENTS, LayerSetVisibility.NONE);
    }

    @Override
    public boolean isTrafficFlowVisible() {
        // A failed or unsupported query is reported as not visible, so false can also mean the
        // state is unknown.
        return layerSetService.isLayerSetEnabled(LayerSetType.TRAFFIC_FLOW)
                .getOrElse(false);
    }

    @Override
    public boolean isTrafficIncidentsVisible() {
        return layerSetService.isLayerSetEnabled(LayerSetType.TRAFFIC_INCIDENTS)
                .getOrElse(false);
    }

    @Override
    public void setTrafficFlowStyle(final TrafficFlowTilesType trafficFlowStyle, final String fullyQualifiedStyleName) {
        // All legacy traffic style calls throw UnsupportedStyleConfigurationException, including
        // the getters.
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public void setTrafficIncidentsStyle(final TrafficIncidentsTilesType trafficFlowStyle) {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public boolean hasTrafficFlowStyle(final TrafficFlowTilesType trafficFlowStyleType) {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public String getTrafficFlowStyle() {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }

    @Override
    public String getTrafficIncidentsStyle() {
        throw new UnsupportedStyleConfigurationException("Initialized with map styles but used legacy styles method.");
    }
}
