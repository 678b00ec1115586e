package com.obsatro.online.sdk.map.gestures.application;

import android.graphics.PointF;

import com.obsatro.online.sdk.common.location.LatLng;

/**
 * Listener of the gesture channel. Each event does nothing unless overridden, so a listener
 * implements only the events it needs.
 */
public interface GestureEventsListener {

    /** A tap at a screen point, in pixels. */
    default void onMapTap(float x, float y) {
    }

    /**
     * A long press at a screen point, in pixels. A drag starts with it.
     */
    default void onMapLongTap(float x, float y) {
    }

    /** A tap at a map position. */
    default void onMapClick(LatLng position) {
    }

    /**
     * A long press at a map position.
     */
    default void onMapLongClick(LatLng position) {
    }

    default void onMapDoubleClick(LatLng position) {
    }

    /** A drag after a long press begins. */
    default void onMapDragStarted() {
    }

    /** The drag moved by this many pixels since its last event. */
    default void onMapDragging(PointF delta) {
    }

    /**
     * The finger was lifted or the touch was cancelled.
     */
    default void onMapDragEnded() {
    }

    /** The map turned to this bearing, in degrees. */
    default void onMapRotate(double bearing) {
    }

    /**
     * One-finger panning moves the map, unlike a drag.
     */
    default void onMapPanningStarted() {
    }

    default void onMapPanningOngoing() {
    }

    default void onMapPanningEnded() {
    }
}
