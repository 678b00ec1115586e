package com.obsatro.core.maps;

/**
 * Layer sets of a map style; the native map knows them by {@link #ordinal()}, so the order is fixed.
 */
public enum NativeLayerSet {
    Vector,
    FlowVector,
    IncidentsVector
}
