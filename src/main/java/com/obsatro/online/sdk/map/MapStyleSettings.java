/*
 * Exposes style control as a thin facade over two collaborators. Whole-style loading goes to
 * MapStyleService, by URL, by JSON or as the default, optionally with a layer set configuration.
 * Per-item edits and lookups of layers, sources and images go to the style that MapViewController
 * returns. The class holds no state of its own, so every call works on whatever style the
 * controller holds at that moment.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.map.style.images.Image;
import com.obsatro.online.sdk.map.style.layers.Layer;
import com.obsatro.online.sdk.map.style.sources.Source;

import java.util.List;

class MapStyleSettings implements StyleSettings {

    private MapViewController mapViewController;
    private MapStyleService mapService;

    MapStyleSettings(MapViewController mapViewController, MapStyleService mapService) {
        this.mapViewController = mapViewController;
        this.mapService = mapService;
    }

    @Override
    public void setStyleUrl(String url) {
        mapService.setStyleUrl(url);
    }

    @Override
    public void setStyleUrl(String url, LayerSetConfiguration layerSetConfig) {
        mapService.setStyleUrl(url, layerSetConfig);
    }

    @Override
    public void setStyleJson(String json) {
        mapService.setStyleJson(json);
    }

    @Override
    public void setStyleJson(String json, LayerSetConfiguration layerSetConfig) {
        mapService.setStyleJson(json, layerSetConfig);
    }

    @Override
    public void loadDefaultStyle() {
        mapService.loadDefaultStyle();
    }

    @Override
    public void addLayer(Layer layer) {
        // getStyle() is fetched anew on each call rather than kept in a field, so edits made after
        // setStyleUrl or setStyleJson reach whichever style the controller holds then.
        mapViewController.getStyle().addLayer(layer);
    }

    @Override
    public void removeLayer(String layerId) {
        mapViewController.getStyle().removeLayer(layerId);
    }

    @Override
    public Optional<Layer> findLayerById(String layerId) {
        return mapViewController.getStyle().findLayerById(layerId);
    }

    @Override
    public List<Layer> findLayersById(String layerId) {
        return mapViewController.getStyle().findLayersById(layerId);
    }

    @Override
    public List<Layer> findLayersBySourceLayerId(String sourceLayerId) {
        return mapViewController.getStyle().findLayersBySourceLayerId(sourceLayerId);
    }

    @Override
    public List<Layer> getLayers() {
        return mapViewController.getStyle().getLayers();
    }

    /**
     * Both ids pass through unchanged; the first names the layer that moves, the second the layer
     * it is placed behind.
     */
    @Override
    public void moveLayerBehind(String idToMove, String idToBeMovedBehind) {
        mapViewController.getStyle().moveLayerBehind(idToMove, idToBeMovedBehind);
    }

    @Override
    public void addSource(Source source) {
        mapViewController.getStyle().addSource(source);
    }

    @Override
    public void removeSource(String sourceId) {
        mapViewController.getStyle().removeSource(sourceId);
    }

    @Override
    public Optional<Source> findSourceById(String sourceId) {
        return mapViewController.getStyle().findSourceById(sourceId);
    }

    @Override
    public Optional<Image> findImageById(String imageId) {
        return mapViewController.getStyle().findImageById(imageId);
    }

    @Override
    public void removeImage(String imageId) {
        mapViewController.getStyle().removeImage(imageId);
    }

    @Override
    public void addImage(Image image) {
        mapViewController.getStyle().addImage(image);
    }
}
