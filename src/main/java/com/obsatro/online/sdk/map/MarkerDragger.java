/*
 * Moves a draggable marker across the map in response to map drag events, after a long press has
 * picked it. startDragAt looks up the marker under a screen point through the shared marker
 * settings. If that marker is draggable, it records it and notifies the drag listeners.
 * onMapDragging then shifts the marker by each reported delta, and onMapDragEnded notifies the
 * listeners and clears the state. The dragging flag and draggedMarker are set and cleared
 * together, so the drag callbacks do nothing unless startDragAt has begun a drag first.
 */
package com.obsatro.online.sdk.map;

import android.graphics.PointF;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.common.func.FuncUtils;
import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

import timber.log.Timber;

class MarkerDragger implements TomtomMapCallback.OnMapDragListener {

    /**
     * dragging is true only while draggedMarker holds the picked marker; canDrag dereferences
     * draggedMarker after checking this flag.
     */
    private boolean dragging;
    private Marker draggedMarker;
    private final MapViewController mapViewController;
    private CallbackContainer<TomtomMapCallback.OnMarkerDragListener> dragListeners;
    private final MarkerSettings markerSettings;

    MarkerDragger(final MapViewController mapViewController, final MarkerSettings markerSettings) {
        this.mapViewController = mapViewController;
        dragListeners = new ListCallbackContainer<>();
        this.markerSettings = markerSettings;
    }

    void startDragAt(final Float x, final Float y) {

        Timber.v("perform(x = " + x + ", y = " + y + ")");
        // Nothing starts when no known marker lies under the point; when several overlap, the last
        // id returned is used, the marker a tap there selects.
        FuncUtils.apply(findMarkerAt(x, y), marker -> {
            Timber.d("onMapDragStarted");
            // Only a draggable marker starts a drag: a non-draggable one leaves no drag state that
            // a later long-press drag could move it with once it is made draggable.
            if (marker.isDraggable()) {
                beginDrag(marker);
                getDragListeners().doOnEachCallback(input -> input.onStartDragging(marker));
            }
        });
    }

    /**
     * MarkerManagerImpl adds and removes drag listeners through this same container.
     */
    public CallbackContainer<TomtomMapCallback.OnMarkerDragListener> getDragListeners() {
        return dragListeners;
    }

    @Override
    public void onMapDragStarted() {
        // dragging is started by a long tap, see startDragAt
    }

    @Override
    public void onMapDragging(final PointF focusDelta) {
        Timber.v("onMapDragging(focusDelta = " + focusDelta + ")");
        if (canDrag()) {
            Timber.d("onMapDragging");
            // Listeners hear onDragging before the marker moves, so they see its position from
            // before this delta.
            getDragListeners().doOnEachCallback(input -> input.onDragging(draggedMarker));
            dragTo(focusDelta);
        }
    }

    @Override
    public void onMapDragEnded() {
        Timber.v("onMapDragEnded()");
        if (canDrag()) {
            Timber.d("onMapDragEnded");
            getDragListeners().doOnEachCallback(input -> input.onStopDragging(draggedMarker));
            endDrag();
        }
    }

    private void beginDrag(final Marker marker) {
        draggedMarker = marker;
        dragging = true;
    }

    private void endDrag() {
        draggedMarker = null;
        dragging = false;
    }

    /**
     * Converts the marker position to pixels, adds the delta and converts back. For example, a
     * marker at pixel (100, 200) with delta (5, -3) moves to the lat/lng under pixel (105, 197).
     * Both the map view and the marker's stored position are updated, so the next delta starts
     * from the new spot.
     */
    private void dragTo(final PointF focusDelta) {

        Timber.v("dragTo(focusDelta = " + focusDelta + ")");
        if (!dragging) {
            Timber.d("There is no dragging in progress");
            return;
        }

        final PointF markerPixelPoint = mapViewController.pixelForLatLng(draggedMarker.getPosition());
        final PointF newMarkerPixelPoint = new PointF(
                markerPixelPoint.x + focusDelta.x,
                markerPixelPoint.y + focusDelta.y);

        final LatLng latLng = mapViewController.latLngForPixel(newMarkerPixelPoint);
        mapViewController.moveMarker(draggedMarker.getId(), latLng.getLatitude(), latLng.getLongitude());
        ((MarkerImpl) draggedMarker).setPosition(latLng);
    }

    /**
     * Rechecks draggability on every event, so a marker made non-draggable mid-drag no longer
     * moves and receives no stop callback.
     */
    boolean canDrag() {
        return dragging && draggedMarker.isDraggable();
    }

    /**
     * Absent when no marker id lies at the point, or when the last id is not in the settings'
     * marker list.
     */
    private Optional<Marker> findMarkerAt(final Float x, final Float y) {
        final List<Long> idsAt = mapViewController.getMarkersByScreenPoint(x.floatValue(), y.floatValue());
        return !idsAt.isEmpty() ? markerSettings.findMarkerByID(Iterables.getLast(idsAt)) : Optional.absent();
    }
}
