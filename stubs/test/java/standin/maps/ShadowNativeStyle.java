package standin.maps;

import com.obsatro.online.sdk.map.style.images.Image;
import com.obsatro.online.sdk.map.style.layers.Layer;
import com.obsatro.online.sdk.map.style.sources.Source;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the native methods of the SDK's NativeStyle (the style of a native map): layers, sources and images
 * kept by {@link StyleStore} for the map handle.
 */
@Implements(className = "com.obsatro.core.maps.NativeStyle")
public class ShadowNativeStyle {

    @Implementation
    protected static void nativeRemoveLayer(long nativeMap, String layerId) {
        StyleStore.StyleObject layer = StyleStore.layerById(nativeMap, layerId);
        if (layer != null) {
            StyleStore.style(nativeMap).layers.remove(layer.handle);
        }
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected static List<Layer> nativeFindLayersById(long nativeMap, String layerIdRegexp) {
        return (List<Layer>) (List<?>) StyleStore.layers(nativeMap, Pattern.compile(layerIdRegexp), null);
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected static List<Layer> nativeFindLayersBySourceLayerId(long nativeMap, String layerIdRegexp) {
        return (List<Layer>) (List<?>) StyleStore.layers(nativeMap, null, layerIdRegexp);
    }

    /** Moves the layer to just below the reference layer. */
    @Implementation
    protected static void nativeMoveLayerBefore(long nativeMap, String layerId, String referenceLayerId) {
        StyleStore.StyleObject layer = StyleStore.layerById(nativeMap, layerId);
        StyleStore.StyleObject reference = StyleStore.layerById(nativeMap, referenceLayerId);
        if (layer != null && reference != null) {
            List<Long> layers = StyleStore.style(nativeMap).layers;
            layers.remove(layer.handle);
            layers.add(layers.indexOf(reference.handle), layer.handle);
        }
    }

    @Implementation
    protected static void nativeAddLayer(long nativeMap, long nativeMapLayer) {
        StyleStore.StyleObject layer = StyleStore.attach(StyleStore.object(nativeMapLayer), nativeMap);
        nativeRemoveLayer(nativeMap, layer.id());
        StyleStore.style(nativeMap).layers.add(layer.handle);
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected static List<Layer> nativeGetLayers(long nativeMap) {
        return (List<Layer>) (List<?>) StyleStore.layers(nativeMap, null, null);
    }

    @Implementation
    protected static Layer nativeFindLayerById(long nativeMap, String layerId) {
        return (Layer) StyleStore.wrap(StyleStore.layerById(nativeMap, layerId));
    }

    /**
     * Frees nothing in this stub; the map's style objects stay in StyleStore until reset.
     */
    @Implementation
    protected static void nativeDestroy(long nativeMap) {
    }

    @Implementation
    protected static void nativeRemoveSource(long nativeMap, String sourceId) {
        StyleStore.style(nativeMap).sources.remove(sourceId);
    }

    @Implementation
    protected static void nativeAddSource(long nativeMap, long nativeSource) {
        StyleStore.StyleObject source = StyleStore.attach(StyleStore.object(nativeSource), nativeMap);
        StyleStore.style(nativeMap).sources.put(source.id(), source.handle);
    }

    @Implementation
    protected static Source nativeFindSourceById(long nativeMap, String sourceId) {
        Long handle = StyleStore.style(nativeMap).sources.get(sourceId);
        return handle == null ? null : (Source) StyleStore.wrap(StyleStore.object(handle));
    }

    @Implementation
    protected static Image nativeFindImageById(long nativeMap, String id) {
        Long handle = StyleStore.style(nativeMap).images.get(id);
        return handle == null ? null : (Image) StyleStore.wrap(StyleStore.object(handle));
    }

    @Implementation
    protected static void nativeRemoveImage(long nativeMap, String id) {
        StyleStore.style(nativeMap).images.remove(id);
    }

    @Implementation
    protected static void nativeAddImage(long nativeMap, long origNativeImage) {
        StyleStore.StyleObject image = StyleStore.attach(StyleStore.object(origNativeImage), nativeMap);
        StyleStore.style(nativeMap).images.put(image.id(), image.handle);
    }

    /** The ids of a map's layers in drawing order, for tests. */
    public static List<String> layerIds(long mapHandle) {
        List<String> ids = new ArrayList<>();
        for (long handle : StyleStore.style(mapHandle).layers) {
            ids.add(StyleStore.object(handle).id());
        }
        return ids;
    }

    static Map<String, Object> properties(long handle) {
        return StyleStore.object(handle).properties;
    }
}
