/*
 * Tests the map camera on a host screen prepared by MapJobBase, which supplies map, mapView and
 * the idle, drag, camera and at helpers. Each test moves the camera with one kind of command and
 * then reads the result through the UI settings, the zoom level, the bounds or pixel conversions.
 * Waits use idle for a fixed time or MapHostTest.await to poll until a condition holds. Centred
 * records which OnMapCenteredCallback method fired, so a test can tell a finished centring from a
 * cancelled one.
 */
package com.obsatro.online.sdk.map;

import android.graphics.PointF;

import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.camera.OnMapCenteredCallback;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.obsatro.online.sdk.map.MapHostTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The camera on the host screen: centring with animation and its callbacks and events, zoom and move
 * commands, padding, 2D/3D, bounds and conversions, and the camera limits.
 */
@RunWith(RobolectricTestRunner.class)
public class MapCameraTest extends MapJobBase {

    private static final LatLng PARIS = new LatLng(48.85, 2.35);

    @Test
    public void centringOnAPositionAnimatesThenTellsTheHost() {
        List<String> events = new ArrayList<>();
        List<CameraPosition> cameras = new ArrayList<>();
        map.addOnCameraMoveStartedListener(() -> events.add("started"));
        map.addOnCameraMoveListener(() -> events.add("moving"));
        map.addOnCameraMoveFinishedListener(() -> events.add("finished"));
        map.addOnCameraChangedListener(cameras::add);
        Centered centered = new Centered();

        // The target is zoom 11, bearing 30 and pitch 20 over 600 ms. After idle(300) the callback
        // must not have fired yet, but the started event must already have come.
        map.centerOn(CameraPosition.builder(PARIS).zoom(11).bearing(30).pitch(20).animationDuration(600).build(), centered);
        idle(300);
        assertFalse(centered.finished);
        assertEquals("started", events.get(0));
        await("centred", () -> centered.finished);

        assertEquals("finished", events.get(events.size() - 1));
        CameraPosition now = map.getUiSettings().getCameraPosition();
        assertEquals(48.85, now.getFocusPosition().getLatitude(), 1e-4);
        assertEquals(11, now.getZoom(), 1e-9);
        assertEquals(30, now.getBearing(), 1e-9);
        assertEquals(20, now.getPitch(), 1e-9);
        // The last camera change reported to the listener carries the final zoom, 11.
        assertEquals(11, cameras.get(cameras.size() - 1).getZoom(), 1e-9);
    }

    @Test
    public void aPanByHandCancelsTheCentring() {
        List<String> events = new ArrayList<>();
        map.addOnCameraMoveCanceledListener(() -> events.add("cancelled"));
        Centered centered = new Centered();
        // The drag comes at 300 ms into a 2000 ms centring, and the idle(3000) runs past the
        // planned end. Only the cancel callback and event may fire, and the zoom stays more than
        // one level from 11.
        map.centerOn(CameraPosition.builder(PARIS).zoom(11).animationDuration(2000).build(), centered);
        idle(300);
        drag(new PointF(mapView.getWidth() / 2f, mapView.getHeight() / 2f), 100, 0);
        idle(3000);

        assertTrue(centered.cancelled);
        assertFalse(centered.finished);
        assertEquals(Collections.singletonList("cancelled"), events);
        assertTrue(Math.abs(map.getZoomLevel() - 11) > 1);
    }

    @Test
    public void centringOnAFocusAreaShowsTheArea() {
        BoundingBox paris = new BoundingBox(new LatLng(48.90, 2.25), new LatLng(48.80, 2.45));
        Centered centered = new Centered();
        map.centerOn(new CameraFocusArea.Builder(paris).build(), new AnimationDuration(300, TimeUnit.MILLISECONDS), centered);
        await("centred", () -> centered.finished);

        // The zoom must equal the one the map computes for the box. The box checked inside the
        // current bounds is 1e-4 smaller on each side, to allow for rounding at the edges.
        assertEquals(map.getZoomLevelForBounds(paris.getTopLeft(), paris.getBottomRight()), map.getZoomLevel(), 1e-6);
        assertTrue(map.getCurrentBounds().contains(new BoundingBox(new LatLng(48.8999, 2.2501), new LatLng(48.8001, 2.4499))));
        assertEquals(48.85, map.getCenterOfMap().getLatitude(), 1e-2);
        assertEquals(2.35, map.getCenterOfMap().getLongitude(), 1e-4);
    }

    @Test
    public void zoomMoveAndPaddingCommandsAndConversions() {
        camera(48.85, 2.35, 10);
        map.zoomIn();
        idle(20);
        // zoomIn and zoomOut each change the zoom by one whole level: 10 + 1 = 11, then 11 − 2 =
        // 9. zoomTo animates, so it needs await.
        assertEquals(11, map.getZoomLevel(), 1e-9);
        map.zoomOut();
        map.zoomOut();
        idle(20);
        assertEquals(9, map.getZoomLevel(), 1e-9);
        map.zoomTo(14);
        await("zoom 14", () -> map.getZoomLevel() == 14);

        float width = mapView.getWidth();
        float height = mapView.getHeight();
        PointF middle = at(PARIS);
        assertEquals(width / 2, middle.x, 1);
        assertEquals(height / 2, middle.y, 1);
        LatLng corner = map.latLngForPixel(new PointF(0, 0));
        // Pixel (0, 0) converts to the top-left of the current bounds and converts back to (0, 0)
        // within 1e-3.
        assertEquals(corner.getLatitude(), map.getCurrentBounds().getTopLeft().getLatitude(), 1e-9);
        assertEquals(corner.getLongitude(), map.getCurrentBounds().getTopLeft().getLongitude(), 1e-9);
        PointF back = at(corner);
        assertEquals(0, back.x, 1e-3);
        assertEquals(0, back.y, 1e-3);

        // moveMapBy(100, -50, 0) moves PARIS 100 px right and 50 px up; with a width of 1000 it is
        // drawn at x 600.
        map.moveMapBy(100, -50, 0);
        idle(20);
        assertEquals(width / 2 + 100, at(PARIS).x, 1);
        assertEquals(height / 2 - 50, at(PARIS).y, 1);

        // with a padding on the right the camera centre is drawn in the middle of what is left
        map.setPadding(new MapPadding(0, 0, 0, 200));
        LatLng center = map.getCenterOfMap();
        // A right padding of 200 centres the camera in the remaining width; with a width of 1000
        // that is x 400.
        assertEquals((width - 200) / 2, at(center).x, 1);

        map.set3DMode();
        idle(20);
        assertFalse(map.is2D());
        // 3D mode sets the pitch to 60 and 2D mode sets it back to 0.
        assertEquals(60, map.getUiSettings().getCameraPosition().getPitch(), 1e-9);
        map.set2DMode();
        idle(20);
        assertTrue(map.is2D());
        assertEquals(0, map.getUiSettings().getCameraPosition().getPitch(), 1e-9);
    }

    @Test
    public void forcedZoomLimitsAndMaxBoundsHoldForEveryMove() {
        camera(48.85, 2.35, 10);
        // The forced limits keep the zoom between 5 and 12, and the camera centre between latitude
        // 48 and 49 and longitude 2 and 3.
        map.updateGesturesConfiguration(new GesturesConfiguration.Builder().minZoom(5).maxZoom(12).forceMinMaxZoom(true)
                .maxBounds(new BoundingBox(new LatLng(49, 2), new LatLng(48, 3))).build());
        map.zoomTo(16);
        await("zoomed", () -> map.getZoomLevel() != 10);
        // zoomTo(16) stops at 12. zoomOut then gives 11, which is why the next wait is for a value
        // other than 11, and zoomTo(2) stops at 5.
        assertEquals(12, map.getZoomLevel(), 1e-9);
        map.zoomOut();
        map.zoomTo(2);
        await("zoomed out", () -> map.getZoomLevel() != 11);
        assertEquals(5, map.getZoomLevel(), 1e-9);

        map.centerOn(CameraPosition.builder(new LatLng(52.37, 4.89)).animationDuration(0).build());
        idle(20);
        // A target north and east of the max bounds ends at their corner, latitude 49 and
        // longitude 3.
        assertEquals(49, map.getCenterOfMap().getLatitude(), 1e-4);
        assertEquals(3, map.getCenterOfMap().getLongitude(), 1e-4);
    }

    /**
     * The flags are plain fields that tests read by polling; each records whether that callback
     * has fired at least once.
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
