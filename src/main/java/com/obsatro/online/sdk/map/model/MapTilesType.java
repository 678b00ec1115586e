/*
 * Lists tile kinds for the unified style, each tied to a lowercase string key that fromString uses
 * to restore the constant.
 */
package com.obsatro.online.sdk.map.model;

/**
 * Map tiles types to be used in unified style.
 */
@Deprecated
public enum MapTilesType {
    NONE("none"),
    VECTOR("vector"),
    RASTER("raster");

    private final String value;


    MapTilesType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches case-insensitively, so "RASTER" yields RASTER; an unmatched key throws
     * RuntimeException instead of returning null.
     */
    public static MapTilesType fromString(String value) {

        for (MapTilesType type : values()) {
            if (type.getValue().equals(value.toLowerCase())) {
                return type;
            }
        }
        throw new RuntimeException("Cannot restore MapTilesType from: " + value);
    }

}
