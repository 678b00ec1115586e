/*
 * Serves one style JSON from a local HttpServer and builds a FragmentActivity whose MapFragment
 * gets MapProperties pointing at that URL, with STYLE_MERGER and a layer-set configuration. Setup
 * then waits until the map is handed back and the style's flow-lines layer exists. Only after that
 * does it attach a listener that counts finished style loads and failures. The tests toggle
 * traffic through TrafficSettings and swap styles through StyleSettings, and read layer visibility
 * via findLayerById. The runtime-style test awaits the counters in sequence: one load, one
 * failure, then loads two and three. The server is stopped after each test.
 */
package com.obsatro.online.sdk.map;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.obsatro.core.maps.MapChangedListenerAdapter;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.style.layers.Layer;
import com.obsatro.online.sdk.map.style.layers.Visibility;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.maps.NativeMap;

import static com.obsatro.online.sdk.map.MapHostTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The map styles job: a host screen whose MapFragment is made with MapProperties (a style URL the test
 * serves, map styles, a layer-set configuration); traffic shown and hidden through the style's layer sets; styles
 * changed at run time by URL and by JSON, a style that can't be had, and the default style.
 */
@RunWith(RobolectricTestRunner.class)
public class MapStyleTest {

    /**
     * Three sources whose names match layerSets(): base for map tiles, flow for traffic flow and
     * incidents for traffic incidents. Each source has one layer, and the tests read that layer's
     * visibility.
     */
    private static final String STYLE = "{\"sources\": {\"base\": {\"type\": \"vector\"}, \"flow\": {\"type\": \"vector\"},"
            + " \"incidents\": {\"type\": \"vector\"}},"
            + " \"layers\": [{\"id\": \"land\", \"type\": \"fill\", \"source\": \"base\"},"
            + " {\"id\": \"flow-lines\", \"type\": \"line\", \"source\": \"flow\"},"
            + " {\"id\": \"incident-icons\", \"type\": \"symbol\", \"source\": \"incidents\"}]}";

    /** A host screen with a MapFragment made from {@link #properties}. */
    public static class StyledHostActivity extends FragmentActivity {
        static MapProperties properties;
        /**
         * Collects each map the fragment hands back; setup waits for exactly one.
         */
        final List<TomtomMap> readyMaps = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(MapHostActivity.CONTAINER_ID);
            setContentView(container);
            MapFragment fragment = MapFragment.newInstance(properties);
            // commitNow adds the fragment synchronously, so it is already attached when
            // getAsyncMap is called on the next line.
            getSupportFragmentManager().beginTransaction().add(MapHostActivity.CONTAINER_ID, fragment).commitNow();
            fragment.getAsyncMap(readyMaps::add);
        }
    }

    private HttpServer server;
    private String styleUrl;
    private TomtomMap map;
    /**
     * Counts are only ever raised by the listener attached at the end of start(), so they begin at
     * zero once the first style has loaded.
     */
    private int stylesLoaded;
    private int failures;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port. The host comes from the standin.address
        // property and falls back to 127.0.0.1.
        server = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 0), 0);
        // Only this path is served, so the "missing" URL built in the runtime-style test gets
        // HttpServer's 404 for an unknown context.
        server.createContext("/styles/city.json", exchange -> {
            byte[] body = STYLE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body ends the exchange, after exactly body.length bytes as
            // announced in the header.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL is built from the address the server actually bound, including the port it
        // picked.
        styleUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/styles/city.json";

        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        NativeMap.reset();
        StyledHostActivity.properties = new MapProperties.Builder()
                .customStyleUri(styleUrl)
                .mapStyleSource(MapStyleSource.STYLE_MERGER)
                .layerSetConfiguration(layerSets())
                .cameraPosition(CameraPosition.builder(new LatLng(52.3731, 4.8925)).zoom(15).build())
                .build();
        StyledHostActivity host = Robolectric.buildActivity(StyledHostActivity.class).setup().get();
        // Two waits in order: first the map object, then the style from the URL, which is known to
        // be in once its flow-lines layer can be found.
        await("map ready", () -> host.readyMaps.size() == 1);
        map = host.readyMaps.get(0);
        await("style from the URL", () -> layer("flow-lines") != null);
        // Attached only after the first style is in, so that style's load is not counted and the
        // first runtime change raises stylesLoaded to 1.
        map.addOnMapChangedListener(new MapChangedListenerAdapter() {
            @Override
            public void onDidFinishLoadingStyle() {
                stylesLoaded++;
            }

            @Override
            public void onDidFailLoadingMap() {
                failures++;
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Maps each layer-set type to one source of STYLE. For the JSON style, only flow matches a
     * source.
     */
    private static LayerSetConfiguration layerSets() {
        return new LayerSetConfiguration.Builder().mapTilesConfiguration("base")
                .trafficFlowTilesConfiguration("flow").trafficIncidentsTilesConfiguration("incidents").build();
    }

    @Test
    public void theStyleFromTheUrlShowsItsLayerSetsAndTrafficGoesThroughThem() {
        // Before traffic is turned on, the map-tiles layer shows and the traffic-flow layer is
        // hidden.
        assertEquals(Visibility.VISIBLE, layer("land").getVisibility());
        assertEquals(Visibility.NONE, layer("flow-lines").getVisibility());

        TrafficSettings traffic = map.getTrafficSettings();
        traffic.turnOnTrafficFlowTiles();
        traffic.turnOnTrafficIncidents();
        assertTrue(traffic.isTrafficFlowEnabled());
        assertEquals(Visibility.VISIBLE, layer("flow-lines").getVisibility());
        assertEquals(Visibility.VISIBLE, layer("incident-icons").getVisibility());
        // Turning traffic off hides the incident layers as well as the flow layers.
        traffic.turnOffTraffic();
        assertFalse(traffic.isTrafficIncidentsEnabled());
        assertEquals(Visibility.NONE, layer("incident-icons").getVisibility());

        // the legacy styles' calls are refused on a map set up with map styles
        try {
            traffic.turnOnVectorTrafficFlowTiles();
            fail();
        } catch (UnsupportedStyleConfigurationException expected) {
        }
        try {
            map.tiles().raster();
            fail();
        } catch (UnsupportedStyleConfigurationException expected) {
        }
    }

    @Test
    public void stylesChangeAtRunTimeByJsonUrlOrToTheDefault() {
        StyleSettings styles = map.getStyleSettings();
        // night-flow uses the flow source, which layerSets() assigns to traffic flow, so it starts
        // hidden just as flow-lines did.
        styles.setStyleJson("{\"sources\": {\"night\": {\"type\": \"vector\"}, \"flow\": {\"type\": \"vector\"}},"
                + " \"layers\": [{\"id\": \"night-land\", \"source\": \"night\"}, {\"id\": \"night-flow\", \"source\": \"flow\"}]}", layerSets());
        await("json style", () -> stylesLoaded == 1);
        assertEquals(2, styles.getLayers().size());
        assertEquals(Visibility.NONE, layer("night-flow").getVisibility());

        // a style that can't be had leaves the one shown
        styles.setStyleUrl(styleUrl.replace("city", "missing"));
        // The failure shows up through onDidFailLoadingMap, and the JSON style's layers remain.
        await("failure", () -> failures == 1);
        assertTrue(styles.findLayerById("night-land").isPresent());

        styles.setStyleUrl(styleUrl, layerSets());
        // The awaited count is 2, not 3, because the failed URL did not raise stylesLoaded.
        await("url style", () -> stylesLoaded == 2);
        assertEquals(Visibility.NONE, layer("incident-icons").getVisibility());
        // two sources of one layer set type are both handed to the map
        assertEquals(2, new LayerSetConfigMapper().toNativeConfigValues(new LayerSetConfiguration.Builder()
                .trafficFlowTilesConfiguration("flow").trafficFlowTilesConfiguration("flow-night").build()).length);
        // The default style is told apart by its layers: it has no flow-lines but has roads.
        styles.loadDefaultStyle();
        await("default style", () -> stylesLoaded == 3);
        assertFalse(styles.findLayerById("flow-lines").isPresent());
        assertTrue(styles.findLayerById("roads").isPresent());
    }

    /**
     * Gives null when the layer is absent, which lets the await in start() poll until the style's
     * layer appears.
     */
    private Layer layer(String id) {
        return map.getStyleSettings().findLayerById(id).orNull();
    }
}
