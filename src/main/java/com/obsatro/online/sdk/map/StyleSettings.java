package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.style.Style;

/**
 * Style loading plus the layers, sources and images of the loaded style.
 */
public interface StyleSettings extends MapStyleService, Style {
}
