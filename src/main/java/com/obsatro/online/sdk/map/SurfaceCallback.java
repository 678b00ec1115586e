/*
 * Relays Android surface lifecycle events to a MapView: creation updates the map configuration and
 * starts rendering, size or format changes update the map surface, and destruction stops rendering
 * before the controller destroys its surface.
 */
package com.obsatro.online.sdk.map;

import android.view.SurfaceHolder;

import timber.log.Timber;

class SurfaceCallback implements SurfaceHolder.Callback {

    private MapView mapView;

    SurfaceCallback(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.v("surfaceCreated(holder = " + holder + ")");

        // The configuration is updated from the holder before the renderer starts.
        mapView.updateMapConfig(holder);
        mapView.startRenderer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Timber.v("surfaceChanged(holder = " + holder + ", format = " + format + ", width = " + width + ", height = " + height + ")");

        mapView.updateMapSurface(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.v("surfaceDestroyed(holder = " + holder + ")");

        mapView.stopRenderer();
        mapView.mapViewController.destroySurface();
    }
}
