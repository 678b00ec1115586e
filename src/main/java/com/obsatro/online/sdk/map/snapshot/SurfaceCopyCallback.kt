/*
 * Reports a surface copy result: the filled bitmap, or a plain error message.
 */
package com.obsatro.online.sdk.map.snapshot

import android.graphics.Bitmap

interface SurfaceCopyCallback {
    fun onSuccess(bitmap: Bitmap)
    fun onError(message: String)
}
