package com.obsatro.online.sdk.map;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.online.sdk.common.location.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.maps.NativeMap;
import standin.maps.ShadowCopyrightsServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host job: a host screen with a MapFragment gets the map through getAsyncMap, shows it with its controls and
 * copyright caption, and keeps it over pause/resume and a rotation (state saved and restored through Room).
 */
@RunWith(RobolectricTestRunner.class)
public class MapHostTest {

    private ActivityController<MapHostActivity> host;

    @Before
    public void start() {
        // a display of 60 frames a second: the map's render loop draws a frame each 16 ms of the looper's clock
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // NativeMap is reset before the activity is built, so checks on NativeMap.all() later in a
        // test see only the maps of that test.
        NativeMap.reset();
        host = Robolectric.buildActivity(MapHostActivity.class).setup();
        await("map ready", () -> host.get().readyMaps.size() == 1);
    }

    @Test
    public void hostScreenShowsTheMapWithControlsAndCaption() {
        MapView mapView = (MapView) host.get().mapFragment.getView();
        TomtomMap map = host.get().readyMaps.get(0);
        // The caption is awaited rather than asserted, as it may be set after the map is ready.
        await("copyright caption", () -> ShadowCopyrightsServices.CAPTION.equals(caption(mapView)));

        // mapSurfaceBackground must be GONE while the surface view itself is shown.
        assertEquals(View.GONE, mapView.findViewById(R.id.mapSurfaceBackground).getVisibility());
        // Both control sets are shown first, because isShown is true only when the view and all
        // its ancestors are visible.
        map.getUiSettings().getZoomingControlsView().show();
        map.getUiSettings().getPanningControlsView().show();
        for (int id : new int[]{R.id.mapSurfaceView, R.id.zoomingControls, R.id.panningControls,
                R.id.centerOnCurrentLocation, R.id.logo_image_view, R.id.copyright_text_view}) {
            // The resource entry name is the failure message, so a failing check names the view
            // that is not shown.
            assertTrue(mapView.getResources().getResourceEntryName(id), mapView.findViewById(id).isShown());
        }
        // A positive width shows the surface has been laid out, not just made visible.
        assertTrue(mapView.findViewById(R.id.mapSurfaceView).getWidth() > 0);
        assertNotNull("the current-location button's image", ((ImageView) mapView.findViewById(R.id.centerOnCurrentLocation)).getDrawable());

        // asked again once the map is ready, the map comes at once, once
        host.get().mapFragment.getAsyncMap(host.get().readyMaps::add);
        // For a map that is already ready, the callback runs before getAsyncMap returns: the size
        // is 2 without any looper run, and the same TomtomMap instance comes again.
        assertEquals(2, host.get().readyMaps.size());
        assertSame(map, host.get().readyMaps.get(1));
    }

    @Test
    public void mapKeepsWorkingAfterPauseAndResume() {
        MapView mapView = (MapView) host.get().mapFragment.getView();
        TomtomMap map = host.get().readyMaps.get(0);
        host.pause().stop();
        ((TextView) mapView.findViewById(R.id.copyright_text_view)).setText("");
        host.start().resume();
        await("caption again", () -> ShadowCopyrightsServices.CAPTION.equals(caption(mapView)));

        map.centerOn(52.37, 4.89, 12);
        // The centre is awaited to within 1e-4 degrees, and the zoom must then be exactly 12.
        await("camera", () -> Math.abs(map.getCenterOfMap().getLatitude() - 52.37) < 1e-4);
        assertEquals(12, map.getZoomLevel(), 1e-9);

        // leaving the screen for good (no state saved) releases the native map
        host.pause().stop().destroy();
        // NativeMap.all() lists the native maps still held; after a destroy with no saved state it
        // must be empty.
        assertTrue(NativeMap.all().isEmpty());
    }

    @Test
    public void rotationRestoresTheMapStateFromTheDatabase() {
        TomtomMap map = host.get().readyMaps.get(0);
        map.centerOn(48.85, 2.35, 10);
        map.addMarker(new MarkerBuilder(new LatLng(48.86, 2.34)));
        await("camera", () -> Math.abs(map.getCenterOfMap().getLatitude() - 48.85) < 1e-4);

        // a rotation: the activity saves its state and goes, a new one in landscape starts from that state
        Bundle state = new Bundle();
        // Unlike the destroy in the pause test, this one follows saveInstanceState, and the native
        // map is still in NativeMap.all() afterwards; its configHandle is the key of the row
        // written to the database.
        host.pause().stop().saveInstanceState(state).destroy();
        long handle = NativeMap.all().get(0).configHandle();
        MapDatabase database = new RoomMapDatabase(RuntimeEnvironment.getApplication());
        // The saved row holds the one marker added above.
        assertEquals(1, database.getMapStates(handle).markers.size());
        // "+land" adds the landscape qualifier to the current configuration, so the next activity
        // is built as after a rotation.
        RuntimeEnvironment.setQualifiers("+land");
        // The new activity is driven step by step through create, start, restoreInstanceState,
        // postCreate, resume and visible, each given the saved Bundle as Android passes it when
        // recreating.
        host = Robolectric.buildActivity(MapHostActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        MapHostActivity again = host.get();
        await("map ready again", () -> again.readyMaps.size() == 1);

        TomtomMap restored = again.readyMaps.get(0);
        assertEquals(1, restored.getMarkers().size());
        assertEquals(48.86, restored.getMarkers().get(0).getPosition().getLatitude(), 1e-9);
        assertEquals(48.85, restored.getCenterOfMap().getLatitude(), 1e-4);
        assertEquals(10, restored.getZoomLevel(), 1e-9);
        // The restore must not leave a second native map beside the first.
        assertEquals(1, NativeMap.all().size());
        // a saved state is applied once: its row is gone
        assertNull(database.getMapStates(handle));
    }

    private static String caption(MapView mapView) {
        return ((TextView) mapView.findViewById(R.id.copyright_text_view)).getText().toString();
    }

    /** Runs the main looper (frames, posted map events, results of background work) until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
        // The limit is in real time from System.nanoTime, not looper time; each pass advances the
        // looper 16 ms, one frame at the delay set in start().
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // The short real sleep lets work on other threads go on and post its results to
                // the looper before the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
