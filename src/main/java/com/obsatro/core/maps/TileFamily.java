package com.obsatro.core.maps;

@Deprecated
public enum TileFamily {
    /** None family. */
    NONE(0),
    /** Raster tiles. */
    RASTER(1),
    /** Vector tiles. */
    VECTOR(2);


    private final int value;

    /**
     * The int values are part of the native contract and must stay stable: 0 is NONE, 1 is RASTER
     * and 2 is VECTOR.
     */
    TileFamily(int value) {
        this.value = value;
    }
    /**
     * Get int value of the tile family type.
     *
     * @return Int value of the tile family.
     */
    public int getValue() {
        return value;
    }

    /**
     * Get {@link TileFamily} from int value.
     *
     * @param value Int value to be converted.
     * @return {@link TileFamily} if known value otherwise throws IllegalArgumentException
     * @throws java.lang.IllegalArgumentException if value is unknown
     */
    public static TileFamily fromInt(final int value) {
        // A linear scan is fine for three constants; for example, fromInt(2) returns VECTOR.
        for (final TileFamily tileFamily : TileFamily.values()) {
            if (tileFamily.getValue() == value) {
                return tileFamily;
            }
        }
        // Any value outside 0 to 2 fails loudly instead of falling back to NONE.
        throw new IllegalArgumentException("Unsupported TileFamily value: " + value);
    }
}
