package com.obsatro.online.sdk.map.model;

/**
 * How the corners of a route line are drawn; the value is the style's name for it.
 */
public enum LineJoinType {
    BEVEL("bevel"),
    ROUND("round"),
    MITER("miter");

    /**
     * The lowercase style name; pass getValue(), since name() gives the uppercase constant.
     */
    private final String value;

    LineJoinType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
