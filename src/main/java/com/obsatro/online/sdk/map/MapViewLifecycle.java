package com.obsatro.online.sdk.map;

/**
 * Where the map view is in its lifecycle: its state saved, or destroyed.
 */
class MapViewLifecycle implements MapEventsSource {

    private boolean stateSaved;
    private boolean destroyed;

    /**
     * Both flags only ever turn on; nothing here turns them off.
     */
    void onStateSaved() {
        stateSaved = true;
    }

    void onDestroy() {
        destroyed = true;
    }
}
