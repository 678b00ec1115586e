package com.obsatro.online.sdk.map.style.layers;

/**
 * Whether a layer is drawn; the values are the native codes.
 */
public enum Visibility {
    NONE(0),
    VISIBLE(1);

    private final int value;

    Visibility(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse of getValue: any code other than 0 or 1 throws IllegalArgumentException, never
     * returns null.
     */
    public static Visibility fromInt(int value) {
        for (Visibility visibility : values()) {
            if (visibility.value == value) {
                return visibility;
            }
        }
        throw new IllegalArgumentException("No visibility for " + value);
    }
}
