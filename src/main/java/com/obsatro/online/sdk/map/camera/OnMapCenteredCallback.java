package com.obsatro.online.sdk.map.camera;

/**
 * Told when a camera move started by centerOn has ended: reached its position, or cancelled
 * (by another move, a gesture or the map being paused).
 */
public interface OnMapCenteredCallback {

    /**
     * Called once the camera has reached the requested position.
     */
    void onFinish();

    void onCancel();
}
