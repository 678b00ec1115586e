package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the camera position attributes.
 */
interface CameraAttrIds {

    /**
     * Each getter returns a styleable index, not an attribute value.
     */
    int getFocusLatitudeId();

    int getFocusLongitudeId();

    int getZoomId();

    int getPitchId();

    int getBearingId();
}
