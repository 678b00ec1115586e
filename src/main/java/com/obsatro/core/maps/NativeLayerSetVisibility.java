package com.obsatro.core.maps;

public enum NativeLayerSetVisibility {
    Visible,
    None
}
