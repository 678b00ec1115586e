/*
 * Implements CameraAttrIds with the MapFragment attribute ids for camera focus latitude and
 * longitude, zoom, pitch and bearing, in parallel with the MapView set of the same interface. It
 * keeps no state; every getter returns a fixed id.
 */
package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the camera position attributes of {@link MapFragment}.
 */
class MapColorResolver implements CameraAttrIds {

    @Override
    public int getFocusLatitudeId() {
        return R.styleable.MapFragment_cameraFocusLatitude;
    }

    @Override
    public int getFocusLongitudeId() {
        return R.styleable.MapFragment_cameraFocusLongitude;
    }

    @Override
    public int getZoomId() {
        return R.styleable.MapFragment_cameraZoom;
    }

    @Override
    public int getPitchId() {
        return R.styleable.MapFragment_cameraPitch;
    }

    @Override
    public int getBearingId() {
        return R.styleable.MapFragment_cameraBearing;
    }
}
