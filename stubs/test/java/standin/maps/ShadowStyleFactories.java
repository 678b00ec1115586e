/*
 * Shadows the SDK's layer, source and image factories. Layers and sources come from style JSON
 * parsed by StyleStore, while GeoJSON and image sources are made from an id, plus corner
 * coordinates for image sources. Images keep only their id and size; the pixel bytes are dropped.
 * Each result comes back wrapped in its SDK class with map handle 0.
 */
package standin.maps;

import com.google.gson.JsonParser;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.style.images.Image;
import com.obsatro.online.sdk.map.style.images.ImageFactory;
import com.obsatro.online.sdk.map.style.layers.Layer;
import com.obsatro.online.sdk.map.style.layers.LayerFactory;
import com.obsatro.online.sdk.map.style.sources.GeoJsonSource;
import com.obsatro.online.sdk.map.style.sources.ImageSource;
import com.obsatro.online.sdk.map.style.sources.Source;
import com.obsatro.online.sdk.map.style.sources.SourceFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Stand-ins for the native factories of style objects (the renderer parses the JSON and makes the objects): layers
 * and sources from their style JSON, images from their pixels, kept by {@link StyleStore}, belonging to no map yet.
 */
public final class ShadowStyleFactories {

    private ShadowStyleFactories() {
    }

    @Implements(LayerFactory.class)
    public static class ShadowLayerFactory {

        @Implementation
        protected static Layer nativeCreateLayer(String source) {
            return (Layer) StyleStore.wrap(StyleStore.layerFromJson(JsonParser.parseString(source).getAsJsonObject()));
        }
    }

    @Implements(SourceFactory.class)
    public static class ShadowSourceFactory {

        @Implementation
        protected static Source nativeCreateSource(String source) {
            return (Source) StyleStore.wrap(StyleStore.sourceFromJson(JsonParser.parseString(source).getAsJsonObject()));
        }

        @Implementation
        protected static GeoJsonSource nativeCreateGeoJsonSource(String id) {
            StyleStore.StyleObject source = StyleStore.create("geojson");
            source.properties.put("id", id);
            source.properties.put("type", "geojson");
            return (GeoJsonSource) StyleStore.wrap(source);
        }

        @Implementation
        protected static ImageSource nativeCreateImageSource(String id, LatLng[] coordinatesArray) {
            StyleStore.StyleObject source = StyleStore.create("image-source");
            source.properties.put("id", id);
            source.properties.put("type", "image");
            source.properties.put("coordinates", Arrays.asList(coordinatesArray));
            return (ImageSource) StyleStore.wrap(source);
        }
    }

    @Implements(ImageFactory.class)
    public static class ShadowImageFactory {

        @Implementation
        protected static Image nativeCreateImage(String imageId, int width, int height, byte[] pixels) {
            StyleStore.StyleObject image = StyleStore.create("image");
            image.properties.put("id", imageId);
            image.properties.put("size", new int[]{width, height});
            return (Image) StyleStore.wrap(image);
        }
    }
}
