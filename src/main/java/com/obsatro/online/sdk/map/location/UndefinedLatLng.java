package com.obsatro.online.sdk.map.location;

import com.obsatro.online.sdk.common.location.LatLng;

/**
 * Stands for "no position given" where a position cannot be null.
 */
public class UndefinedLatLng extends LatLng {

    /**
     * Explicit so serialized instances stay readable across recompiles of this unchanged class.
     */
    private static final long serialVersionUID = 1L;

    public UndefinedLatLng() {
        super();
    }
}
