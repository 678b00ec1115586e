/*
 * Keeps one list of map-level camera listeners for each event kind. As a CameraEventsListener, it
 * hands each incoming event to the list of the matching kind only. Listeners are added and removed
 * through the getters, which return the live containers themselves. Events reach it through its
 * CameraEventsListener methods, for instance when it is registered on a CameraEventsPublisher;
 * removeListeners empties all six lists at once.
 */
package com.obsatro.online.sdk.map.camera;

import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.map.CameraPosition;
import com.obsatro.online.sdk.map.TomtomMapCallback;
import com.obsatro.online.sdk.map.camera.application.CameraEventsListener;

/**
 * The camera listeners of the map; registered on the camera channel, it hands each event to the
 * listeners of its kind.
 */
public class CameraListenersContainer implements CameraEventsListener {

    /**
     * Each kind has its own container, so a listener added for camera-changed events is never
     * called for move-started ones; a listener that wants both must be added to both.
     */
    private final CallbackContainer<TomtomMapCallback.OnCameraChangedListener> onCameraChangedListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnCameraMoveStartedListener> onCameraMoveStartedListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnCameraMoveListener> onCameraMoveListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnCameraMoveFinishedListener> onCameraMoveFinishedListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnCameraMoveCanceledListener> onCameraMoveCanceledListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnMapViewPortChanged> onMapViewPortChangedListeners = new ListCallbackContainer<>();

    /**
     * Returns the field itself, so adding or removing a callback on the result changes who this
     * object notifies.
     */
    public CallbackContainer<TomtomMapCallback.OnCameraChangedListener> getOnCameraChangedListeners() {
        return onCameraChangedListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnCameraMoveStartedListener> getOnCameraMoveStartedListeners() {
        return onCameraMoveStartedListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnCameraMoveListener> getOnCameraMoveListeners() {
        return onCameraMoveListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnCameraMoveFinishedListener> getOnCameraMoveFinishedListeners() {
        return onCameraMoveFinishedListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnCameraMoveCanceledListener> getOnCameraMoveCanceledListeners() {
        return onCameraMoveCanceledListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnMapViewPortChanged> getOnMapViewPortChangedListeners() {
        return onMapViewPortChangedListeners;
    }

    /**
     * Clears all six containers. Events arriving afterwards reach no one until listeners are added
     * again through the getters.
     */
    public void removeListeners() {
        onCameraChangedListeners.removeAllCallbacks();
        onCameraMoveStartedListeners.removeAllCallbacks();
        onCameraMoveListeners.removeAllCallbacks();
        onCameraMoveFinishedListeners.removeAllCallbacks();
        onCameraMoveCanceledListeners.removeAllCallbacks();
        onMapViewPortChangedListeners.removeAllCallbacks();
    }

    /**
     * Each dispatch runs a lambda capturing the event's arguments on the matching container only.
     */
    @Override
    public void onCameraChanged(CameraPosition cameraPosition) {
        onCameraChangedListeners.doOnEachCallback(listener -> listener.onCameraChanged(cameraPosition));
    }

    @Override
    public void onCameraMoveStarted() {
        onCameraMoveStartedListeners.doOnEachCallback(listener -> listener.onCameraMoveStarted());
    }

    @Override
    public void onCameraMove() {
        onCameraMoveListeners.doOnEachCallback(listener -> listener.onCameraMove());
    }

    @Override
    public void onCameraMoveFinished() {
        onCameraMoveFinishedListeners.doOnEachCallback(listener -> listener.onCameraMoveFinished());
    }

    @Override
    public void onCameraMoveCanceled() {
        onCameraMoveCanceledListeners.doOnEachCallback(listener -> listener.onCameraMoveCanceled());
    }

    /**
     * The five values pass through unchanged. In DefaultCameraEventsService the centre is a screen
     * pixel from pixelForLatLng, and bearing and pitch are narrowed to float.
     */
    @Override
    public void onMapViewPortChanged(float centerX, float centerY, double zoom, float bearing, float pitch) {
        onMapViewPortChangedListeners.doOnEachCallback(listener -> listener.onMapViewPortChanged(centerX, centerY, zoom, bearing, pitch));
    }
}
