package com.obsatro.online.sdk.map;

/**
 * The layer sets of a map style.
 */
public enum LayerSetType {
    /**
     * The base map; the two traffic sets are switched separately.
     */
    MAP,
    TRAFFIC_FLOW,
    TRAFFIC_INCIDENTS
}
