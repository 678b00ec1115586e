package com.obsatro.core.maps;

import com.obsatro.online.sdk.map.TomtomMapCallback;

/**
 * The map events the native map reports (camera, loading, rendering, style, initialisation); the same callbacks
 * as {@link TomtomMapCallback.OnMapChangedListener}, which the map's public listeners implement.
 */
public interface NativeOnMapChangedListener extends TomtomMapCallback.OnMapChangedListener {
}
