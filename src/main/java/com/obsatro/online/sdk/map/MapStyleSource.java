package com.obsatro.online.sdk.map;

/**
 * Where the map style comes from: the styles bundled with the SDK (legacy tiles and traffic) or
 * map styles with layer sets.
 */
public enum MapStyleSource {
    /**
     * Bundled styles use the legacy tiles and traffic, not layer sets.
     */
    SDK_BUNDLED,
    STYLE_MERGER
}
