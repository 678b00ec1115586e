package com.obsatro.online.sdk.map.style.layers;

public class LayerFactory {

    /**
     * Creates a layer from its JSON description.
     */
    public static Layer createLayer(String source) {
        // Parsing and validation of the JSON happen entirely on the native side.
        return nativeCreateLayer(source);
    }

    private static native Layer nativeCreateLayer(String source);
}
