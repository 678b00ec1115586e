/*
 * Fans gesture events out to every registered listener, taking them either as event objects
 * through publish or as direct listener calls, since it is itself a GestureEventsListener. An
 * event object picks its own listener method through deliverTo. So publishing MapRotate(90) ends
 * as onMapRotate(90) on each listener, the same as calling onMapRotate(90) here. All listeners
 * share one list container, which register and unregister change directly.
 */
package com.obsatro.online.sdk.map.gestures.application;

import android.graphics.PointF;

import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.EventChannel;
import com.obsatro.online.sdk.map.EventPublisher;
import com.obsatro.online.sdk.map.gestures.domain.GestureEvent;

/**
 * The gesture channel: each gesture event is passed to every registered listener.
 */
public class GestureEventsPublisher implements EventChannel<GestureEventsListener>,
        EventPublisher<GestureEvent>, GestureEventsListener {

    private final CallbackContainer<GestureEventsListener> listeners = new ListCallbackContainer<>();

    @Override
    public void register(GestureEventsListener listener) {
        listeners.addCallback(listener);
    }

    @Override
    public void unregister(GestureEventsListener listener) {
        listeners.removeCallback(listener);
    }

    @Override
    public void publish(GestureEvent event) {
        // Supporting a new event needs only a GestureEvent subclass whose deliverTo calls the
        // matching listener method; this method stays as it is.
        listeners.doOnEachCallback(event::deliverTo);
    }

    /**
     * Each direct call forwards its arguments unchanged: a tap's pixel coordinates are not turned
     * into a map position here.
     */
    @Override
    public void onMapTap(float x, float y) {
        listeners.doOnEachCallback(listener -> listener.onMapTap(x, y));
    }

    @Override
    public void onMapLongTap(float x, float y) {
        listeners.doOnEachCallback(listener -> listener.onMapLongTap(x, y));
    }

    @Override
    public void onMapClick(LatLng position) {
        listeners.doOnEachCallback(listener -> listener.onMapClick(position));
    }

    @Override
    public void onMapLongClick(LatLng position) {
        listeners.doOnEachCallback(listener -> listener.onMapLongClick(position));
    }

    @Override
    public void onMapDoubleClick(LatLng position) {
        listeners.doOnEachCallback(listener -> listener.onMapDoubleClick(position));
    }

    @Override
    public void onMapDragStarted() {
        listeners.doOnEachCallback(listener -> listener.onMapDragStarted());
    }

    @Override
    public void onMapDragging(PointF delta) {
        listeners.doOnEachCallback(listener -> listener.onMapDragging(delta));
    }

    @Override
    public void onMapDragEnded() {
        listeners.doOnEachCallback(listener -> listener.onMapDragEnded());
    }

    @Override
    public void onMapRotate(double bearing) {
        listeners.doOnEachCallback(listener -> listener.onMapRotate(bearing));
    }

    @Override
    public void onMapPanningStarted() {
        listeners.doOnEachCallback(listener -> listener.onMapPanningStarted());
    }

    @Override
    public void onMapPanningOngoing() {
        listeners.doOnEachCallback(listener -> listener.onMapPanningOngoing());
    }

    @Override
    public void onMapPanningEnded() {
        listeners.doOnEachCallback(listener -> listener.onMapPanningEnded());
    }
}
