/*
 * Holds one listener list per kind of map gesture and, as a gesture channel listener itself,
 * forwards each event only to the list of its kind. Listeners are added and removed through the
 * getters, which hand out the live containers, and removeListeners clears them all. Long taps
 * share the tap list, because the tap listener type takes both calls. Drag start, move and end all
 * go to the drag list, and the three panning stages go to the panning list. An event whose list is
 * empty does nothing.
 */
package com.obsatro.online.sdk.map.gestures;

import android.graphics.PointF;

import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.TomtomMapCallback;
import com.obsatro.online.sdk.map.gestures.application.GestureEventsListener;

/**
 * The gesture listeners of the map; registered on the gesture channel, it hands each event to the
 * listeners of its kind.
 */
public class GestureEventsListenersContainer implements GestureEventsListener {

    /**
     * Receives both onMapTap and onMapLongTap; there is no separate long-tap list.
     */
    private final CallbackContainer<TomtomMapCallback.OnMapTapListener> onMapTapListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnMapDragListener> onMapDragListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnMapClickListener> onMapClickListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnMapLongClickListener> onMapLongClickListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnMapDoubleClickListener> onMapDoubleClickListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnMapRotateListener> onMapRotateListeners = new ListCallbackContainer<>();
    private final CallbackContainer<TomtomMapCallback.OnMapPanningListener> onMapPanningListeners = new ListCallbackContainer<>();

    /**
     * Each getter returns the live container, so a listener added or removed through it changes
     * what the next event of that kind reaches.
     */
    public CallbackContainer<TomtomMapCallback.OnMapTapListener> getOnMapTapListeners() {
        return onMapTapListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnMapDragListener> getOnMapDragListeners() {
        return onMapDragListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnMapClickListener> getOnMapClickListeners() {
        return onMapClickListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnMapLongClickListener> getOnMapLongClickListeners() {
        return onMapLongClickListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnMapDoubleClickListener> getOnMapDoubleClickListeners() {
        return onMapDoubleClickListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnMapRotateListener> getOnMapRotateListeners() {
        return onMapRotateListeners;
    }

    public CallbackContainer<TomtomMapCallback.OnMapPanningListener> getOnMapPanningCallbackListeners() {
        return onMapPanningListeners;
    }

    /**
     * Empties all seven lists but keeps the containers themselves, so the getters stay valid and
     * listeners can be added again afterwards.
     */
    public void removeListeners() {
        onMapTapListeners.removeAllCallbacks();
        onMapDragListeners.removeAllCallbacks();
        onMapClickListeners.removeAllCallbacks();
        onMapLongClickListeners.removeAllCallbacks();
        onMapDoubleClickListeners.removeAllCallbacks();
        onMapRotateListeners.removeAllCallbacks();
        onMapPanningListeners.removeAllCallbacks();
    }

    @Override
    public void onMapTap(float x, float y) {
        onMapTapListeners.doOnEachCallback(listener -> listener.onMapTap(x, y));
    }

    @Override
    public void onMapLongTap(float x, float y) {
        // Goes to the tap list, not to the long-click list; that list gets only the map-position
        // form through onMapLongClick.
        onMapTapListeners.doOnEachCallback(listener -> listener.onMapLongTap(x, y));
    }

    @Override
    public void onMapClick(LatLng position) {
        onMapClickListeners.doOnEachCallback(listener -> listener.onMapClick(position));
    }

    @Override
    public void onMapLongClick(LatLng position) {
        onMapLongClickListeners.doOnEachCallback(listener -> listener.onMapLongClick(position));
    }

    @Override
    public void onMapDoubleClick(LatLng position) {
        onMapDoubleClickListeners.doOnEachCallback(listener -> listener.onMapDoubleClick(position));
    }

    /**
     * The three drag calls bracket one drag: started once, then dragging with the pixel delta
     * since the previous drag event, then ended once.
     */
    @Override
    public void onMapDragStarted() {
        onMapDragListeners.doOnEachCallback(listener -> listener.onMapDragStarted());
    }

    @Override
    public void onMapDragging(PointF delta) {
        onMapDragListeners.doOnEachCallback(listener -> listener.onMapDragging(delta));
    }

    @Override
    public void onMapDragEnded() {
        onMapDragListeners.doOnEachCallback(listener -> listener.onMapDragEnded());
    }

    /**
     * The bearing is passed on exactly as received, in degrees.
     */
    @Override
    public void onMapRotate(double bearing) {
        onMapRotateListeners.doOnEachCallback(listener -> listener.onMapRotate(bearing));
    }

    /**
     * Panning events carry no data; listeners must read the camera themselves if they need the new
     * position.
     */
    @Override
    public void onMapPanningStarted() {
        onMapPanningListeners.doOnEachCallback(listener -> listener.onMapPanningStarted());
    }

    @Override
    public void onMapPanningOngoing() {
        onMapPanningListeners.doOnEachCallback(listener -> listener.onMapPanningOngoing());
    }

    @Override
    public void onMapPanningEnded() {
        onMapPanningListeners.doOnEachCallback(listener -> listener.onMapPanningEnded());
    }
}
