/*
 * Wraps snapshot failure messages so SnapshotCallback.onError receives a Throwable.
 */
package com.obsatro.online.sdk.map.snapshot

class MapSnapshotException(message: String) : Exception(message)
