/*
 * Checks what the bundled-style map does with tile and layer choices, language and geopolitical
 * view, and with style objects added at run time. Sources and layers added through StyleSettings
 * get drawn, and the three rendered-feature queries (screen rectangle, point, coordinates) must
 * find them. The queries must honour layer id lists, filters and minimum zoom. The last test
 * round-trips the GeoJSON model through Gson. The helpers build point features with a "kind"
 * property and collect ids from query results.
 */
package com.obsatro.online.sdk.map;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.geojson.Feature;
import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.geojson.Properties;
import com.obsatro.online.sdk.common.geojson.geometry.Geometry;
import com.obsatro.online.sdk.common.geojson.geometry.LineString;
import com.obsatro.online.sdk.common.geojson.geometry.MultiPointBuilder;
import com.obsatro.online.sdk.common.geojson.geometry.Point;
import com.obsatro.online.sdk.common.geojson.geometry.PointBuilder;
import com.obsatro.online.sdk.common.geojson.geometry.Polygon;
import com.obsatro.online.sdk.common.geojson.geometry.PolygonBuilder;
import com.obsatro.online.sdk.common.gson.GsonFactory;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.model.MapLayersType;
import com.obsatro.online.sdk.map.model.MapTilesType;
import com.obsatro.online.sdk.map.style.expression.ComparisonExpression;
import com.obsatro.online.sdk.map.style.expression.GetExpression;
import com.obsatro.online.sdk.map.style.expression.LiteralExpression;
import com.obsatro.online.sdk.map.style.images.ImageFactory;
import com.obsatro.online.sdk.map.style.layers.LayerFactory;
import com.obsatro.online.sdk.map.style.sources.GeoJsonSource;
import com.obsatro.online.sdk.map.style.sources.SourceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs on a map with the bundled styles: legacy tiles and layers, language and geopolitical view, the
 * style object API (sources, layers, filter expressions, images) and the rendered-feature queries
 * (at a point, at coordinates, in a screen rectangle) that find what those objects draw; the GeoJSON model.
 */
@RunWith(RobolectricTestRunner.class)
public class MapStyleObjectsTest extends MapJobBase {

    /**
     * The cafe and bar are about 0.0005 degrees of latitude and 0.002 of longitude apart, so both
     * are on screen at zoom 15 around the cafe.
     */
    private static final LatLng CAFE = new LatLng(52.3731, 4.8925);
    private static final LatLng BAR = new LatLng(52.3736, 4.8945);

    @Test
    public void legacyTilesLayersLanguageAndGeopoliticalView() {
        UiSettings ui = map.getUiSettings();
        // Vector tiles are the starting state.
        assertEquals(MapTilesType.VECTOR, ui.getMapTilesType());
        map.layers().hybrid();
        map.tiles().raster();
        assertEquals(MapTilesType.RASTER, ui.getMapTilesType());
        assertEquals(MapLayersType.HYBRID, ui.getMapLayersType());
        map.layers().labels();
        // renderer is inherited; its tileType shows what the labels layer choice passed down.
        assertEquals("labels", renderer.tileType);
        // Turning tiles off reads back as MapTilesType.NONE.
        map.tiles().off();
        assertEquals(MapTilesType.NONE, ui.getMapTilesType());

        map.setLanguage("de-DE");
        map.setGeopoliticalView("IN");
        assertEquals("de-DE", renderer.language);
        assertEquals("IN", renderer.geopoliticalView);
    }

    @Test
    public void styleObjectsDrawFeaturesThatTheQueriesFind() {
        camera(CAFE.getLatitude(), CAFE.getLongitude(), 15);
        StyleSettings style = map.getStyleSettings();
        GeoJsonSource places = SourceFactory.createGeoJsonSource("places");
        places.setGeoJson(new FeatureCollection(Arrays.asList(place(CAFE, "cafe", "c1"), place(BAR, "bar", "b1"))));
        style.addSource(places);
        // The park is a closed square ring, with the first and last corners equal, spanning
        // longitudes 4.8905 to 4.8915 and latitudes 52.3721 to 52.3726; GeoJSON puts longitude
        // first.
        style.addSource(SourceFactory.createSource("{\"id\": \"parks\", \"type\": \"geojson\", \"data\": {\"type\": \"Feature\", \"id\": \"park\","
                + " \"geometry\": {\"type\": \"Polygon\", \"coordinates\": [[[4.8905, 52.3721], [4.8915, 52.3721], [4.8915, 52.3726],"
                + " [4.8905, 52.3726], [4.8905, 52.3721]]]}}}"));
        style.addLayer(LayerFactory.createLayer("{\"id\": \"parks\", \"type\": \"fill\", \"source\": \"parks\"}"));
        // minzoom 14 is why the places vanish when the camera drops to zoom 13 below.
        style.addLayer(LayerFactory.createLayer("{\"id\": \"places\", \"type\": \"symbol\", \"source\": \"places\", \"minzoom\": 14}"));
        // The layer added last is at the end of getLayers.
        assertEquals("places", last(style));

        RectF screen = new RectF(0, 0, mapView.getWidth(), mapView.getHeight());
        DisplaySettings display = map.getDisplaySettings();
        // Three features are found: cafe, bar and park, all inside the full-screen rectangle, with
        // no layer restriction (null).
        assertEquals(3, display.featuresInScreenRect(screen, null).getFeatures().size());
        assertEquals("b1", display.featuresAtPoint(at(BAR), null).getFeatures().get(0).getId().get());
        // The point 52.37235, 4.8910 lies inside the park square (52.3721 to 52.3726, 4.8905 to
        // 4.8915), and only the park is there.
        assertEquals(1, display.featuresAtCoordinates(new LatLng(52.37235, 4.8910), null).getFeatures().size());
        // Passing a list of layer ids limits the query to those layers, so only the park is left.
        assertEquals(Collections.singletonList("park"), ids(display.featuresInScreenRect(screen, Collections.singletonList("parks"))));

        // a filter keeps only the cafe; below the layer's minimum zoom the places are not drawn at all
        style.findLayerById("places").get().setFilter(ComparisonExpression.eq(GetExpression.get("kind"), LiteralExpression.string("cafe")));
        // The filter drops the bar; the results list the cafe before the park.
        assertEquals(Arrays.asList("c1", "park"), ids(display.featuresInScreenRect(screen, null)));
        Feature cafe = display.featuresAtCoordinates(CAFE, null).getFeatures().get(0);
        // Properties come back as the same JSON text the place helper wrote.
        assertEquals("{\"kind\":\"cafe\"}", cafe.getProperties().get().getProperties().get());
        camera(CAFE.getLatitude(), CAFE.getLongitude(), 13);
        // The park lies south-west of the cafe, so it isn't hit at these coordinates either.
        assertTrue(display.featuresAtCoordinates(CAFE, null).getFeatures().isEmpty());

        // moveLayerBehind puts places directly below parks; with parks last, places becomes second
        // last.
        style.moveLayerBehind("places", "parks");
        assertEquals("places", style.getLayers().get(style.getLayers().size() - 2).getId());
        style.removeLayer("parks");
        style.removeSource("parks");
        assertFalse(style.findSourceById("parks").isPresent());

        // A 4×4 bitmap is enough to register an image under an id.
        style.addImage(ImageFactory.createImage("pin", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals("pin", style.findImageById("pin").get().getId());
        style.removeImage("pin");
        assertFalse(style.findImageById("pin").isPresent());
    }

    @Test
    public void theGeoJsonModelSerialisesAndParsesBack() {
        // The ring closes on its first point, (1, 2), so a triangle has four positions.
        LineString ring = new LineString(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4), new LatLng(1, 5), new LatLng(1, 2)));
        Polygon polygon = PolygonBuilder.create(ring, new ArrayList<LineString>()).build();
        Point point = PointBuilder.create(CAFE).build();
        // The second feature has no properties and no id, which checks that absent optionals
        // survive the round trip.
        FeatureCollection collection = new FeatureCollection(Arrays.asList(place(CAFE, "cafe", "c1"),
                new Feature(Optional.<Properties>absent(), Optional.<Geometry>of(polygon), Optional.<String>absent())));

        // Point JSON writes longitude before latitude: CAFE (52.3731, 4.8925) becomes
        // [4.8925,52.3731].
        assertTrue(point.toJson(), point.toJson().contains("\"coordinates\":[4.8925,52.3731]"));
        // Comparing the toJson output of the original and the parsed copy catches any field lost
        // along the way.
        FeatureCollection parsed = new GsonFactory().createGsonSupportGeoJsonObjects().fromJson(collection.toJson(), FeatureCollection.class);
        assertEquals(collection.toJson(), parsed.toJson());
        Feature first = parsed.getFeatures().get(0);
        assertEquals("c1", first.getId().get());
        assertEquals("{\"kind\":\"cafe\"}", first.getProperties().get().getProperties().get());
        assertEquals(CAFE, ((Point) first.getGeometry().get()).getCoordinates());
        // Four coordinates come back: the closed triangle ring built above.
        assertEquals(4, ((Polygon) parsed.getFeatures().get(1).getGeometry().get()).getExteriorRing().getCoordinates().size());
        // A multipoint built from coordinates alone has no bounding box.
        assertFalse(MultiPointBuilder.create(Arrays.asList(CAFE, BAR)).build().getBoundingBox().isPresent());
    }

    /**
     * Properties hold raw JSON text such as {"kind":"cafe"}, which is what the filter's
     * get("kind") reads.
     */
    private static Feature place(LatLng at, String kind, String id) {
        return new Feature(Optional.of(new Properties("{\"kind\":\"" + kind + "\"}")),
                Optional.<Geometry>of(PointBuilder.create(at).build()), Optional.of(id));
    }

    /**
     * Needs at least one layer; on an empty list get(-1) throws.
     */
    private static String last(StyleSettings style) {
        return style.getLayers().get(style.getLayers().size() - 1).getId();
    }

    private static List<String> ids(FeatureCollection features) {
        List<String> ids = new ArrayList<>();
        for (Feature feature : features.getFeatures()) {
            // orNull keeps features that have no id as null entries, so positions still line up
            // with the query result.
            ids.add(feature.getId().orNull());
        }
        return ids;
    }
}
