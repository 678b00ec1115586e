/*
 * Translates the native map's camera callbacks into camera channel events, tracking with one flag
 * whether a move is under way. Native listening starts only when startListeningForCameraChanges
 * attaches the listener, but the panning hook is registered in the constructor; dispose undoes
 * both. A native move gives moveStarted, then on each change a move event followed by
 * camera-changed and viewport events. It ends with a last position and moveFinished, unless a pan
 * called cancelEvents first and sent moveCanceled instead.
 */
package com.obsatro.online.sdk.map.camera.application;

import android.graphics.PointF;

import com.obsatro.core.maps.MapChangedListenerAdapter;
import com.obsatro.core.maps.NativeMapView;
import com.obsatro.core.maps.NativeOnMapChangedListener;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.CameraPosition;
import com.obsatro.online.sdk.map.gestures.application.GestureEventsListener;
import com.obsatro.online.sdk.map.gestures.application.GestureEventsPublisher;

import timber.log.Timber;

/**
 * Listens to the camera of the native map and publishes its moves on the camera channel: a move
 * starts (camera will change), goes on (is changing: a new camera position) and finishes (did
 * change). A pan by hand that starts while a move goes on cancels that move.
 */
public class DefaultCameraEventsService implements CameraEventsService {

    private final NativeMapView nativeMapView;
    private final CameraEventsPublisher cameraEventsPublisher;
    private final GestureEventsPublisher gestureEventsPublisher;

    /**
     * True from onCameraWillChange until onCameraDidChange or cancelEvents clears it. Finished and
     * canceled both require it and reset it, so a move ends with at most one of them.
     */
    private boolean moving;

    private final NativeOnMapChangedListener cameraChangesListener = new MapChangedListenerAdapter() {
        @Override
        public void onCameraWillChange() {
            moving = true;
            cameraEventsPublisher.onCameraMoveStarted();
        }

        @Override
        public void onCameraIsChanging() {
            // Move is published before the position, so for each frame move listeners run before
            // camera-changed and viewport listeners.
            cameraEventsPublisher.onCameraMove();
            publishCameraPosition();
        }

        @Override
        public void onCameraDidChange() {
            // The final position is published even when moving is already false, for example after
            // a pan cancelled the move, or for a change with no will-change before it.
            publishCameraPosition();
            if (moving) {
                moving = false;
                cameraEventsPublisher.onCameraMoveFinished();
            }
        }
    };

    private final GestureEventsListener panningListener = new GestureEventsListener() {
        @Override
        public void onMapPanningStarted() {
            // A pan that starts during a move turns it into a cancelled one; with no move under
            // way cancelEvents does nothing.
            cancelEvents();
        }
    };

    public DefaultCameraEventsService(NativeMapView nativeMapView,
                                      CameraEventsPublisher cameraEventsPublisher,
                                      GestureEventsPublisher gestureEventsPublisher) {
        this.nativeMapView = nativeMapView;
        this.cameraEventsPublisher = cameraEventsPublisher;
        this.gestureEventsPublisher = gestureEventsPublisher;
        // Registered here rather than in startListeningForCameraChanges, so pans still reach
        // cancelEvents while native listening is stopped.
        gestureEventsPublisher.register(panningListener);
    }

    @Override
    public void startListeningForCameraChanges() {
        Timber.v("startListeningForCameraChanges()");
        // The same listener instance is added here and removed in stopListeningForCameraChanges.
        nativeMapView.addMapChangedListener(cameraChangesListener);
    }

    @Override
    public void stopListeningForCameraChanges() {
        Timber.v("stopListeningForCameraChanges()");
        nativeMapView.removeMapChangedListener(cameraChangesListener);
    }

    @Override
    public void cancelEvents() {
        if (moving) {
            moving = false;
            cameraEventsPublisher.onCameraMoveCanceled();
        }
    }

    @Override
    public void dispose() {
        // Undoes the native listener and the panning registration.
        stopListeningForCameraChanges();
        gestureEventsPublisher.unregister(panningListener);
    }

    /**
     * All four camera values are read from the native view at call time, not taken from the
     * callback.
     */
    private void publishCameraPosition() {
        final LatLng center = nativeMapView.getLatLng();
        final double zoom = nativeMapView.getZoom();
        final double bearing = nativeMapView.getBearing();
        final double pitch = nativeMapView.getPitch();
        cameraEventsPublisher.onCameraChanged(CameraPosition.builder()
                .focusPosition(center)
                .zoom(zoom)
                .bearing(bearing)
                .pitch(pitch)
                .build());
        // The viewport centre is the camera focus projected to a screen pixel; bearing and pitch
        // are narrowed from double to float.
        final PointF centerPixel = nativeMapView.pixelForLatLng(center.getLatitude(), center.getLongitude());
        cameraEventsPublisher.onMapViewPortChanged(centerPixel.x, centerPixel.y, zoom, (float) bearing, (float) pitch);
    }
}
