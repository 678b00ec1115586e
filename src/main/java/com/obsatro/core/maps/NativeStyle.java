/*
 * Implements Style by passing each call to a static native method, together with the map handle
 * taken from a NativeMapView at construction. Adding a layer, source or image hands the object's
 * own native handle to the map. The object is then looked up again by the id read before the add,
 * and the nativeHandle and nativeMapHandle of the found object are copied onto the caller's
 * object. Single lookups wrap the nullable native result in a Guava Optional. List lookups return
 * the native list unchanged.
 */
package com.obsatro.core.maps;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.map.style.Style;
import com.obsatro.online.sdk.map.style.images.Image;
import com.obsatro.online.sdk.map.style.layers.Layer;
import com.obsatro.online.sdk.map.style.sources.Source;

import java.util.List;

class NativeStyle implements Style {

    /**
     * Assigned only in the constructor and passed as the first argument of every native call.
     */
    private long mapHandle;

    public NativeStyle(final NativeMapView mapView) {
        // The handle is read once here. The style keeps using this value afterwards, whatever
        // later happens to mapView.
        this.mapHandle = mapView.getNativeHandle();
    }

    @Override
    public void addLayer(final Layer layer) {
        // The id is read before the native add because the lookup in updateLayerHandles needs it
        // afterwards.
        final String layerId = layer.getId();
        nativeAddLayer(mapHandle, layer.getNativeHandle());
        // The cast throws ClassCastException for any Layer that is not a NativeLayer, and it does
        // so after the native add has already taken place.
        updateLayerHandles((NativeLayer) layer, layerId);
    }

    private void updateLayerHandles(final NativeLayer layer, final String layerId) {
        // Optional.get throws IllegalStateException if, after the add, the map reports no layer
        // with this id.
        final NativeLayer addedLayer = (NativeLayer) findLayerById(layerId).get();
        // After this step, the caller's layer object carries the handles of the layer the map
        // reports under its id.
        layer.nativeHandle = addedLayer.nativeHandle;
        layer.nativeMapHandle = addedLayer.nativeMapHandle;
    }

    @Override
    public void removeLayer(final String layerId) {
        nativeRemoveLayer(mapHandle, layerId);
    }

    @Override
    public Optional<Layer> findLayerById(String layerId) {
        // fromNullable turns a null native result into an absent Optional instead of returning
        // null.
        return Optional.fromNullable(nativeFindLayerById(mapHandle, layerId));
    }

    @Override
    public List<Layer> findLayersById(String layerIdRegexp) {
        return nativeFindLayersById(mapHandle, layerIdRegexp);
    }

    @Override
    public List<Layer> findLayersBySourceLayerId(final String sourceId) {
        return nativeFindLayersBySourceLayerId(mapHandle, sourceId);
    }

    @Override
    public List<Layer> getLayers() {
        return nativeGetLayers(mapHandle);
    }

    @Override
    public void moveLayerBehind(final String id, final String beforeId) {
        // id and beforeId are passed to the native call as the layer to move and the reference
        // layer.
        nativeMoveLayerBefore(mapHandle, id, beforeId);
    }

    @Override
    public void addSource(final Source source) {
        final String sourceId = source.getId();
        nativeAddSource(mapHandle, source.getNativeHandle());
        // Same pattern as addLayer: the object must be a NativeSource, and a failed lookup throws
        // IllegalStateException.
        updateSourceHandles((NativeSource) source, sourceId);
    }

    private void updateSourceHandles(final NativeSource source, final String sourceId) {
        // Copies the handles of the source the map reports for this id onto the caller's source.
        final NativeSource addedSource = (NativeSource) findSourceById(sourceId).get();
        source.nativeHandle = addedSource.nativeHandle;
        source.nativeMapHandle = addedSource.nativeMapHandle;
    }

    @Override
    public void removeSource(final String sourceId) {
        nativeRemoveSource(mapHandle, sourceId);
    }

    @Override
    public Optional<Source> findSourceById(final String sourceId) {
        return Optional.fromNullable(nativeFindSourceById(mapHandle, sourceId));
    }

    @Override
    public Optional<Image> findImageById(final String id) {
        return Optional.fromNullable(nativeFindImageById(mapHandle, id));
    }

    @Override
    public void removeImage(final String id) {
        nativeRemoveImage(mapHandle, id);
    }

    @Override
    public void addImage(final Image image) {
        final String id = image.getId();
        nativeAddImage(mapHandle, image.getNativeHandle());
        // Same pattern as addLayer: the object must be a NativeImage, and the id read before the
        // add is used to find it again.
        updateImageHandles((NativeImage) image, id);
    }

    private void updateImageHandles(final NativeImage origImage, final String id) {
        // Optional.get throws IllegalStateException when no image with this id is found after the
        // add.
        final NativeImage addedImage = (NativeImage) findImageById(id).get();
        origImage.nativeHandle = addedImage.nativeHandle;
        origImage.nativeMapHandle = addedImage.nativeMapHandle;
    }

    /**
     * All native methods are static and take the map handle explicitly, so none of them reads
     * instance state.
     */
    public static native void nativeRemoveLayer(long nativeMap, String layerId);

    public static native List<Layer> nativeFindLayersById(long nativeMap, String layerIdRegexp);

    public static native List<Layer> nativeFindLayersBySourceLayerId(long nativeMap, String layerIdRegexp);

    public static native void nativeMoveLayerBefore(long nativeMap, String layerId, String referenceLayerId);

    public static native void nativeAddLayer(long nativeMap, long nativeMapLayer);

    public static native List<Layer> nativeGetLayers(long nativeMap);

    public static native Layer nativeFindLayerById(long nativeMap, String layerId);

    public static native void nativeDestroy(long nativeMap);

    public static native void nativeRemoveSource(long nativeMap, String sourceId);

    public static native void nativeAddSource(long nativeMap, long nativeSource);

    public static native Source nativeFindSourceById(long nativeMap, String sourceId);

    public static native Image nativeFindImageById(long nativeMap, String id);

    public static native void nativeRemoveImage(long nativeMap, String id);

    public static native void nativeAddImage(long nativeMap, long origNativeImage);

}
