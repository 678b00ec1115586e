/*
 * centerOn resolves each value of a CameraPosition against the camera's current one and then
 * starts one native flyTo; the area form uses flyToBounds. At most one completion callback is
 * pending at a time, tracked by a one-off native listener that is removed once it reports finish
 * or cancel. If the previous centering had a callback, a new centering cancels it first by
 * stopping native transitions and calling onCancel. dispose cancels any centering still pending.
 */
package com.obsatro.online.sdk.map.camera.application;

import com.obsatro.core.maps.MapChangedListenerAdapter;
import com.obsatro.core.maps.NativeMapView;
import com.obsatro.core.maps.NativeOnMapChangedListener;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.AnimationDuration;
import com.obsatro.online.sdk.map.CameraFocusArea;
import com.obsatro.online.sdk.map.CameraPosition;
import com.obsatro.online.sdk.map.camera.OnMapCenteredCallback;
import com.obsatro.online.sdk.map.gestures.application.GestureEventsPublisher;
import com.obsatro.online.sdk.map.gestures.domain.MapRotate;
import com.obsatro.online.sdk.map.location.UndefinedLatLng;

import timber.log.Timber;

/**
 * Moves the native camera. Values a {@link CameraPosition} leaves unset (-1, or an
 * {@link UndefinedLatLng} focus) keep the camera's current ones. A new bearing is published as a
 * {@link MapRotate} gesture event, so rotate listeners hear of it as of a rotation by hand.
 */
public class DefaultCameraService implements CameraService {

    /**
     * Compared with ==, so only exactly -1.0 counts as unset; -1 can't be asked for as a real
     * zoom, pitch or bearing.
     */
    static final double UNSET = -1.0;
    /**
     * Used when a position's animation duration equals UNSET. The long duration is widened to
     * double for that check, so -1 ms becomes 1000 ms.
     */
    static final long DEFAULT_ANIMATION_DURATION_MS = 1000L;

    private final NativeMapView nativeMapView;
    private final GestureEventsPublisher gestureEventsPublisher;

    /**
     * Both are null when no centering is pending; startCentering sets them together and
     * clearPending clears them together.
     */
    private OnMapCenteredCallback pendingCallback;
    private NativeOnMapChangedListener pendingListener;

    public DefaultCameraService(NativeMapView nativeMapView, GestureEventsPublisher gestureEventsPublisher) {
        this.nativeMapView = nativeMapView;
        this.gestureEventsPublisher = gestureEventsPublisher;
    }

    @Override
    public void centerOn(CameraPosition cameraPosition) {
        centerOn(cameraPosition, null);
    }

    @Override
    public void centerOn(CameraPosition cameraPosition, OnMapCenteredCallback callback) {
        Timber.v("centerOn(cameraPosition = " + cameraPosition + ")");
        // A focus of type UndefinedLatLng keeps the current centre; any other LatLng is used as
        // given.
        final LatLng focus = cameraPosition.getFocusPosition() instanceof UndefinedLatLng
                ? nativeMapView.getLatLng() : cameraPosition.getFocusPosition();
        // Example: with the camera at zoom 10, pitch 30 and bearing 90, a position with zoom 12
        // and pitch and bearing -1 flies to zoom 12, pitch 30, bearing 90. No MapRotate is
        // published, since the bearing is unchanged.
        final double zoom = orCurrent(cameraPosition.getZoom(), nativeMapView.getZoom());
        final double pitch = orCurrent(cameraPosition.getPitch(), nativeMapView.getPitch());
        // Read before the flight starts, so the check below compares against the bearing the move
        // began from.
        final double currentBearing = nativeMapView.getBearing();
        final double bearing = orCurrent(cameraPosition.getBearing(), currentBearing);
        final long duration = cameraPosition.getAnimationDuration() == UNSET
                ? DEFAULT_ANIMATION_DURATION_MS : cameraPosition.getAnimationDuration();

        // The tracking listener is attached before flyTo, so the flight's own will-change is its
        // first counted move.
        startCentering(callback);
        nativeMapView.flyTo(focus, zoom, bearing, pitch, duration);
        // Exact double comparison: any difference, even a full turn of 360 degrees, is published
        // as a rotation.
        if (bearing != currentBearing) {
            gestureEventsPublisher.publish(new MapRotate(bearing));
        }
    }

    @Override
    public void centerOn(CameraFocusArea cameraFocusArea, AnimationDuration animationDuration) {
        centerOn(cameraFocusArea, animationDuration, null);
    }

    @Override
    public void centerOn(CameraFocusArea cameraFocusArea, AnimationDuration animationDuration,
                         OnMapCenteredCallback callback) {
        Timber.v("centerOn(cameraFocusArea = " + cameraFocusArea + ")");
        // The area's bearing and pitch are used as given with no UNSET check, and the duration
        // comes from AnimationDuration.toMillis.
        final double currentBearing = nativeMapView.getBearing();

        startCentering(callback);
        nativeMapView.flyToBounds(cameraFocusArea.getBoundingBox().getTopLeft(),
                cameraFocusArea.getBoundingBox().getBottomRight(),
                cameraFocusArea.getBearing(),
                cameraFocusArea.getPitch(),
                animationDuration.toMillis());
        if (cameraFocusArea.getBearing() != currentBearing) {
            gestureEventsPublisher.publish(new MapRotate(cameraFocusArea.getBearing()));
        }
    }

    @Override
    public void cancelCentering() {
        Timber.v("cancelCentering()");
        // Native transitions are stopped even when no callback is pending.
        nativeMapView.cancelTransitions();
        // The callback is copied and pending state cleared before onCancel runs, so a centering
        // started from inside onCancel is not wiped out afterwards.
        final OnMapCenteredCallback callback = pendingCallback;
        clearPending();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void dispose() {
        // Cancelling also removes any pending native listener through clearPending.
        cancelCentering();
    }

    /**
     * Example: orCurrent(-1.0, 15.0) gives 15.0 and orCurrent(3.0, 15.0) gives 3.0.
     */
    private static double orCurrent(double value, double current) {
        return value == UNSET ? current : value;
    }

    /**
     * A centering still under way is cancelled; the new one's callback is told when the camera
     * has finished changing, or that it was cancelled when another move takes the camera over
     * first (a touch stops the centering's move, a gesture or command starts its own).
     */
    private void startCentering(final OnMapCenteredCallback callback) {
        // Only a previous centering with a callback is cancelled; one started without a callback
        // is just overtaken by the new flight.
        if (pendingCallback != null) {
            cancelCentering();
        }
        // With no callback nothing is tracked, and the pending fields stay null.
        if (callback == null) {
            return;
        }
        pendingCallback = callback;
        pendingListener = new MapChangedListenerAdapter() {
            private int moves;

            @Override
            public void onCameraWillChange() {
                // The first will-change is this centering's own flight. A second one means another
                // move began before did-change, so the callback gets onCancel. The identity check
                // ignores events after this centering was cleared or replaced.
                if (++moves > 1 && pendingCallback == callback) {
                    clearPending();
                    callback.onCancel();
                }
            }

            @Override
            public void onCameraDidChange() {
                // The first did-change finishes the centering, and clearPending detaches this
                // listener, so it reports at most once.
                if (pendingCallback == callback) {
                    clearPending();
                    callback.onFinish();
                }
            }
        };
        nativeMapView.addMapChangedListener(pendingListener);
    }

    /**
     * Works when no listener is pending, as after a centering that had no callback.
     */
    private void clearPending() {
        if (pendingListener != null) {
            nativeMapView.removeMapChangedListener(pendingListener);
        }
        pendingListener = null;
        pendingCallback = null;
    }
}
