package com.obsatro.online.sdk.map.camera.application;

import com.obsatro.online.sdk.map.CameraPosition;

/**
 * Listener of the camera channel: the camera's moves and its new positions.
 */
public interface CameraEventsListener {

    void onCameraChanged(CameraPosition cameraPosition);

    void onCameraMoveStarted();

    void onCameraMove();

    void onCameraMoveFinished();

    void onCameraMoveCanceled();

    /**
     * Centre is in screen pixels, worked out from the camera centre with pixelForLatLng.
     */
    void onMapViewPortChanged(float centerX, float centerY, double zoom, float bearing, float pitch);
}
