package com.obsatro.core.maps;

/**
 * Kind of map tiles drawn (see {@link com.obsatro.online.sdk.map.model.MapLayersType}); the native map gets the
 * name.
 */
public enum TileType {
    NONE,
    BASIC,
    HYBRID,
    LABELS
}
