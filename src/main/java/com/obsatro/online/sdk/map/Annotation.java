package com.obsatro.online.sdk.map;

/**
 * Something put on the map under an id.
 */
public interface Annotation {

    /**
     * The id the annotation is found and removed by on the map.
     */
    long getId();
}
