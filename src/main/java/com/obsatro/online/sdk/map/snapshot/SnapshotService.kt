package com.obsatro.online.sdk.map.snapshot

/**
 * Provides a service for map view snapshot.
 */
interface SnapshotService {

    /**
     * Registers new snapshotter.
     *
     */
    fun setSnapshotter(snapshotter: Snapshotter)

    /**
     * Takes a snapshot of the currently displayed map view.
     *
     * Requires API 24 for actual functionality. When used with API less than 24 calls onError method of the callback.
     *
     * @param callback the listener that will respond to the result of the asynchronous action.
     */
    fun takeSnapshot(callback: SnapshotCallback)
}
