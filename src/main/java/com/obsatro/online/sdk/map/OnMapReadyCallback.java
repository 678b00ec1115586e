package com.obsatro.online.sdk.map;

/**
 * Called once the map is initialized and the {@link TomtomMap} can be used.
 */
public interface OnMapReadyCallback {

    /**
     * Use the map only from this call on.
     */
    void onMapReady(TomtomMap tomtomMap);
}
