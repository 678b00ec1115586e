/*
 * Supplies the MapView attribute ids for the camera focus area: latitude and longitude of the
 * top-left and bottom-right corners, plus pitch and bearing. It holds no state, and each getter
 * returns a fixed id, so one instance can be shared and read in any order.
 */
package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the camera focus area attributes of {@link MapView}.
 */
class CameraFocusAreaBuilder implements CameraFocusAttrs {

    @Override
    public int topLeftLatitude() {
        return R.styleable.MapView_focusAreaTopLeftLatitude;
    }

    @Override
    public int topLeftLongitude() {
        return R.styleable.MapView_focusAreaTopLeftLongitude;
    }

    @Override
    public int bottomRightLatitude() {
        return R.styleable.MapView_focusAreaBottomRightLatitude;
    }

    @Override
    public int bottomRightLongitude() {
        return R.styleable.MapView_focusAreaBottomRightLongitude;
    }

    @Override
    public int pitch() {
        return R.styleable.MapView_focusAreaPitch;
    }

    @Override
    public int bearing() {
        return R.styleable.MapView_focusAreaBearing;
    }
}
