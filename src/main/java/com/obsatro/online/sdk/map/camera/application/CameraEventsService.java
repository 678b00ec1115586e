package com.obsatro.online.sdk.map.camera.application;

import com.obsatro.online.sdk.common.Disposable;

/**
 * Turns the camera changes of the native map into the events of the camera channel.
 */
public interface CameraEventsService extends Disposable {

    /**
     * Until this is called, no camera change reaches the channel.
     */
    void startListeningForCameraChanges();

    void stopListeningForCameraChanges();

    /**
     * Ends a camera move in progress: its listeners are told it was cancelled.
     */
    void cancelEvents();
}
