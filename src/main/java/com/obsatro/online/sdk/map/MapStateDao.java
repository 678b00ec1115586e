package com.obsatro.online.sdk.map;

/**
 * The table map_state (implemented by MapStateDao_Impl).
 */
interface MapStateDao {

    /**
     * INSERT OR REPLACE.
     */
    void insertMapState(MapState mapState);

    /**
     * Removes the rows saved under this native map handle.
     */
    void deleteMapStates(long nativeMapHandle);

    MapState getMapStates(long nativeMapHandle);
}
