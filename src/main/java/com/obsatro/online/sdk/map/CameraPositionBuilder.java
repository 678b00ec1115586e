/*
 * Implements CameraAttrIds with the MapView attribute ids for camera focus latitude and longitude,
 * zoom, pitch and bearing. It keeps no state; each getter returns a fixed id.
 */
package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the camera position attributes of {@link MapView}.
 */
class CameraPositionBuilder implements CameraAttrIds {

    @Override
    public int getFocusLatitudeId() {
        return R.styleable.MapView_cameraFocusLatitude;
    }

    @Override
    public int getFocusLongitudeId() {
        return R.styleable.MapView_cameraFocusLongitude;
    }

    @Override
    public int getZoomId() {
        return R.styleable.MapView_cameraZoom;
    }

    @Override
    public int getPitchId() {
        return R.styleable.MapView_cameraPitch;
    }

    @Override
    public int getBearingId() {
        return R.styleable.MapView_cameraBearing;
    }
}
