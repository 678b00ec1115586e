/*
 * Lists map layer detail levels, each tied to a lowercase string key that fromString uses to
 * restore the constant.
 */
package com.obsatro.online.sdk.map.model;

/**
 * Map layer types. This defines how much details will be displayed.
 */
@Deprecated
public enum MapLayersType {
    NONE("none"),
    BASIC("basic"),
    LABELS("labels"),
    HYBRID("hybrid");

    private final String value;


    MapLayersType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Lowercases the input before comparing, so "Labels" yields LABELS; an unknown key throws
     * RuntimeException, and null fails on toLowerCase.
     */
    public static MapLayersType fromString(String value) {

        for (MapLayersType type : values()) {
            if (type.getValue().equals(value.toLowerCase())) {
                return type;
            }
        }

        throw new RuntimeException("Cannot restore MapLayersType from: " + value);
    }
}
