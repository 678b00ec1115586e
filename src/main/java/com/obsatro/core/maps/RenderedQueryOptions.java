package com.obsatro.core.maps;

import java.util.List;

/**
 * Options of a rendered-features query, read by the native map.
 */
public class RenderedQueryOptions {

    /**
     * Ids of the style layers to look in; null or empty means all.
     */
    public List<String> layers;
}
