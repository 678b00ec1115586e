package com.obsatro.online.sdk.map.camera.application;

import com.obsatro.online.sdk.common.Disposable;
import com.obsatro.online.sdk.map.AnimationDuration;
import com.obsatro.online.sdk.map.CameraFocusArea;
import com.obsatro.online.sdk.map.CameraPosition;
import com.obsatro.online.sdk.map.camera.OnMapCenteredCallback;

/**
 * Moves the camera to a position or an area.
 */
public interface CameraService extends Disposable {

    /**
     * Without a callback the caller is not told when the move ends or is cancelled.
     */
    void centerOn(CameraPosition cameraPosition);

    void centerOn(CameraPosition cameraPosition, OnMapCenteredCallback callback);

    void centerOn(CameraFocusArea cameraFocusArea, AnimationDuration animationDuration);

    void centerOn(CameraFocusArea cameraFocusArea, AnimationDuration animationDuration, OnMapCenteredCallback callback);

    /**
     * Stops a camera move started here; its callback is told it was cancelled.
     */
    void cancelCentering();
}
