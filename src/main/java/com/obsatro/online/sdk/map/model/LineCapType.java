package com.obsatro.online.sdk.map.model;

/**
 * How the ends of a route line are drawn; the value is the style's name for it.
 */
public enum LineCapType {
    BUTT("butt"),
    ROUND("round"),
    SQUARE("square");

    /**
     * The lowercase style name; pass getValue(), since name() gives the uppercase constant.
     */
    private final String value;

    LineCapType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
