package com.obsatro.online.sdk.map;

import java.io.Serializable;

/**
 * A route drawn on the map, made with {@link RouteBuilder}.
 */
public interface Route extends Serializable {

    /**
     * The id the map gave the route; pass it to the methods that take a routeId.
     */
    long getId();
}
