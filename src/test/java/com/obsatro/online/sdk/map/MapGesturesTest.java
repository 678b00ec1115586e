/*
 * Feeds two-finger gestures and a double tap into the map through touch helpers inherited from
 * MapJobBase and checks zoom, bearing, pitch and centre after each. The first test chains pinch,
 * turn, push and double tap from a camera at 48.85, 2.35, zoom 10, reading each result against the
 * state left by the one before. The second switches every gesture off and expects the same
 * sequence plus a drag to leave the camera as it was. pinch, turn and push give the finger
 * positions as a function of progress f, which ends at 1, to twoFingers.
 */
package com.obsatro.online.sdk.map;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Gestures on the host screen: two-finger pinch, turn and push, a double tap, each moving the camera, and
 * the gestures configuration switching each off.
 */
@RunWith(RobolectricTestRunner.class)
public class MapGesturesTest extends MapJobBase {

    @Test
    public void twoFingerGesturesAndADoubleTapMoveTheCamera() {
        camera(48.85, 2.35, 10);
        pinch();
        // The fingers spread from 80 to 200 px, a factor of 2.5; the test only requires the zoom
        // to rise by more than half a level.
        assertTrue("zoomed in: " + map.getZoomLevel(), map.getZoomLevel() > 10.5);

        // the map turns with the fingers (clockwise here): a place right of the middle goes down
        double zoom = map.getZoomLevel();
        // right is the place drawn 60 px right of the centre before the turn; at(right) afterwards
        // gives where that same place is drawn now.
        LatLng right = map.latLngForPixel(new PointF(cx() + 60, cy()));
        turn();
        PointF turned = at(right);
        // Screen y grows downward, so atan2 gives a positive angle for a point below the centre: a
        // clockwise turn of 90 degrees moves the place from angle 0 to 90.
        double angle = Math.toDegrees(Math.atan2(turned.y - cy(), turned.x - cx()));
        assertTrue("turned by " + angle, angle > 30 && angle <= 90);
        // A clockwise screen turn of angle degrees must give a bearing of 360 − angle within 1
        // degree; a measured 90 means bearing 270.
        assertEquals(360 - angle, map.getUiSettings().getCameraPosition().getBearing(), 1);
        // Turning must not change the zoom left by the pinch.
        assertEquals(zoom, map.getZoomLevel(), 1e-9);

        push();
        assertTrue("tilted", map.getUiSettings().getCameraPosition().getPitch() > 5);

        zoom = map.getZoomLevel();
        doubleTap();
        // A double tap zooms in by exactly one level.
        assertEquals(zoom + 1, map.getZoomLevel(), 1e-9);
    }

    @Test
    public void theGesturesConfigurationSwitchesEachOff() {
        camera(48.85, 2.35, 10);
        map.updateGesturesConfiguration(new GesturesConfiguration.Builder().zoomEnabled(false).rotationEnabled(false)
                .tiltEnabled(false).panningEnabled(false).build());
        CameraPosition before = map.getUiSettings().getCameraPosition();
        pinch();
        turn();
        push();
        doubleTap();
        // The drag covers panning, which the four gestures above do not exercise.
        drag(new PointF(mapView.getWidth() / 2f, mapView.getHeight() / 2f), 80, 40);

        CameraPosition after = map.getUiSettings().getCameraPosition();
        assertEquals(before.getZoom(), after.getZoom(), 1e-9);
        assertEquals(before.getBearing(), after.getBearing(), 1e-9);
        assertEquals(before.getPitch(), after.getPitch(), 1e-9);
        // Only the focus longitude is compared; the drag's 80 px horizontal part would shift it if
        // panning acted.
        assertEquals(before.getFocusPosition().getLongitude(), after.getFocusPosition().getLongitude(), 1e-9);
    }

    private float cx() {
        return mapView.getWidth() / 2f;
    }

    private float cy() {
        return mapView.getHeight() / 2f;
    }

    /** Two fingers 80 px apart spread to 200 px. */
    private void pinch() {
        // At progress f the fingers are 80 + 120f px apart, centred on the middle: 80 at the start
        // and 200 at f = 1.
        twoFingers(f -> new float[][]{{cx() - 40 - 60 * f, cy()}, {cx() + 40 + 60 * f, cy()}});
    }

    /** Two fingers 120 px apart turn by 90 degrees around the middle. */
    private void turn() {
        twoFingers(f -> {
            // Each finger stays 60 px from the middle while the line between them turns through f
            // times 90 degrees; at f = 1 dx is 0 and dy 60, so the finger that began on the right
            // ends below the middle.
            float dx = (float) (60 * Math.cos(f * Math.PI / 2));
            float dy = (float) (60 * Math.sin(f * Math.PI / 2));
            return new float[][]{{cx() - dx, cy() - dy}, {cx() + dx, cy() + dy}};
        });
    }

    /** Two fingers side by side move up together by 120 px. */
    private void push() {
        // Both fingers start 60 px below the middle and end 60 px above it, 100 px apart
        // throughout, so there is no spread or turn, only the shared upward move.
        twoFingers(f -> new float[][]{{cx() - 50, cy() + 60 - 120 * f}, {cx() + 50, cy() + 60 - 120 * f}});
    }

    private void doubleTap() {
        // Two down-up pairs, each held 10 ms with 100 ms of looper time after it; the final 400 ms
        // gives the map time after the second tap before the caller reads the camera.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            touch(t, t, MotionEvent.ACTION_DOWN, cx(), cy());
            touch(t, t + 10, MotionEvent.ACTION_UP, cx(), cy());
            idle(100);
        }
        idle(400);
    }
}
