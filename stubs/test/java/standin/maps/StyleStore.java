package standin.maps;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsatro.online.sdk.map.style.layers.Visibility;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the renderer's style objects (layers, sources, images, expressions and values, text settings): each
 * is kept by its handle with its properties. Objects made by the factories belong to no map (map handle 0); adding
 * one to a map's style keeps a copy there under a new handle, which the style's find methods give out wrapped in
 * the SDK's Java classes (NativeLayer, NativeGeoJsonSource, NativeImageSource, NativeImage).
 */
public final class StyleStore {

    /** A style object: its kind ("layer", "geojson", "image-source", "image", "expression", ...) and properties. */
    public static final class StyleObject {
        public final long handle;
        public long mapHandle;
        public final String kind;
        public final Map<String, Object> properties = new HashMap<>();

        StyleObject(long handle, String kind) {
            this.handle = handle;
            this.kind = kind;
        }

        public String id() {
            return (String) properties.get("id");
        }
    }

    /** The objects of one map's style, in drawing order. */
    public static final class MapStyle {
        public final List<Long> layers = new ArrayList<>();
        public final Map<String, Long> sources = new LinkedHashMap<>();
        public final Map<String, Long> images = new LinkedHashMap<>();
    }

    private static final Map<Long, StyleObject> OBJECTS = new HashMap<>();
    private static final Map<Long, MapStyle> STYLES = new HashMap<>();

    private StyleStore() {
    }

    static synchronized void reset() {
        OBJECTS.clear();
        STYLES.clear();
    }

    public static synchronized StyleObject object(long handle) {
        StyleObject object = OBJECTS.get(handle);
        // An unknown handle gives a new "none" object that is not stored, so properties put on it
        // are lost.
        return object != null ? object : new StyleObject(handle, "none");
    }

    public static synchronized StyleObject create(String kind) {
        StyleObject object = new StyleObject(NativeMap.newId(), kind);
        OBJECTS.put(object.handle, object);
        return object;
    }

    static synchronized void dispose(long handle) {
        StyleObject object = OBJECTS.get(handle);
        // Objects attached to a map are never released here; only map-less ones are.
        if (object != null && object.mapHandle == 0) {
            OBJECTS.remove(handle);
        }
    }

    public static synchronized MapStyle style(long mapHandle) {
        return STYLES.computeIfAbsent(mapHandle, h -> new MapStyle());
    }

    /**
     * A style is loaded into a map: its layers and sources from the style JSON when there is one, else the few
     * layers of the stand-in's default style.
     */
    static synchronized void load(long mapHandle, String json) {
        MapStyle style = style(mapHandle);
        style.layers.clear();
        style.sources.clear();
        style.images.clear();
        JsonObject root = json != null ? JsonParser.parseString(json).getAsJsonObject() : defaultStyle();
        if (root.has("sources")) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("sources").entrySet()) {
                JsonObject source = entry.getValue().getAsJsonObject().deepCopy();
                source.addProperty("id", entry.getKey());
                style.sources.put(entry.getKey(), attach(sourceFromJson(source), mapHandle).handle);
            }
        }
        if (root.has("layers")) {
            for (JsonElement layer : root.getAsJsonArray("layers")) {
                style.layers.add(attach(layerFromJson(layer.getAsJsonObject()), mapHandle).handle);
            }
        }
    }

    /** The style JSON behind a style URL (http, https, file), as the engine fetches it; null when it can't be had. */
    static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            String json = new String(readAll(in), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).isJsonObject() ? json : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Shows or hides every layer of a map's style drawn from the source (a layer set is the layers of its source). */
    static synchronized void showSource(long mapHandle, String sourceId, boolean visible) {
        for (long handle : style(mapHandle).layers) {
            StyleObject layer = object(handle);
            if (sourceId != null && sourceId.equals(layer.properties.get("source"))) {
                layer.properties.put("visibility", visible ? Visibility.VISIBLE.getValue() : Visibility.NONE.getValue());
            }
        }
    }

    private static JsonObject defaultStyle() {
        return JsonParser.parseString("{\"sources\": {\"vectorTiles\": {\"type\": \"vector\"}}, \"layers\": ["
                + "{\"id\": \"background\", \"type\": \"background\"},"
                + "{\"id\": \"water\", \"type\": \"fill\", \"source\": \"vectorTiles\", \"source-layer\": \"water\"},"
                + "{\"id\": \"roads\", \"type\": \"line\", \"source\": \"vectorTiles\", \"source-layer\": \"roads\"},"
                + "{\"id\": \"road labels\", \"type\": \"symbol\", \"source\": \"vectorTiles\", \"source-layer\": \"roads\"},"
                + "{\"id\": \"poi\", \"type\": \"symbol\", \"source\": \"vectorTiles\", \"source-layer\": \"poi\"}]}")
                .getAsJsonObject();
    }

    /**
     * Only id, source, source-layer, zoom range and visibility are kept from the layer JSON in
     * this stub; paint and other layout properties are dropped.
     */
    static synchronized StyleObject layerFromJson(JsonObject json) {
        StyleObject layer = create("layer");
        layer.properties.put("id", string(json, "id"));
        layer.properties.put("source", string(json, "source"));
        layer.properties.put("source-layer", string(json, "source-layer"));
        layer.properties.put("minzoom", json.has("minzoom") ? json.get("minzoom").getAsFloat() : (float) NativeMap.MIN_ZOOM);
        layer.properties.put("maxzoom", json.has("maxzoom") ? json.get("maxzoom").getAsFloat() : (float) NativeMap.MAX_ZOOM);
        boolean hidden = json.has("layout") && json.getAsJsonObject("layout").has("visibility")
                && "none".equals(json.getAsJsonObject("layout").get("visibility").getAsString());
        layer.properties.put("visibility", hidden ? Visibility.NONE.getValue() : Visibility.VISIBLE.getValue());
        return layer;
    }

    static synchronized StyleObject sourceFromJson(JsonObject json) {
        String type = string(json, "type");
        StyleObject source = create("image".equals(type) ? "image-source" : "geojson".equals(type) ? "geojson" : "source");
        source.properties.put("id", string(json, "id"));
        source.properties.put("type", type);
        source.properties.put("url", string(json, "url"));
        if (json.has("data")) {
            source.properties.put("data", json.get("data").toString());
        }
        return source;
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : null;
    }

    /** A copy of a map-less object, kept in the map's style under a new handle. */
    static synchronized StyleObject attach(StyleObject original, long mapHandle) {
        StyleObject copy = original;
        if (original.mapHandle != mapHandle) {
            copy = create(original.kind);
            copy.properties.putAll(original.properties);
        }
        copy.mapHandle = mapHandle;
        return copy;
    }

    /** The Java object the SDK knows a style object by. */
    static Object wrap(StyleObject object) {
        if (object == null) {
            return null;
        }
        String className;
        switch (object.kind) {
            case "layer":
                className = "com.obsatro.core.maps.NativeLayer";
                break;
            case "geojson":
            case "source":
                className = "com.obsatro.core.maps.NativeGeoJsonSource";
                break;
            case "image-source":
                className = "com.obsatro.core.maps.NativeImageSource";
                break;
            // Every other kind, expressions and values included, is wrapped as NativeImage.
            default:
                className = "com.obsatro.core.maps.NativeImage";
        }
        try {
            return ReflectionHelpers.callConstructor(Class.forName(className, true, StyleStore.class.getClassLoader()),
                    ClassParameter.from(long.class, object.handle), ClassParameter.from(long.class, object.mapHandle));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Object> layers(long mapHandle, Pattern idPattern, String sourceLayer) {
        List<Object> found = new ArrayList<>();
        for (long handle : style(mapHandle).layers) {
            StyleObject layer = object(handle);
            if ((idPattern == null || layer.id() != null && idPattern.matcher(layer.id()).matches())
                    && (sourceLayer == null || sourceLayer.equals(layer.properties.get("source-layer")))) {
                found.add(wrap(layer));
            }
        }
        return found;
    }

    static synchronized StyleObject layerById(long mapHandle, String id) {
        for (long handle : style(mapHandle).layers) {
            if (id != null && id.equals(object(handle).id())) {
                return object(handle);
            }
        }
        return null;
    }
}
