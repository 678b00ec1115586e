package com.obsatro.online.sdk.map;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Configuration of the layer sets (map, traffic flow, traffic incidents) and their data sources.
 */
public class LayerSetConfiguration implements Serializable {

    /**
     * A Set, so an identical item added twice is stored once; equality depends on LayerSetItem.
     */
    private Set<LayerSetItem> layerSetConfigValues;

    private LayerSetConfiguration(Builder builder) {
        this.layerSetConfigValues = builder.layerSetConfigValues;
    }

    Set<LayerSetItem> getLayerSetConfigValues() {
        return layerSetConfigValues;
    }

    /**
     * Builder used to configure {@link LayerSetConfiguration}
     */
    public static class Builder {

        /**
         * Each builder call adds one item; calling the same method with different source ids adds
         * several items of that type.
         */
        private Set<LayerSetItem> layerSetConfigValues;

        public Builder() {
            layerSetConfigValues = new HashSet<>();
        }

        /**
         * Used for base map tile configuration.
         */
        public Builder mapTilesConfiguration(String sourceId) {
            // Base map tiles start visible, while traffic flow and incident layers below start
            // with visibility NONE.
            layerSetConfigValues.add(new LayerSetItem(LayerSetType.MAP,
                                                      sourceId,
                                                      LayerSetVisibility.VISIBLE));
            return this;
        }

        /**
         * Tell the component that you want to use traffic flow layers with this data
         * source.
         */
        public Builder trafficFlowTilesConfiguration(String sourceId) {
            layerSetConfigValues.add(new LayerSetItem(LayerSetType.TRAFFIC_FLOW,
                                                      sourceId,
                                                      LayerSetVisibility.NONE));
            return this;
        }

        /**
         * Tell the component that you want to use traffic incidents layers with this data
         * source.
         */
        public Builder trafficIncidentsTilesConfiguration(String sourceId) {
            layerSetConfigValues.add(new LayerSetItem(LayerSetType.TRAFFIC_INCIDENTS,
                                                      sourceId,
                                                      LayerSetVisibility.NONE));
            return this;
        }

        public LayerSetConfiguration build() {
            return new LayerSetConfiguration(this);
        }
    }

}
