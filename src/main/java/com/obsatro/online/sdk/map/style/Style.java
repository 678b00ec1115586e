package com.obsatro.online.sdk.map.style;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.map.style.images.Image;
import com.obsatro.online.sdk.map.style.layers.Layer;
import com.obsatro.online.sdk.map.style.sources.Source;

import java.util.List;

/**
 * The loaded map style: its layers, sources and images.
 */
public interface Style {

    void addLayer(Layer layer);

    void removeLayer(String layerId);

    /**
     * Guava Optional: absent when no layer has this id, so callers check isPresent().
     */
    Optional<Layer> findLayerById(String layerId);

    /**
     * @param layerIdRegexp a regular expression the layer ids are matched against
     */
    List<Layer> findLayersById(String layerIdRegexp);

    List<Layer> findLayersBySourceLayerId(String sourceLayerId);

    List<Layer> getLayers();

    void moveLayerBehind(String idToMove, String idToBeMovedBehind);

    void addSource(Source source);

    void removeSource(String sourceId);

    /**
     * Sources and images are looked up by the id their getId returns.
     */
    Optional<Source> findSourceById(String sourceId);

    Optional<Image> findImageById(String imageId);

    void removeImage(String imageId);

    void addImage(Image image);
}
