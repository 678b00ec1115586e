package com.obsatro.online.sdk.map;

/**
 * Style loading on the native map.
 */
interface MapSettings extends MapStyleService {
}
