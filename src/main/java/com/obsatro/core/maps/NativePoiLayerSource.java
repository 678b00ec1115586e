package com.obsatro.core.maps;

/**
 * Where the points of interest drawn on the map come from: the basic POI layer of the map tiles or the rich POI
 * layer. The native map knows them by {@link #ordinal()}, so the order is fixed.
 */
public enum NativePoiLayerSource {
    Basic,
    Rich
}
