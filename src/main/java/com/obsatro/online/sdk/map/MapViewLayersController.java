package com.obsatro.online.sdk.map;

/**
 * The tiles and layers part of the map view controller; the same four methods as
 * {@link LayersTilesSettings}.
 */
interface MapViewLayersController extends LayersTilesSettings {
}
