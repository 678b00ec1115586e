package com.obsatro.core.maps;

/**
 * How one layer set of a style shows when the style loads (read by the native map).
 */
public class LayerSetConfigValue {

    private final NativeLayerSet layerSet;
    private final String sourceId;
    private final NativeLayerSetVisibility visibility;

    public LayerSetConfigValue(NativeLayerSet layerSet, String sourceId, NativeLayerSetVisibility visibility) {
        this.layerSet = layerSet;
        this.sourceId = sourceId;
        this.visibility = visibility;
    }

    public NativeLayerSet getLayerSet() {
        return layerSet;
    }

    public String getSourceId() {
        return sourceId;
    }

    public NativeLayerSetVisibility getVisibility() {
        return visibility;
    }
}
