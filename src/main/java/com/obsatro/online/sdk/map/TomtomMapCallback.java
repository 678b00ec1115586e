package com.obsatro.online.sdk.map;

import android.graphics.PointF;

import com.obsatro.online.sdk.common.location.LatLng;

/**
 * This Class contains all the Listeners associated with
 * the events in the {@link TomtomMap}.
 */
public interface TomtomMapCallback {

    /**
     * Listener that will be triggered when a tap or long tap on the map is received.
     */
    interface OnMapTapListener {
        /**
         * Gives raw tap coordinates as boxed Floats, unlike the click listeners, which give
         * geographic points.
         */
        void onMapLongTap(Float x, Float y);

        void onMapTap(Float x, Float y);
    }

    /**
     * Listener that will be triggered while the map is being dragged.
     */
    interface OnMapDragListener {
        void onMapDragEnded();

        void onMapDragStarted();

        void onMapDragging(PointF pointView);
    }

    /**
     * Listener that will be triggered when user makes a gesture rotating
     * the map.
     */
    interface OnMapRotateListener {
        /**
         * The angle arrives in radians, not degrees.
         */
        void onMapRotate(double radians);
    }

    interface OnMapPanningListener {
        void onMapPanningEnded();

        void onMapPanningOngoing();

        void onMapPanningStarted();
    }

    /**
     * Listener that will be triggered when a valid tap on the map has been done.
     */
    interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /**
     * Listener that will be triggered when user touches and holds a single
     * point on Map.
     */
    interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    /**
     * Listener that will be triggered when a valid double tap on the map has been done.
     */
    interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    @Deprecated
    interface OnMapViewPortChanged {
        /**
         * Unlike OnCameraChangedListener, it receives raw center, zoom, bearing and pitch values
         * instead of a CameraPosition.
         */
        @Deprecated
        void onMapViewPortChanged(float centerX, float centerY, double zoom, float bearing, float pitch);
    }

    /**
     * A listener that is invoked when the map view changes.
     */
    interface OnCameraChangedListener {
        /**
         * Invoked when any value change is notified from core map view.
         */
        void onCameraChanged(final CameraPosition newCameraPosition);
    }

    /**
     * These four camera listeners each mark a single stage of a camera move and carry no position;
     * read the position from OnCameraChangedListener.
     */
    interface OnCameraMoveStartedListener {
        void onCameraMoveStarted();
    }

    interface OnCameraMoveListener {
        void onCameraMove();
    }

    interface OnCameraMoveFinishedListener {
        void onCameraMoveFinished();
    }

    interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    /**
     * Only the comments on each method describe the order of these rendering and loading events;
     * this interface does not enforce it.
     */
    interface OnMapChangedListener {

        /**
         * Will be triggered just before the first frame begins rendering on the map.
         */
        void onWillStartRenderingMap();

        /**
         * Will be triggered when map construction starts.
         */
        void onWillStartLoadingMap();

        /**
         * Will be triggered when map initialization ends.
         */
        void onDidFinishInitializingMap();

        /**
         * Will be triggered before each render of the map.
         */
        void onWillStartRenderingFrame();

        /**
         * Will be triggered at the end of the rendering of the map.
         */
        void onDidFinishRenderingFrame();

        /**
         * Will be triggered when last visible render has completed.
         */
        void onDidFinishRenderingMap();

        /**
         * Will be triggered when map constructor ends.
         */
        void onDidFinishLoadingMap();

        /**
         * Will be triggered once a style has finished loading.
         */
        void onDidFinishLoadingStyle();

        /**
         * Will be triggered when the map construction failed.
         */
        void onDidFailLoadingMap();

        /**
         * Will be triggered before the proposed camera position have been applied.
         */
        @Deprecated
        void onCameraWillChange();

        /**
         * Will be triggered each time the camera will proceed any change to its position.
         */
        @Deprecated
        void onCameraIsChanging();

        /**
         * Will be triggered when any camera change will end.
         */
        @Deprecated
        void onCameraDidChange();

        /**
         * Will be triggered when any source on the map's style has changed.
         */
        void onSourceChanged();

    }

    interface OnRouteClickListener {
        void onRouteClick(Route route);
    }

    interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    /**
     * Listener that will be triggered when a click is performed on a Single Marker
     */
    interface OnMarkerClickListener {
        /**
         * Callback when a click on a marker was performed
         *
         * @param marker The marker that has been clicked
         */
        void onMarkerClick(Marker marker);
    }

    /**
     * Listener that will be triggered while marker is being dragged.
     */
    interface OnMarkerDragListener {
        /**
         * The same marker instance is passed to all three callbacks of one drag.
         */
        void onStartDragging(Marker marker);

        void onDragging(Marker marker);

        void onStopDragging(Marker marker);
    }

}
