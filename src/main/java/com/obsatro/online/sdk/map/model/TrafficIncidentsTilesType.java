/*
 * The two kinds of traffic incident tiles: raster or vector.
 */
package com.obsatro.online.sdk.map.model;

public enum TrafficIncidentsTilesType {
    RASTER,
    VECTOR
}
