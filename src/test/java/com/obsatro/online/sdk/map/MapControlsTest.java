/*
 * Drives the host screen's map through its compass and zoom buttons, the camera service and
 * synthetic touch input, then checks the camera, the rotate and camera listeners and the
 * OnMapCenteredCallback results. Each test starts from start(): it pauses the Choreographer with a
 * 16 ms frame delay, resets NativeMap and waits for the single ready map. After that, frames and
 * posted events advance only while MapHostTest.await or an explicit idleFor runs the main looper.
 * drag feeds MotionEvents straight into the MapView, and Centered records which of the two
 * callback methods fired.
 */
package com.obsatro.online.sdk.map;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obsatro.online.sdk.map.camera.OnMapCenteredCallback;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.maps.NativeMap;

import static com.obsatro.online.sdk.map.MapHostTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the map rests on, on the host screen: the on-screen controls and the camera and gesture services
 * move the map's camera, and camera moves end in the events and callbacks the host is given.
 */
@RunWith(RobolectricTestRunner.class)
public class MapControlsTest {

    private ActivityController<MapHostActivity> host;
    private MapView mapView;
    private TomtomMap map;

    @Before
    public void start() {
        // With the Choreographer paused, frames come only as the looper's clock moves, one per 16
        // ms, so nothing advances between the test's own awaits and idles.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        NativeMap.reset();
        host = Robolectric.buildActivity(MapHostActivity.class).setup();
        // setup() runs the activity through to resume, but the map arrives later, so the test
        // waits until readyMaps holds exactly one map.
        await("map ready", () -> host.get().readyMaps.size() == 1);
        mapView = (MapView) host.get().mapFragment.getView();
        map = host.get().readyMaps.get(0);
    }

    @Test
    public void compassAndZoomButtonsMoveTheCamera() {
        // Zoom 10 is set first so the zoom-in button below has a known target: 10 plus one level
        // is 11.
        map.centerOn(CameraPosition.builder().zoom(10).build());
        await("zoom 10", () -> map.getZoomLevel() == 10);
        List<Double> rotations = new ArrayList<>();
        // rotations collects every bearing the rotate listener reports; the first must be the 90
        // set below.
        map.addOnMapRotateListener(rotations::add);
        Centered centered = new Centered();

        // a position with only a bearing turns the map and keeps its centre and zoom
        map.centerOn(CameraPosition.builder().bearing(90).build(), centered);
        // Centered.finished flips only in onFinish, so the wait ends when the turn has completed,
        // not when it starts.
        await("turned", () -> centered.finished);
        assertEquals(90, map.getUiSettings().getCameraPosition().getBearing(), 1e-9);
        assertEquals(10, map.getZoomLevel(), 1e-9);
        assertEquals(90, rotations.get(0), 1e-9);
        View compass = mapView.findViewById(R.id.compass);
        // A non-zero bearing must bring the compass on screen; clicking it must then bring the
        // bearing back to 0.
        await("compass shown", compass::isShown);

        compass.performClick();
        await("north up", () -> map.getUiSettings().getCameraPosition().getBearing() == 0);

        List<CameraPosition> cameras = new ArrayList<>();
        // The camera listener is added after the compass move, so cameras holds only moves caused
        // by the zoom-in button.
        map.addOnCameraChangedListener(cameras::add);
        map.getUiSettings().getZoomingControlsView().show();
        mapView.findViewById(R.id.zoomInButton).performClick();
        // The last reported camera is read, as one move may report several positions before it
        // ends.
        await("zoomed in", () -> !cameras.isEmpty() && cameras.get(cameras.size() - 1).getZoom() == 11);
        assertEquals(11, map.getZoomLevel(), 1e-9);
    }

    @Test
    public void aMoveUnderWayIsCancelledWhenTheScreenPauses() {
        double zoom = map.getZoomLevel();
        Centered centered = new Centered();
        // The 5000 ms animation is still under way at host.pause(), as no looper time passes
        // between the two calls.
        map.centerOn(CameraPosition.builder().zoom(zoom + 3).animationDuration(5000).build(), centered);

        // onCancel must have run by the time pause returns: cancelled is asserted without running
        // the looper.
        host.pause();
        assertTrue(centered.cancelled);
        host.resume();
        // Six seconds of looper time outlast the 5000 ms animation, so a move that had only been
        // held would be done by now; the zoom must still be the starting one and onFinish must
        // never have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(zoom, map.getZoomLevel(), 1e-9);
        assertFalse(centered.finished);
    }

    @Test
    public void aOneFingerDragPansTheMapUnlessPanningIsOff() {
        double before = map.getCenterOfMap().getLongitude();
        // Dragging 100 px right moves the map content right, so the centre lands on a place
        // further west and its longitude falls.
        drag(100);
        await("panned", () -> map.getCenterOfMap().getLongitude() < before - 1e-3);

        // With panning off the same drag must leave the centre's longitude unchanged to within
        // 1e-9.
        map.updateGesturesConfiguration(new GesturesConfiguration.Builder().panningEnabled(false).build());
        double stopped = map.getCenterOfMap().getLongitude();
        drag(100);
        assertEquals(stopped, map.getCenterOfMap().getLongitude(), 1e-9);
    }

    /** A finger put down in the middle of the map and moved right by dx pixels in small steps, then lifted. */
    private void drag(int dx) {
        long down = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f;
        // All events share downTime down; event times step by 10 ms, so the ten moves span 10 to
        // 100 ms and the lift comes at 120 ms.
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // x grows by dx/10 a step: with dx 100 the positions are x+10, x+20 … x+100, and the
            // float division keeps fractions when dx is not a multiple of 10.
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y, 0));
        }
        // The lift is at x + dx, the same place as the last move, so it adds no motion of its own.
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * Records whether a centre move ended through onFinish or onCancel, for the tests to poll.
     */
    private static class Centered implements OnMapCenteredCallback {
        boolean finished;
        boolean cancelled;

        @Override
        public void onFinish() {
            finished = true;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }
}
