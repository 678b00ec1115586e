/*
 * Takes a map snapshot and reports its bitmap or error through SnapshotCallback.
 */
package com.obsatro.online.sdk.map.snapshot

interface Snapshotter {
    fun takeSnapshot(callback: SnapshotCallback)
}
