package com.obsatro.online.sdk.map;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obsatro.online.sdk.common.location.LatLng;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import standin.maps.NativeMap;

import static com.obsatro.online.sdk.map.MapHostTest.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host screen with its map ready, and a finger on the map: taps, long presses, drags and two-finger moves go
 * through the MapView's own touch handling, at screen pixels of the map.
 */
abstract class MapJobBase {

    ActivityController<MapHostActivity> host;
    MapView mapView;
    TomtomMap map;
    NativeMap renderer;

    @Before
    public void start() {
        // Frames run only when the test idles the main looper, one every 16 ms of idled time, so
        // idle(20) always covers at least one frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Clears renderers left by earlier tests, so NativeMap.all().get(0) below is this test's
        // map.
        NativeMap.reset();
        host = Robolectric.buildActivity(MapHostActivity.class).setup();
        // The map is handed over after setup returns, so the test waits for exactly one ready map
        // before using it.
        await("map ready", () -> host.get().readyMaps.size() == 1);
        mapView = (MapView) host.get().mapFragment.getView();
        map = host.get().readyMaps.get(0);
        renderer = NativeMap.all().get(0);
    }

    /** Runs the main looper for the given time: frames, map events, gesture timeouts. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Centres the camera at once and waits for it. */
    void camera(double lat, double lng, double zoom) {
        map.centerOn(CameraPosition.builder(new LatLng(lat, lng)).zoom(zoom).animationDuration(0).build());
        // Twenty milliseconds is at least one 16 ms frame, enough for the zero-length camera move
        // to land.
        idle(20);
    }

    PointF at(LatLng position) {
        return map.pixelForLatLng(position);
    }

    void tap(PointF p) {
        // The finger is up after 50 ms, far short of a long press; the 400 ms idle lets any
        // gesture timeout run out before the test checks the result.
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y);
        idle(400);
    }

    /** A finger held down at the point (a long press), moved by dx, dy in steps, then lifted. */
    void longPressAndDrag(PointF p, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, p.x, p.y);
        // Holding the finger for 700 ms passes the long-press timeout, so the moves that follow
        // drag instead of panning.
        idle(700);
        slide(t, p.x, p.y, dx, dy);
    }

    /** One finger put down at the point, moved by dx, dy in steps, then lifted. */
    void drag(PointF p, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, p.x, p.y);
        slide(t, p.x, p.y, dx, dy);
    }

    private void slide(long t, float x, float y, float dx, float dy) {
        // The moves keep the down time t but are stamped from the clock after any idle, so a long
        // press keeps its length.
        long now = SystemClock.uptimeMillis();
        for (int step = 1; step <= 10; step++) {
            // Ten moves 10 ms apart, each a tenth of the way; with dx 50 the finger goes 5, 10, …
            // 50 px, and step 10 lands exactly on dx.
            touch(t, now + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touch(t, now + 120, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(20);
    }

    void touch(long down, long time, int action, float x, float y) {
        // The event is recycled right after dispatch, so the view must not keep a reference to it.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where two fingers are (x, y of each) at a fraction of the way through a gesture. */
    interface Fingers {
        float[][] at(float fraction);
    }

    /** Two fingers put down, moved along their way in steps, then lifted. */
    void twoFingers(Fingers fingers) {
        long t = SystemClock.uptimeMillis();
        twoFingerEvent(t, t, MotionEvent.ACTION_DOWN, 1, fingers.at(0));
        // The second finger's pointer index 1 is packed into the action bits, as Android expects
        // for pointer-down.
        twoFingerEvent(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers.at(0));
        for (int step = 1; step <= 20; step++) {
            // Twenty moves 16 ms apart, one per frame, at fractions 1/20 to 1; the last is at t +
            // 330, before the lift at t + 400.
            twoFingerEvent(t, t + 10 + step * 16, MotionEvent.ACTION_MOVE, 2, fingers.at(step / 20f));
        }
        // The second finger lifts first; the final UP carries one pointer, so only the first
        // finger's point is used.
        twoFingerEvent(t, t + 400, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers.at(1));
        twoFingerEvent(t, t + 410, MotionEvent.ACTION_UP, 1, fingers.at(1));
        idle(20);
    }

    /**
     * points needs at least count entries of x and y; pointer ids are 0 up to count - 1.
     */
    private void twoFingerEvent(long down, long time, int action, int count, float[][] points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // No meta or button state, precision 1 on both axes, device, edge flags, source and flags
        // all 0.
        MotionEvent event = MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        mapView.dispatchTouchEvent(event);
        event.recycle();
    }
}
