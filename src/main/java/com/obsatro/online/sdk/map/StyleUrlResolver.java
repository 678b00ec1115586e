/*
 * Each getter returns the index of one camera focus attribute within the MapFragment styleable
 * set: the two corners of the area as separate latitude and longitude attributes, then pitch and
 * bearing.
 */
package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the camera focus area attributes of {@link MapFragment}.
 */
class StyleUrlResolver implements CameraFocusAttrs {

    /**
     * Each getter only returns a constant index; no attribute value is read here.
     */
    @Override
    public int topLeftLatitude() {
        return R.styleable.MapFragment_focusAreaTopLeftLatitude;
    }

    @Override
    public int topLeftLongitude() {
        return R.styleable.MapFragment_focusAreaTopLeftLongitude;
    }

    @Override
    public int bottomRightLatitude() {
        return R.styleable.MapFragment_focusAreaBottomRightLatitude;
    }

    @Override
    public int bottomRightLongitude() {
        return R.styleable.MapFragment_focusAreaBottomRightLongitude;
    }

    @Override
    public int pitch() {
        return R.styleable.MapFragment_focusAreaPitch;
    }

    @Override
    public int bearing() {
        return R.styleable.MapFragment_focusAreaBearing;
    }
}
