/*
 * The two kinds of traffic flow tiles: raster or vector.
 */
package com.obsatro.online.sdk.map.model;

public enum TrafficFlowTilesType {
    RASTER,
    VECTOR
}
