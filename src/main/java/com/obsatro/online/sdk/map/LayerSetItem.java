/*
 * One entry of a layer set configuration, holding a layer set type, a source id and a visibility.
 * The values are stored without validation, and the class is serializable.
 */
package com.obsatro.online.sdk.map;

import java.io.Serializable;
import java.util.Objects;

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

    /**
     * Visibility takes no part, so two items that differ only in visibility are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LayerSetItem that = (LayerSetItem) o;
        // Equality and hash use the type and the source, so a set holds one item per source of a
        // layer set type.
        return layerSetType == that.layerSetType && Objects.equals(sourceId, that.sourceId);
    }

    /**
     * Hashes the same two fields that equals compares, so equal items always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(layerSetType, sourceId);
    }
}
