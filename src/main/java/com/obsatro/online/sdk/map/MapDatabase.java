package com.obsatro.online.sdk.map;

/**
 * Keeps the saved state of a map under its native config handle.
 */
interface MapDatabase {

    /**
     * Saved states are keyed by the native map handle used to delete and get them.
     */
    void insertMapState(MapState mapState);

    void deleteMapStates(long mapHandle);

    MapState getMapStates(long mapHandle);
}
