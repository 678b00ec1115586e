/*
 * Every touch on the map view enters through handleGestureEvent. It does its own bookkeeping for
 * press, move and lift, then feeds the event to an AndroidGesturesManager, whose detectors call
 * the inner tap, pan, zoom and tilt listeners and a separate rotate listener. Those move the
 * native camera and publish through the gesture events publisher. The drag state is shared:
 * TapListener.onLongPress sets it, and handleGestureEvent reads and clears it. The listeners read
 * the current configuration at each event, while detector switches and native zoom and bounds
 * limits change only in updateGesturesConfiguration; dispose detaches the listeners from the
 * manager.
 */
package com.obsatro.online.sdk.map.gestures.application;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.obsatro.core.maps.NativeMapView;
import com.obsatro.online.sdk.map.camera.application.CameraEventsPublisher;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;
import com.obsatro.online.sdk.map.gestures.MapGesturesAdapter;
import com.obsatro.online.sdk.map.gestures.RotateGestureListener;

import timber.log.Timber;

/**
 * The touch pipeline of the map view. Taps, long presses and double taps become gesture events
 * (a double tap also zooms in); one finger pans, two fingers pinch to zoom, turn to rotate and
 * move up or down together to tilt. A long press starts a drag: until the finger is lifted its
 * moves are drag events and the map stays put. The gestures configuration switches each
 * gesture off and limits the zoom.
 */
public class DefaultGestureEventsService implements GestureEventsService {

    /**
     * A double tap adds one zoom level, for example 12.4 becomes 13.4, animated over the duration
     * below.
     */
    private static final double DOUBLE_TAP_ZOOM_DELTA = 1.0;
    private static final long DOUBLE_TAP_ZOOM_DURATION_MS = 300L;
    /**
     * Degrees of pitch per pixel of two-finger vertical movement: 50 px gives 5 degrees, after
     * which the pitch is clamped to 0 to MAX_PITCH.
     */
    private static final double TILT_DEGREES_PER_PIXEL = 0.1;
    private static final double MAX_PITCH = 60.0;

    private final NativeMapView nativeMapView;
    private final GestureEventsPublisher gestureEventsPublisher;
    private final CameraEventsPublisher cameraEventsPublisher;
    private final AndroidGesturesManager gesturesManager;

    /**
     * Starts from the builder's defaults. These reach the detectors and the native map only when
     * updateGesturesConfiguration is called, but the inner listeners read this field directly at
     * every event.
     */
    private GesturesConfiguration gesturesConfiguration = new GesturesConfiguration.Builder().build();

    /**
     * True from a long press until the finger is lifted or the touch is cancelled; while true,
     * moves bypass the gesture manager.
     */
    private boolean dragging;
    /**
     * Finger position of the last drag event, so each onMapDragging delta is relative to the
     * previous one: going from (100, 200) to (110, 195) gives (10, -5).
     */
    private float lastDragX;
    private float lastDragY;

    public DefaultGestureEventsService(Context context,
                                       NativeMapView nativeMapView,
                                       GestureEventsPublisher gestureEventsPublisher,
                                       CameraEventsPublisher cameraEventsPublisher) {
        this.nativeMapView = nativeMapView;
        this.gestureEventsPublisher = gestureEventsPublisher;
        this.cameraEventsPublisher = cameraEventsPublisher;
        gesturesManager = new AndroidGesturesManager(context);
        gesturesManager.setStandardGestureListener(new TapListener());
        gesturesManager.setMoveGestureListener(new PanListener());
        gesturesManager.setStandardScaleGestureListener(new ZoomListener());
        // Rotation is handled by its own listener class, built with the same publisher and an
        // adapter over the same native view, so its events reach the same gesture listeners.
        gesturesManager.setRotateGestureListener(
                new RotateGestureListener(gestureEventsPublisher, new MapGesturesAdapter(nativeMapView)));
        gesturesManager.setShoveGestureListener(new TiltListener());
    }

    @Override
    public boolean handleGestureEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a touch stops a camera animation under way
                nativeMapView.cancelTransitions();
                // Tells the native map a gesture is under way until the matching lift or cancel
                // clears it.
                nativeMapView.setGestureInProgress(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // During a drag the move is published and consumed here and never reaches the pan
                // detector, so the map stays still while the finger moves.
                if (dragging) {
                    gestureEventsPublisher.onMapDragging(new PointF(event.getX() - lastDragX, event.getY() - lastDragY));
                    lastDragX = event.getX();
                    lastDragY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared on every lift or cancel, whether or not a drag was running.
                nativeMapView.setGestureInProgress(false);
                if (dragging) {
                    // The flag is cleared first so no later move is taken as drag movement. The
                    // lift is still fed to the manager so its detectors see the touch end, and
                    // only then is the drag end published.
                    dragging = false;
                    gesturesManager.onTouchEvent(event);
                    gestureEventsPublisher.onMapDragEnded();
                    return true;
                }
                break;
            default:
                break;
        }
        // With event interception enabled, even touches no detector used are reported as used.
        final boolean handled = gesturesManager.onTouchEvent(event);
        return handled || gesturesConfiguration.getEnableEventsIntercepting();
    }

    @Override
    public GesturesConfiguration getGesturesConfiguration() {
        return gesturesConfiguration;
    }

    @Override
    public void updateGesturesConfiguration(GesturesConfiguration gesturesConfiguration) {
        Timber.v("updateGesturesConfiguration(gesturesConfiguration = " + gesturesConfiguration + ")");
        this.gesturesConfiguration = gesturesConfiguration;
        // The tap detector has no switch here, so taps, long presses and double taps keep working;
        // the double-tap zoom checks getZoomEnabled itself.
        gesturesManager.getMoveGestureDetector().setEnabled(gesturesConfiguration.getPanningEnabled());
        gesturesManager.getStandardScaleGestureDetector().setEnabled(gesturesConfiguration.getZoomEnabled());
        gesturesManager.getRotateGestureDetector().setEnabled(gesturesConfiguration.getRotationEnabled());
        gesturesManager.getShoveGestureDetector().setEnabled(gesturesConfiguration.getTiltEnabled());
        // Forced limits hold for every camera move, not only for gestures.
        if (gesturesConfiguration.getForceMinMaxZoom()) {
            // An unset limit falls back to the renderer's own: a minimum of 3 with no maximum
            // gives native limits of 3 and the renderer maximum. Without forcing, the native
            // limits are left as they were.
            nativeMapView.setMinZoom(isSet(gesturesConfiguration.getMinZoom())
                    ? gesturesConfiguration.getMinZoom() : nativeMapView.getRendererMinZoom());
            nativeMapView.setMaxZoom(isSet(gesturesConfiguration.getMaxZoom())
                    ? gesturesConfiguration.getMaxZoom() : nativeMapView.getRendererMaxZoom());
        }
        // A null bounds leaves the native bounds as they were rather than clearing them.
        if (gesturesConfiguration.getMaxBounds() != null) {
            nativeMapView.setMaxBounds(gesturesConfiguration.getMaxBounds().getTopLeft(),
                    gesturesConfiguration.getMaxBounds().getBottomRight());
        }
    }

    @Override
    public void dispose() {
        // Detaches the five listeners set in the constructor; the configuration and the drag state
        // are left as they are.
        gesturesManager.removeStandardGestureListener();
        gesturesManager.removeMoveGestureListener();
        gesturesManager.removeStandardScaleGestureListener();
        gesturesManager.removeRotateGestureListener();
        gesturesManager.removeShoveGestureListener();
    }

    private static boolean isSet(double zoom) {
        // Exact comparison with the sentinel, so any other value, including 0, is treated as a
        // real limit.
        return zoom != GesturesConfiguration.UNSPECIFIED_ZOOM_LEVEL;
    }

    /**
     * The zoom a gesture may reach, within the configured limits.
     */
    private double limitZoom(double zoom) {
        // The minimum is applied before the maximum: with limits 5 to 18, 4 gives 5 and 19.2 gives
        // 18, and unset limits leave the value alone.
        double result = zoom;
        if (isSet(gesturesConfiguration.getMinZoom())) {
            result = Math.max(result, gesturesConfiguration.getMinZoom());
        }
        if (isSet(gesturesConfiguration.getMaxZoom())) {
            result = Math.min(result, gesturesConfiguration.getMaxZoom());
        }
        return result;
    }

    private class TapListener extends StandardGestureDetector.SimpleStandardOnGestureListener {

        /**
         * Claiming the press makes the manager report it as handled, so handleGestureEvent returns
         * true for it.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Published only once the detector has ruled out a double tap, first in screen pixels
            // and then as the map position under that point.
            gestureEventsPublisher.onMapTap(e.getX(), e.getY());
            gestureEventsPublisher.onMapClick(nativeMapView.getLatLngFromPx(e.getX(), e.getY()));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The double click is published even when zoom is switched off; only the zoom step
            // depends on the configuration.
            gestureEventsPublisher.onMapDoubleClick(nativeMapView.getLatLngFromPx(e.getX(), e.getY()));
            if (gesturesConfiguration.getZoomEnabled()) {
                nativeMapView.setZoom(limitZoom(nativeMapView.getZoom() + DOUBLE_TAP_ZOOM_DELTA),
                        e.getX(), e.getY(), DOUBLE_TAP_ZOOM_DURATION_MS);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            gestureEventsPublisher.onMapLongTap(e.getX(), e.getY());
            gestureEventsPublisher.onMapLongClick(nativeMapView.getLatLngFromPx(e.getX(), e.getY()));
            // The drag state is set before onMapDragStarted, and the press point becomes the base
            // of the first drag delta.
            dragging = true;
            lastDragX = e.getX();
            lastDragY = e.getY();
            gestureEventsPublisher.onMapDragStarted();
        }
    }

    private class PanListener implements MoveGestureDetector.OnMoveGestureListener {

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            gestureEventsPublisher.onMapPanningStarted();
            return true;
        }

        /**
         * A finger moving 20 px right gives distanceX -20, so moveBy(20, ...) shifts the map 20 px
         * right with it, at once (duration 0).
         */
        @Override
        public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
            // the distances are from the new finger position back to the last one
            nativeMapView.moveBy(-distanceX, -distanceY, 0);
            gestureEventsPublisher.onMapPanningOngoing();
            return true;
        }

        /**
         * The fling velocities are not used, so the map stops where the finger leaves it.
         */
        @Override
        public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
            gestureEventsPublisher.onMapPanningEnded();
        }
    }

    private class ZoomListener implements StandardScaleGestureDetector.StandardOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(StandardScaleGestureDetector detector) {
            return true;
        }

        /**
         * Example: zoom 10 and a scale factor of 1.5 give 10 + 0.585 = 10.585, and a factor of 1
         * leaves the zoom unchanged.
         */
        @Override
        public boolean onScale(StandardScaleGestureDetector detector) {
            // each doubling of the fingers' distance is one zoom level
            final double zoom = nativeMapView.getZoom() + Math.log(detector.getScaleFactor()) / Math.log(2);
            final PointF focalPoint = detector.getFocalPoint();
            // Applied at once around the gesture's focal point, after the configured limits.
            nativeMapView.setZoom(limitZoom(zoom), focalPoint.x, focalPoint.y, 0);
            return true;
        }

        @Override
        public void onScaleEnd(StandardScaleGestureDetector detector, float velocityX, float velocityY) {
        }
    }

    private class TiltListener implements ShoveGestureDetector.OnShoveGestureListener {

        @Override
        public boolean onShoveBegin(ShoveGestureDetector detector) {
            return true;
        }

        /**
         * Example: pitch 20 with the fingers 50 px up (delta -50) gives 25, and any result below 0
         * or above 60 is clamped.
         */
        @Override
        public boolean onShove(ShoveGestureDetector detector, float deltaPixelsSinceLast, float deltaPixelsSinceStart) {
            // fingers moving up tilt the map further
            final double pitch = nativeMapView.getPitch() - deltaPixelsSinceLast * TILT_DEGREES_PER_PIXEL;
            // The tilt range is fixed here rather than taken from the gestures configuration.
            nativeMapView.setPitch(Math.max(0.0, Math.min(MAX_PITCH, pitch)));
            return true;
        }

        @Override
        public void onShoveEnd(ShoveGestureDetector detector, float velocityX, float velocityY) {
        }
    }
}
