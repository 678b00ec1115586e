/*
 * Answers point and box queries for the features a map draws. at and in each turn their screen
 * input into a hit test. The synchronized query then walks the style's layer list from its end to
 * its start. It skips any layer whose source name is not registered in the style, any layer that
 * drawn rejects for visibility or zoom, and any layer missing from a non-empty id list. For each
 * remaining layer, read parses the source's data string anew, passes filters the features, the hit
 * test checks them, and toSdk converts the ones that match. passes evaluates only == and != over
 * get and literal arguments and lets any other filter through. Hit tests project coordinates with
 * map.toScreen, and a polygon also matches when the point, or a box's centre, lies inside its
 * outer ring by even-odd crossing and outside every hole.
 */
package standin.maps;

import android.graphics.PointF;

import com.google.common.base.Optional;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.obsatro.online.sdk.common.geojson.Feature;
import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.geojson.Properties;
import com.obsatro.online.sdk.common.geojson.geometry.Geometry;
import com.obsatro.online.sdk.common.geojson.geometry.LineString;
import com.obsatro.online.sdk.common.geojson.geometry.MultiLineStringBuilder;
import com.obsatro.online.sdk.common.geojson.geometry.MultiPointBuilder;
import com.obsatro.online.sdk.common.geojson.geometry.PointBuilder;
import com.obsatro.online.sdk.common.geojson.geometry.PolygonBuilder;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.style.layers.Visibility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the renderer's rendered-features queries: the features of a map's style drawn at a screen point or
 * in a screen box. A feature is drawn when its layer is visible at the map's zoom, draws from a GeoJSON source that
 * holds it (the data the SDK or the style JSON gave, in the SDK's own GeoJSON form or the plain one) and passes the
 * layer's filter; top layer first. Screen values are in the density-independent units the Java side sends.
 */
final class RenderedFeatures {

    private RenderedFeatures() {
    }

    /** A feature of a source, read from its GeoJSON: geometry kind, coordinate parts, properties, id. */
    private static final class Source {
        String kind;
        List<List<LatLng>> parts = new ArrayList<>();
        JsonObject properties;
        String id;
    }

    static FeatureCollection at(NativeMap map, double x, double y, int radius, List<String> layers) {
        return query(map, layers, (source) -> hit(map, source, x, y, radius));
    }

    static FeatureCollection in(NativeMap map, double x1, double y1, double x2, double y2, List<String> layers) {
        double left = Math.min(x1, x2), right = Math.max(x1, x2), top = Math.min(y1, y2), bottom = Math.max(y1, y2);
        return query(map, layers, (source) -> inBox(map, source, left, top, right, bottom));
    }

    private interface Hit {
        boolean test(Source feature);
    }

    private static synchronized FeatureCollection query(NativeMap map, List<String> layerIds, Hit hit) {
        List<Feature> found = new ArrayList<>();
        StyleStore.MapStyle style = StyleStore.style(map.mapHandle);
        List<Long> layers = new ArrayList<>(style.layers);
        for (int i = layers.size() - 1; i >= 0; i--) {
            StyleStore.StyleObject layer = StyleStore.object(layers.get(i));
            Long sourceHandle = style.sources.get((String) layer.properties.get("source"));
            if (sourceHandle == null || !drawn(map, layer) || layerIds != null && !layerIds.isEmpty() && !layerIds.contains(layer.id())) {
                continue;
            }
            Object data = StyleStore.object(sourceHandle).properties.get("data");
            for (Source feature : data instanceof String ? read((String) data) : new ArrayList<Source>()) {
                if (passes(layer.properties.get("filter"), feature) && hit.test(feature)) {
                    found.add(toSdk(feature));
                }
            }
        }
        return new FeatureCollection(found);
    }

    private static boolean drawn(NativeMap map, StyleStore.StyleObject layer) {
        Object visibility = layer.properties.get("visibility");
        Object min = layer.properties.get("minzoom");
        Object max = layer.properties.get("maxzoom");
        return (visibility == null || (Integer) visibility == Visibility.VISIBLE.getValue())
                && (min == null || map.zoom >= (Float) min) && (max == null || map.zoom < (Float) max);
    }

    // ---------------------------------------------------------------- filters

    /** A filter as the layer keeps it: operator and arguments, copied out of the expression objects it was set from. */
    static Map<String, Object> expression(long handle) {
        Map<String, Object> properties = new LinkedHashMap<>(StyleStore.object(handle).properties);
        Object arguments = properties.get("arguments");
        if (arguments instanceof List) {
            List<Object> resolved = new ArrayList<>();
            for (Object argument : (List<?>) arguments) {
                resolved.add(argument instanceof Long ? expression((Long) argument) : argument);
            }
            properties.put("arguments", resolved);
        }
        return properties;
    }

    @SuppressWarnings("unchecked")
    private static boolean passes(Object filter, Source feature) {
        if (!(filter instanceof Map)) {
            return true;
        }
        Map<String, Object> expression = (Map<String, Object>) filter;
        Object operator = expression.get("operator");
        if (!"==".equals(operator) && !"!=".equals(operator)) {
            return true;
        }
        List<Object> arguments = (List<Object>) expression.get("arguments");
        boolean equal = same(value(arguments.get(0), feature), value(arguments.get(1), feature));
        return "==".equals(operator) == equal;
    }

    @SuppressWarnings("unchecked")
    private static Object value(Object argument, Source feature) {
        Map<String, Object> expression = (Map<String, Object>) argument;
        if ("get".equals(expression.get("operator"))) {
            JsonElement value = feature.properties == null ? null : feature.properties.get((String) expression.get("property"));
            if (value == null || !value.isJsonPrimitive()) {
                return null;
            }
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            return primitive.isNumber() ? (Object) primitive.getAsDouble()
                    : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
        }
        return expression.get("value");
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    // ---------------------------------------------------------------- hits

    private static boolean hit(NativeMap map, Source feature, double x, double y, double radius) {
        for (List<LatLng> part : feature.parts) {
            if ("Point".equals(feature.kind) || "MultiPoint".equals(feature.kind)) {
                for (LatLng point : part) {
                    PointF p = map.toScreen(point.getLatitude(), point.getLongitude());
                    if (Math.hypot(p.x - x, p.y - y) <= radius) {
                        return true;
                    }
                }
            } else if (map.distanceToLine(x, y, part) <= radius) {
                return true;
            }
        }
        return "Polygon".equals(feature.kind) && insidePolygon(map, feature, x, y);
    }

    private static boolean inBox(NativeMap map, Source feature, double left, double top, double right, double bottom) {
        for (List<LatLng> part : feature.parts) {
            for (LatLng point : part) {
                PointF p = map.toScreen(point.getLatitude(), point.getLongitude());
                if (p.x >= left && p.x <= right && p.y >= top && p.y <= bottom) {
                    return true;
                }
            }
        }
        return "Polygon".equals(feature.kind) && insidePolygon(map, feature, (left + right) / 2, (top + bottom) / 2);
    }

    /** Inside the outer ring and in none of the holes. */
    private static boolean insidePolygon(NativeMap map, Source feature, double x, double y) {
        for (int i = 0; i < feature.parts.size(); i++) {
            if (inside(map, feature.parts.get(i), x, y) != (i == 0)) {
                return false;
            }
        }
        return !feature.parts.isEmpty();
    }

    private static boolean inside(NativeMap map, List<LatLng> ring, double x, double y) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            PointF a = map.toScreen(ring.get(i).getLatitude(), ring.get(i).getLongitude());
            PointF b = map.toScreen(ring.get(j).getLatitude(), ring.get(j).getLongitude());
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }

    // ---------------------------------------------------------------- GeoJSON

    /** The features of a source's data: a feature collection, one feature or a bare geometry. */
    private static List<Source> read(String data) {
        List<Source> features = new ArrayList<>();
        JsonElement root = JsonParser.parseString(data);
        if (!root.isJsonObject()) {
            return features;
        }
        JsonObject object = root.getAsJsonObject();
        if (object.has("features")) {
            for (JsonElement feature : object.getAsJsonArray("features")) {
                features.add(feature(feature.getAsJsonObject()));
            }
        } else if ("Feature".equals(string(object, "type"))) {
            features.add(feature(object));
        } else {
            Source bare = new Source();
            geometry(object, bare);
            features.add(bare);
        }
        return features;
    }

    private static Source feature(JsonObject json) {
        Source feature = new Source();
        if (json.has("geometry") && json.get("geometry").isJsonObject()) {
            geometry(json.getAsJsonObject("geometry"), feature);
        }
        if (json.has("properties") && json.get("properties").isJsonObject()) {
            JsonObject properties = json.getAsJsonObject("properties");
            // the SDK's Properties keep their JSON as text
            feature.properties = properties.size() == 1 && properties.has("json") && properties.get("json").isJsonPrimitive()
                    ? JsonParser.parseString(properties.get("json").getAsString()).getAsJsonObject() : properties;
        }
        feature.id = json.has("id") && json.get("id").isJsonPrimitive() ? json.get("id").getAsString() : null;
        return feature;
    }

    /** Coordinates of a geometry, in the plain GeoJSON form or the SDK's (rings and lines as objects). */
    private static void geometry(JsonObject json, Source into) {
        into.kind = string(json, "type");
        if (json.has("exteriorRing")) {
            into.parts.add(line(json.getAsJsonObject("exteriorRing").getAsJsonArray("coordinates")));
            for (JsonElement ring : json.getAsJsonArray("interiorRings")) {
                into.parts.add(line(ring.getAsJsonObject().getAsJsonArray("coordinates")));
            }
            return;
        }
        JsonArray coordinates = json.has("coordinates") ? json.getAsJsonArray("coordinates") : new JsonArray();
        if ("Point".equals(into.kind)) {
            JsonArray single = new JsonArray();
            single.add(coordinates);
            into.parts.add(line(single));
        } else if ("LineString".equals(into.kind) || "MultiPoint".equals(into.kind)) {
            into.parts.add(line(coordinates));
        } else {
            for (JsonElement part : coordinates) {
                into.parts.add(line(part.isJsonObject() ? part.getAsJsonObject().getAsJsonArray("coordinates") : part.getAsJsonArray()));
            }
        }
    }

    private static List<LatLng> line(JsonArray coordinates) {
        List<LatLng> points = new ArrayList<>();
        for (JsonElement pair : coordinates) {
            points.add(new LatLng(pair.getAsJsonArray().get(1).getAsDouble(), pair.getAsJsonArray().get(0).getAsDouble()));
        }
        return points;
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : null;
    }

    /** The SDK's feature for a drawn one, as the engine hands it over. */
    private static Feature toSdk(Source feature) {
        Geometry geometry;
        List<LineString> lines = new ArrayList<>();
        for (List<LatLng> part : feature.parts) {
            lines.add(new LineString(part));
        }
        switch (feature.kind == null ? "" : feature.kind) {
            case "Point":
                geometry = PointBuilder.create(feature.parts.get(0).get(0)).build();
                break;
            case "MultiPoint":
                geometry = MultiPointBuilder.create(feature.parts.get(0)).build();
                break;
            case "LineString":
                geometry = lines.get(0);
                break;
            case "Polygon":
                geometry = PolygonBuilder.create(lines.get(0), lines.subList(1, lines.size())).build();
                break;
            default:
                geometry = MultiLineStringBuilder.create(lines).build();
        }
        Optional<Properties> properties = feature.properties == null ? Optional.<Properties>absent()
                : Optional.of(new Properties(feature.properties.toString()));
        return new Feature(properties, Optional.of(geometry), Optional.fromNullable(feature.id));
    }
}
