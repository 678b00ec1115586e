/*
 * The camera channel works in two directions. Producers call its CameraEventsListener methods, and
 * it relays each call with the same arguments to the listeners added through register.
 * DefaultCameraEventsService calls it directly as the sink for native camera changes.
 * CameraListenersContainer, being a CameraEventsListener, can be one of its subscribers.
 */
package com.obsatro.online.sdk.map.camera.application;

import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.map.CameraPosition;
import com.obsatro.online.sdk.map.EventChannel;

/**
 * The camera channel: each camera event is passed to every registered listener.
 */
public class CameraEventsPublisher implements EventChannel<CameraEventsListener>, CameraEventsListener {

    /**
     * A single container serves all six event kinds, since every subscriber implements the whole
     * CameraEventsListener interface.
     */
    private final CallbackContainer<CameraEventsListener> listeners = new ListCallbackContainer<>();

    /**
     * Register and unregister go straight to the container, so repeated or unknown listeners are
     * handled as ListCallbackContainer handles them.
     */
    @Override
    public void register(CameraEventsListener listener) {
        listeners.addCallback(listener);
    }

    @Override
    public void unregister(CameraEventsListener listener) {
        listeners.removeCallback(listener);
    }

    @Override
    public void onCameraChanged(CameraPosition cameraPosition) {
        listeners.doOnEachCallback(listener -> listener.onCameraChanged(cameraPosition));
    }

    @Override
    public void onCameraMoveStarted() {
        listeners.doOnEachCallback(listener -> listener.onCameraMoveStarted());
    }

    @Override
    public void onCameraMove() {
        listeners.doOnEachCallback(listener -> listener.onCameraMove());
    }

    @Override
    public void onCameraMoveFinished() {
        listeners.doOnEachCallback(listener -> listener.onCameraMoveFinished());
    }

    @Override
    public void onCameraMoveCanceled() {
        listeners.doOnEachCallback(listener -> listener.onCameraMoveCanceled());
    }

    @Override
    public void onMapViewPortChanged(float centerX, float centerY, double zoom, float bearing, float pitch) {
        listeners.doOnEachCallback(listener -> listener.onMapViewPortChanged(centerX, centerY, zoom, bearing, pitch));
    }
}
