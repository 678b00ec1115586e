/*
 * Produces a bitmap of a map view whose map is rendered on a SurfaceView. On API 24 and above it
 * first copies the surface pixels with PixelCopy into a bitmap sized to the surface. It then draws
 * the map view over that same bitmap and passes the result to the SnapshotCallback. copySurface
 * reports through SurfaceCopyCallback, and takeSnapshot turns its string errors into
 * MapSnapshotException.
 */
package com.obsatro.online.sdk.map.snapshot

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Handler
import android.view.PixelCopy
import android.view.SurfaceView
import com.obsatro.online.sdk.map.MapView

class DefaultSnapshotter(private val mapView: MapView, private val surfaceId: Int) : Snapshotter {

    override fun takeSnapshot(callback: SnapshotCallback) {
        // Below API 24 the callback gets the error at once and nothing is copied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            callback.onError(MapSnapshotException(API_NOT_SUPPORTED_EXCEPTION))
            return
        }
        // A missing view with surfaceId throws here instead of reaching the callback.
        val surfaceView = mapView.findViewById<SurfaceView>(surfaceId)!!
        copySurface(surfaceView, object : SurfaceCopyCallback {
            override fun onSuccess(bitmap: Bitmap) {
                // Hide the SurfaceView while drawing the map view so the copied surface pixels stay in the bitmap
                surfaceView.alpha = 0f
                mapView.draw(Canvas(bitmap))
                // Alpha is reset to 1, not to its earlier value.
                surfaceView.alpha = 1f
                callback.onSuccess(bitmap)
            }

            override fun onError(message: String) {
                callback.onError(MapSnapshotException(message))
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun copySurface(surfaceView: SurfaceView, callback: SurfaceCopyCallback) {
        // The bitmap matches the surface's current size; a zero width or height makes createBitmap
        // throw, and that error goes to the callback.
        val bitmap = try {
            Bitmap.createBitmap(surfaceView.width, surfaceView.height, Bitmap.Config.ARGB_8888)
        } catch (e: IllegalArgumentException) {
            callback.onError("Couldn't create bitmap of the SurfaceView")
            return
        }
        // Handler() uses the calling thread's Looper, so the result callbacks run on that thread.
        PixelCopy.request(surfaceView, bitmap, PixelCopy.OnPixelCopyFinishedListener { copyResult ->
            if (copyResult != PixelCopy.SUCCESS) {
                callback.onError("Couldn't create bitmap of the SurfaceView")
            } else {
                callback.onSuccess(bitmap)
            }
        }, Handler())
    }

    companion object {

        const val API_NOT_SUPPORTED_EXCEPTION =
            "Map snapshot is only supported for API 24 and above."
    }

}
