package com.obsatro.online.sdk.map;

import java.io.Serializable;
import java.util.Objects;

/**
 * One layer set entry: a type, a source id and a visibility.
 */
class LayerSetItem implements Serializable {
    private LayerSetType layerSetType;
    private String sourceId;
    private LayerSetVisibility layerSetVisibility;

    LayerSetItem(LayerSetType layerSetType, String sourceId, LayerSetVisibility layerSetVisibility) {

        this.layerSetType = layerSetType;
        this.sourceId = sourceId;
        this.layerSetVisibility = layerSetVisibility;
    }

    String getSourceId() {
        return sourceId;
    }

    LayerSetVisibility getLayerSetVisibility() {
        return layerSetVisibility;
    }

    LayerSetType getLayerSetType() {
        return layerSetType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LayerSetItem that = (LayerSetItem) o;
        // Equality and hash use only the type, so a set holds at most one item per layer set type,
        // whatever the source or visibility.
        return layerSetType == that.layerSetType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(layerSetType);
    }
}
