package com.obsatro.online.sdk.map.model;

/**
 * The map seen from above (2D) or tilted (3D).
 */
public enum MapModeType {
    /**
     * The constants carry no value of their own; name() or ordinal() identify them.
     */
    MODE_2D,
    MODE_3D
}
