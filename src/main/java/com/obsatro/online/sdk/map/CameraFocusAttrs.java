package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the camera focus area attributes.
 */
interface CameraFocusAttrs {

    /**
     * Corners of the area: top-left and bottom-right, each by latitude and longitude.
     */
    int topLeftLatitude();

    int topLeftLongitude();

    int bottomRightLatitude();

    int bottomRightLongitude();

    int pitch();

    int bearing();
}
