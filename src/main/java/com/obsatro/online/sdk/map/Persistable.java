package com.obsatro.online.sdk.map;

/**
 * A part of the map that keeps its state in {@link MapState} across view recreation.
 */
public interface Persistable {

    void onViewStateSave(MapState outState);

    /**
     * Must read back exactly what onViewStateSave wrote into the state.
     */
    void onViewStateRestored(MapState savedState);
}
