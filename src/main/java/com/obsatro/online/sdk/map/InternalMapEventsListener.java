/*
 * Bridges the native map's change callbacks to the map's registered map-changed listeners. Each
 * method fetches the shared listener container and, through doOnEachCallback, calls the method of
 * the same name on each registered listener. Nothing is filtered, buffered or reordered here, so
 * listeners get the events as the native side raises them. The container is fetched on every
 * event, so listeners added or removed later take part in the next event.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.NativeOnMapChangedListener;

/**
 * Hands every event of the native map on to the map-changed listeners of the map.
 */
class InternalMapEventsListener implements NativeOnMapChangedListener {

    /**
     * Shared with the code that registers listeners; it is read on every event, not copied.
     */
    private final MapEventsListenersContainer listeners;

    InternalMapEventsListener(MapEventsListenersContainer listeners) {
        this.listeners = listeners;
    }

    /**
     * A new native event needs a method here that forwards the same way, or listeners never
     * receive it.
     */
    @Override
    public void onCameraWillChange() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onCameraWillChange());
    }

    @Override
    public void onCameraIsChanging() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onCameraIsChanging());
    }

    @Override
    public void onCameraDidChange() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onCameraDidChange());
    }

    @Override
    public void onWillStartLoadingMap() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onWillStartLoadingMap());
    }

    @Override
    public void onDidFinishLoadingMap() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onDidFinishLoadingMap());
    }

    @Override
    public void onDidFailLoadingMap() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onDidFailLoadingMap());
    }

    @Override
    public void onWillStartRenderingFrame() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onWillStartRenderingFrame());
    }

    @Override
    public void onDidFinishRenderingFrame() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onDidFinishRenderingFrame());
    }

    @Override
    public void onWillStartRenderingMap() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onWillStartRenderingMap());
    }

    @Override
    public void onDidFinishRenderingMap() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onDidFinishRenderingMap());
    }

    @Override
    public void onDidFinishLoadingStyle() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onDidFinishLoadingStyle());
    }

    @Override
    public void onSourceChanged() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onSourceChanged());
    }

    @Override
    public void onDidFinishInitializingMap() {
        listeners.getOnMapChangedListeners().doOnEachCallback(listener -> listener.onDidFinishInitializingMap());
    }
}
