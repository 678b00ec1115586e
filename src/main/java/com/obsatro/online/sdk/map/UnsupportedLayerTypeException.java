package com.obsatro.online.sdk.map;

/**
 * Class for internal use only
 * For SDK internal use only
 *
 */
class UnsupportedLayerTypeException extends RuntimeException {

    /**
     * Fails with a NullPointerException if type is null.
     */
    UnsupportedLayerTypeException(LayerSetType type) {
        super("Unsupported layer type: " + type.name());
    }
}
