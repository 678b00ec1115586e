package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;

/**
 * The map-changed listeners of the map, the SDK's own and the host's.
 */
class MapEventsListenersContainer {

    /**
     * One container for the map's lifetime, shared by InternalMapEventsListener and everyone who
     * registers.
     */
    private final CallbackContainer<TomtomMapCallback.OnMapChangedListener> onMapChangedListeners =
            new ListCallbackContainer<>();

    CallbackContainer<TomtomMapCallback.OnMapChangedListener> getOnMapChangedListeners() {
        return onMapChangedListeners;
    }
}
