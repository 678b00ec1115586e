package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.jni.NativeObject;

import java.io.Serializable;

/**
 * A chevron that is drawn by a native object created on the map it is added to.
 */
abstract class ChevronOverlay implements Chevron, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Creates this chevron's native object on the given map.
     */
    void attachNativeObject(NativeObject mapView) {
        createNative(mapView);
    }

    /**
     * Subclasses create their native counterpart on the map view's native object.
     */
    abstract void createNative(NativeObject mapView);
}
