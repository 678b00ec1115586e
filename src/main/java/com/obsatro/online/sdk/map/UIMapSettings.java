package com.obsatro.online.sdk.map;

/**
 * Style loading as offered by the map view and the UI settings.
 */
public interface UIMapSettings extends MapStyleService {
}
