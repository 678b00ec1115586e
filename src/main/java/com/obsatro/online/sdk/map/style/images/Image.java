package com.obsatro.online.sdk.map.style.images;

/**
 * An image of the map style.
 */
public interface Image {

    String getId();

    /**
     * The handle of the native image; getId is what Style.findImageById matches.
     */
    long getNativeHandle();
}
