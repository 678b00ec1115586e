package com.obsatro.online.sdk.map.snapshot

import android.graphics.Bitmap

/**
 * A callback interface used to get the snapshot and its result.
 */
interface SnapshotCallback {

    /**
     * Called when the map view snapshot is taken.
     *
     * @param snapshot bitmap representation of the map view
     */
    fun onSuccess(snapshot: Bitmap)

    /**
     * Called when an error occurs during taking the map view snapshot.
     *
     * @param error a Throwable object with error description
     */
    fun onError(error: Throwable)
}
