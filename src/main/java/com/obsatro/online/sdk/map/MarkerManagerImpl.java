/*
 * Keeps the SDK's list of markers in step with the native map view, and handles taps, long taps,
 * balloons and saved view state for them. Add, move and remove calls go to the map view controller
 * and update the local markers list, which every lookup, selection and removal reads. A tap first
 * checks for clusters and zooms the camera into one; otherwise it runs tap actions that select or
 * deselect a marker and notify click listeners. Long taps go to the MarkerDragger, which finds
 * markers through this class. After each rendered frame, the selected marker's balloon is moved
 * over it, and the marker is deselected once it falls into a cluster.
 */
package com.obsatro.online.sdk.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.obsatro.core.maps.MapChangedListenerAdapter;
import com.obsatro.core.maps.MarkerCluster;
import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.common.func.FuncUtils;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.common.util.ViewUtils;
import com.obsatro.online.sdk.map.camera.application.CameraService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

class MarkerManagerImpl extends MapChangedListenerAdapter implements MarkerSettings {

    private final MapViewController mapViewController;
    private final ViewGroup balloonsLayerView;
    private final CameraService cameraService;
    /**
     * Starts as a TextBalloonViewAdapter, but balloonView stays null until
     * setMarkerBalloonViewAdapter or recreateMarkerBalloon sets it; no balloon is positioned while
     * it is null.
     */
    private BalloonViewAdapter<? extends MarkerBalloon, Marker> balloonViewAdapter;
    protected View balloonView;
    protected CallbackContainer<TomtomMapCallback.OnMarkerClickListener> markerClickListeners;

    /**
     * Local mirror of the markers added to the map, in insertion order; onViewStateRestored
     * replaces the whole list.
     */
    protected ArrayList<Marker> markers = new ArrayList<>();
    private OnMarkerSelectedListener selectedListener;
    private final MarkerDragger markerDragger;
    private Icon defaultIcon;

    public MarkerManagerImpl(final MapViewController mapViewController, final ViewGroup balloonsLayerView, final CameraService cameraService) {

        this.mapViewController = mapViewController;
        this.balloonsLayerView = balloonsLayerView;
        this.cameraService = cameraService;
        markerClickListeners = new ListCallbackContainer<>();
        // Given to each marker as it is added, and again to every listed marker when the map
        // finishes initializing.
        selectedListener = new MarkerBalloonListener(balloonsLayerView, this);
        balloonViewAdapter = new TextBalloonViewAdapter();
        // The dragger shares the map view controller and resolves marker ids through this
        // instance's findMarkerByID.
        markerDragger = new MarkerDragger(mapViewController, this);
    }

    @Override
    public void setDefaultBehaviorWhenSelected(final OnMarkerSelectedListener defaultBehaviorWhenSelected) {
        Timber.v("setDefaultBehaviorWhenSelected(defaultBehaviorWhenSelected = " + defaultBehaviorWhenSelected + ")");
        // Markers already in the list keep their old listener until onDidFinishInitializingMap
        // reassigns it.
        selectedListener = defaultBehaviorWhenSelected;
    }

    @Override
    public void setMarkersClustering(final boolean enabled) {
        Timber.v("setMarkersClustering(enabled = " + enabled + ")");
        mapViewController.setMarkerClustering(enabled);
    }

    @Override
    public void setMarkersClustering(final boolean enabled, final int radius, final int maxZoom) {
        Timber.v("setMarkersClustering(enabled = " + enabled + ", radius = " + radius + ", maxZoom = " + maxZoom + ")");
        mapViewController.setMarkerClustering(enabled, radius, maxZoom);
    }

    @Override
    public void setMarkerBalloonViewAdapter(BalloonViewAdapter<? extends MarkerBalloon, Marker> balloonViewAdapter) {
        this.balloonViewAdapter = balloonViewAdapter;
        // The view is taken from the new adapter at once, so the next rendered frame positions
        // this adapter's balloon.
        balloonView = balloonViewAdapter.getBalloonView();
    }

    @Override
    public BalloonViewAdapter getMarkerBalloonViewAdapter() {
        return balloonViewAdapter;
    }

    @Override
    public TomtomMapCallback.OnMapDragListener getDefaultOnMapDragListener() {
        return markerDragger;
    }

    /**
     * The marker is always added to the native map and given the returned id before the duplicate
     * check. When an equal marker is already listed, that earlier instance is returned and the new
     * one is not stored or given a selected listener.
     */
    @Override
    public Marker addMarker(final MarkerBuilder markerBuilder) {
        MarkerImpl marker = (MarkerImpl) markerBuilder.build();
        Timber.d("addMarker " + marker);
        // Runs before the native add, so the map receives the default icon when the builder set
        // none.
        applyDefaultIcon(marker);
        long markerId = mapViewController.addMarker(marker.getPosition().getLatitude(), marker.getPosition().getLongitude(), marker.getIcon(), marker.getIconScale(), marker.getMarkerAnchor().ordinal(),
                marker.isDecal(), marker.shouldCluster());
        marker.setId(markerId);
        // contains and indexOf both compare with the marker's equals, not by identity.
        if (markers.contains(marker)) {
            Timber.i("This marker is already on the list");
            return markers.get(markers.indexOf(marker));
        }
        marker.setSelectedListener(selectedListener);
        markers.add(marker);
        return marker;
    }

    @Override
    public void setDefaultIconWhenNotDefinedByUser(final Icon defaultIcon) {
        Timber.d("setDefaultIconWhenNotDefinedByUser default icon " + defaultIcon.getName());
        this.defaultIcon = defaultIcon;
    }

    @Override
    public void updateMarkerIcon(final Marker marker, final Icon icon) {
        Timber.v("updateMarkerIcon(marker = " + marker + ", icon = " + icon + ")");
        MarkerImpl markerImpl = (MarkerImpl) marker;
        markerImpl.setIcon(icon);
        // The map receives the new image under the marker's existing id, scale and anchor.
        applyIcon(markerImpl, icon);
    }

    private void applyIcon(final MarkerImpl markerImpl, final Icon icon) {
        // Animated icons are sent without a width and height; static ones are sent with both.
        if (icon.isAnimated()) {
            mapViewController.setAnimatedMarkerImage(markerImpl.getId(), icon.getName(), markerImpl.getIconScale(), icon.getData(), markerImpl.getMarkerAnchor().ordinal());
        } else {
            mapViewController.setMarkerImage(markerImpl.getId(), icon.getName(), icon.getWidth(),
                    icon.getHeight(), markerImpl.getIconScale(), icon.getData(), markerImpl.getMarkerAnchor().ordinal());
        }
    }

    @Override
    public void moveMarker(final Marker marker, final LatLng newPosition) {
        Timber.v("moveMarker(marker = " + marker + ", newPosition = " + newPosition + ")");
        mapViewController.moveMarker(marker.getId(), newPosition.getLatitude(), newPosition.getLongitude());
        // Markers of other types move on the map but keep their stored position.
        if (marker instanceof MarkerImpl) {
            ((MarkerImpl) marker).setPosition(newPosition);
            Timber.i("Marker has been moved to new position");
        }
    }

    private void applyDefaultIcon(final MarkerImpl marker) {
        // If no default icon has been set either, the marker keeps a null icon.
        if (marker.getIcon() == null) {
            marker.setIcon(defaultIcon);
        }
    }

    @Override
    public List<Marker> getMarkers() {
        // Callers get a copy, so changing it leaves the manager's list untouched.
        return copyMarkers(markers);
    }

    @Override
    public Optional<Marker> findMarkerByPosition(final LatLng location) {
        // When several markers share a position, the first in insertion order wins.
        for (final Marker marker : markers) {
            if (isAtPosition(location, marker)) {
                Optional<Marker> foundMarker = Optional.of(marker);
                Timber.v("findMarkerByPosition(location = " + location + ") : " + foundMarker);
                return foundMarker;
            }
        }
        Timber.v("findMarkerByPosition(location = " + location + ") : marker not found");
        return Optional.absent();
    }

    @Override
    public Optional<Marker> findMarkerByID(final long id) {
        for (final Marker marker : markers) {
            if (marker.getId() == id) {
                Timber.v("findMarkerByID(id = " + id + ") : " + marker);
                return Optional.of(marker);
            }
        }
        Timber.v("findMarkerByID(id = " + id + "): marker not found");
        return Optional.absent();
    }

    @Override
    public Optional<Marker> findMarkerByTag(final Serializable tag) {
        if (tag != null) {
            for (final Marker marker : markers) {
                if (tag.equals(marker.getTag())) {
                    return Optional.of(marker);
                }
            }
        }
        return Optional.absent();
    }

    private List<Marker> copyMarkers(final List<Marker> advancedMarkers) {
        return new ArrayList<>(advancedMarkers);
    }

    /**
     * Double.compare demands exact equality with no tolerance: 52.0 and 52.0000001 differ, NaN
     * matches NaN, and 0.0 differs from -0.0.
     */
    private boolean isAtPosition(final LatLng location, final Marker marker) {
        if (Double.compare(location.getLatitude(), marker.getPosition().getLatitude()) == 0) {
            if (Double.compare(location.getLongitude(), marker.getPosition().getLongitude()) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeMarkers() {
        Timber.v("removeMarkers()");
        mapViewController.removeMarkers();
        FuncUtils.forEach(markers, m -> m.deselect());
        markers.clear();
    }

    @Override
    public void removeMarkerByID(final long id) {
        Timber.v("removeMarkerByID(id = " + id + ")");
        // Collections2.filter gives a live view of markers rather than a copy; deselecting and the
        // native removal both happen before removeAll shrinks the list.
        Collection<Marker> markersToRemove = Collections2.filter(markers, marker -> marker.getId() == id);
        FuncUtils.forEach(markersToRemove, m -> m.deselect());
        mapViewController.removeMarkers(markersToRemove);
        markers.removeAll(markersToRemove);
    }

    @Override
    public void removeMarkerByTag(final Serializable tag) {
        Timber.v("removeMarkerByTag(tag = " + tag + ")");
        // With a null tag the filter matches no marker, so nothing is removed.
        Collection<Marker> markersToRemove = Collections2.filter(markers, marker -> tag != null && tag.equals(marker.getTag()));
        FuncUtils.forEach(markersToRemove, m -> m.deselect());
        mapViewController.removeMarkers(markersToRemove);
        markers.removeAll(markersToRemove);
    }

    @Override
    public void removeMarker(final Marker markerToRemove) {
        Timber.v("removeMarker(marker = " + markerToRemove + ")");
        // Only a marker actually found in the list is deselected and removed from the map; an
        // unknown marker is ignored.
        boolean removed = markers.remove(markerToRemove);
        if (removed) {
            markerToRemove.deselect();
            mapViewController.removeMarkers(ImmutableList.of(markerToRemove));
        }
    }

    @Override
    public final boolean areMarkersActive() {
        return !markers.isEmpty();
    }

    @Override
    public void zoomToMarkers(final List<? extends Marker> markersToZoom) {
        Timber.v("zoomToMarkers(markers = " + markersToZoom + ")");
        // Empty input leaves the camera where it is.
        if (markersToZoom.isEmpty()) {
            Timber.i("no markers to zoom");
            return;
        }
        final List<Long> markerIds = new ArrayList<>();
        for (final Marker marker : markersToZoom) {
            markerIds.add(marker.getId());
        }
        mapViewController.zoomToMarkers(markerIds);
    }

    @Override
    public void zoomToAllMarkers() {
        Timber.v("zoomToAllMarkers()");
        zoomToMarkers(getMarkers());
    }

    @Override
    public void addOnMarkerClickListener(final TomtomMapCallback.OnMarkerClickListener onMarkerClickListener) {
        Timber.v("addOnMarkerClickListener(listener = " + onMarkerClickListener + ")");
        markerClickListeners.addCallback(onMarkerClickListener);
    }

    @Override
    public void removeOnMarkerClickListener(final TomtomMapCallback.OnMarkerClickListener onMarkerClickListener) {
        Timber.v("removeOnMarkerClickListener(listener = " + onMarkerClickListener + ")");
        markerClickListeners.removeCallback(onMarkerClickListener);
    }

    @Override
    public void removeOnMarkerClickListeners() {
        Timber.v("removeOnMarkerClickListeners()");
        markerClickListeners.removeAllCallbacks();
    }

    @Override
    public void addOnMarkerDragListener(final TomtomMapCallback.OnMarkerDragListener onMarkerDragListener) {
        Timber.v("addOnMarkerDragListener(listener = " + onMarkerDragListener + ")");
        markerDragger.getDragListeners().addCallback(onMarkerDragListener);
    }

    @Override
    public void removeOnMarkerDragListener(final TomtomMapCallback.OnMarkerDragListener onMarkerDragListener) {
        Timber.v("removeOnMarkerDragListener(listener = " + onMarkerDragListener + ")");
        markerDragger.getDragListeners().removeCallback(onMarkerDragListener);
    }

    @Override
    public void removeOnMarkerDragListeners() {
        Timber.v("removeOnMarkerDragListeners()");
        markerDragger.getDragListeners().removeAllCallbacks();
    }

    /**
     * Runs after every rendered frame. Only the first selected marker in list order gets its
     * balloon positioned, and only while a balloon view exists.
     */
    @Override
    public void onDidFinishRenderingFrame() {
        super.onDidFinishRenderingFrame();
        Collection<Marker> selected = getSelectedMarker();
        if (!selected.isEmpty() && balloonView != null) {
            final Marker selectedMarker = selected.iterator().next();
            positionBalloon(selectedMarker);
            deselectIfClustered(selectedMarker);
        }
    }

    private void positionBalloon(final Marker selectedMarker) {
        final PointF markerPixelPoint = mapViewController.pixelForLatLng(selectedMarker.getPosition());
        // An unmeasured balloon view is positioned only after its next layout, using the pixel
        // point computed for this frame.
        if (!ViewUtils.isMeasured(balloonView)) {
            ViewUtils.runAfterLayout(balloonView, () -> positionBalloonAt(selectedMarker, markerPixelPoint));
        } else {
            positionBalloonAt(selectedMarker, markerPixelPoint);
        }
    }

    private void positionBalloonAt(final Marker selectedMarker, final PointF markerPixelPoint) {
        // A marker without a balloon gets a zero offset; otherwise the adapter supplies one. For
        // example, a marker at pixel (300, 400) with offset (-50, -120) places the balloon at
        // (250, 280).
        final Point balloonOffset = selectedMarker.getMarkerBalloon()
                .transform(notNullableBalloon -> getBalloonOffset(selectedMarker))
                .or(new Point(0, 0));
        balloonView.setX(markerPixelPoint.x + balloonOffset.x);
        balloonView.setY(markerPixelPoint.y + balloonOffset.y);
        Timber.v("Balloon position: (" + balloonView.getX() + "," + balloonView.getY() + ")");
    }

    private void deselectIfClustered(final Marker selectedMarker) {
        final BoundingBox currentBounds = mapViewController.getCurrentBounds();
        // Only clusters inside the current visible bounds are checked; the first one holding the
        // marker deselects it.
        for (final MarkerCluster cluster : mapViewController.getMarkerClustersInScreenBox(currentBounds)) {
            if (cluster.getMarkerIds().contains(selectedMarker.getId())) {
                Timber.v("Selected marker(id = " + selectedMarker.getId() + ") with balloon is in cluster (" + cluster + ")");
                selectedMarker.deselect();
                break;
            }
        }
    }

    private Point getBalloonOffset(final Marker selectedMarker) {
        Point offset;
        offset = getMarkerBalloonViewAdapter().getBalloonOffset(selectedMarker);
        return offset;
    }

    @Override
    public Collection<Marker> getSelectedMarker() {
        // A live filtered view, so it reflects selection changes made after it is returned.
        return Collections2.filter(markers, input -> input.isSelected());
    }

    @Override
    public void onMapTap(final Float x, final Float y) {
        Timber.v("onMapTap(x = " + x + ", y = " + y + ")");
        // A tap on a cluster is consumed there and never reaches the markers beneath it.
        if (performClusterActions(x, y)) {
            return;
        }
        performMarkerActions(x, y);
    }

    @Override
    public void onMapLongTap(final Float x, final Float y) {
        Timber.v("onMapLongTap(x = " + x + ", y = " + y + ")");
        markerDragger.startDragAt(x, y);
    }

    private boolean performMarkerActions(final Float x, final Float y) {

        // The actions are tried in list order and the first that accepts runs. Their accept checks
        // are complementary, so exactly one of them runs.
        final List<TapAction> actions = new ArrayList<>();
        actions.add(new DeselectAllAction());
        actions.add(new SelectMarkerAction());

        final List<Long> markerIdsAtTap = getMarkerIdsAt(x, y);

        for (final TapAction action : actions) {
            if (action.accepts(markerIdsAtTap)) {
                action.run(markerIdsAtTap);
                Timber.v("performActionsForMarkers(x = " + x + ", y = " + y + ") : true");
                return true;
            }
        }
        Timber.v("performActionsForMarkers(x = " + x + ", y = " + y + ") : false");
        return false;
    }

    private boolean performClusterActions(final Float x, final Float y) {
        final List<MarkerCluster> markerClusters = mapViewController.getMarkerClustersByScreenPoint(x.floatValue(), y.floatValue());
        if (markerClusters.isEmpty()) {
            Timber.v("performActionsForMarkerClusters(x = " + x + ", y = " + y + ") : false");
            return false;
        }
        deselectAllMarkers();
        // With overlapping clusters, the first one returned is used. The target zoom is the
        // current zoom plus the cluster's uncluster delta; for example, 12 + 2 gives 14.
        final MarkerCluster foundMarker = markerClusters.get(0);
        cameraService.centerOn(CameraPosition.builder()
                .focusPosition(foundMarker.getPosition())
                .zoom(mapViewController.getZoomLevel() + foundMarker.getUnclusterZoomDelta())
                .build());
        Timber.v("performActionsForMarkerClusters(x = " + x + ", y = " + y + ") : true");
        return true;
    }

    private void deselectAllMarkers() {
        Timber.v("deselectAllMarkers()");
        for (final Marker marker : getSelectedMarker()) {
            marker.deselect();
        }
    }

    public List<Long> getMarkerIdsAt(final Float x, final Float y) {
        List<Long> markerIds;
        markerIds = mapViewController.getMarkersByScreenPoint(x.doubleValue(), y.doubleValue());
        Timber.v("getMarkersByScreenPoint(x = " + x + ", y = " + y + "):" + markerIds);
        return markerIds;
    }

    /**
     * After the map initializes, every listed marker gets the current selected listener, and each
     * marker already selected has its balloon view rebuilt.
     */
    @Override
    public void onDidFinishInitializingMap() {
        super.onDidFinishInitializingMap();

        for (final Marker marker : markers) {
            marker.setSelectedListener(selectedListener);
            if (marker.isSelected()) {
                Timber.v("Marker is already selected, recreating marker balloon");
                recreateMarkerBalloon(marker);
            }
        }
    }

    private void recreateMarkerBalloon(final Marker marker) {
        Timber.v("recreateMarkerBalloon(" + marker + ")");
        FuncUtils.apply(marker.getMarkerBalloon(), notNullableBalloon -> {
            if (marker.canShowBalloon()) {
                // The layer is emptied first, so only the newly created balloon view remains in
                // it.
                balloonsLayerView.removeAllViews();
                balloonView = getMarkerBalloonViewAdapter().onCreateView(balloonsLayerView, marker, notNullableBalloon);
                getMarkerBalloonViewAdapter().onBindView(balloonView, marker, notNullableBalloon);
            }
        });
    }

    @Override
    public void onViewStateSave(final MapState outState) {
        Timber.v("onViewStateSave()");
        // Saves a copy, so later changes to markers do not alter the saved state.
        outState.markers = new ArrayList<>(markers);
    }

    @Override
    public void onViewStateRestored(final MapState savedState) {
        Timber.v("onViewStateRestored()");
        // The saved list is adopted directly; nothing here re-adds its markers to the native map.
        markers = savedState.markers;
    }

    /**
     * A candidate reaction to a tap, judged by the marker ids found at the tapped point.
     */
    interface TapAction {
        boolean accepts(List<Long> markerIds);

        void run(List<Long> markerIds);
    }

    class DeselectAllAction implements TapAction {

        @Override
        public boolean accepts(final List<Long> markerIds) {
            // Accepts a tap on empty map, given as either a null or an empty id list.
            return markerIds == null || markerIds.isEmpty();
        }

        @Override
        public void run(final List<Long> markerIds) {
            deselectAllMarkers();
        }
    }

    class SelectMarkerAction implements TapAction {

        @Override
        public boolean accepts(final List<Long> markerIds) {
            return markerIds != null && !markerIds.isEmpty();
        }

        @Override
        public void run(final List<Long> markerIds) {
            Timber.v("perform(markerIds = " + markerIds + ")");
            // The last id under the tap is picked, as the dragger picks it for a long press.
            final Optional<Marker> foundMarker = findMarkerByID(Iterables.getLast(markerIds));
            // A found, unselected marker becomes the only selected one. A found, already selected
            // marker is left as it is. An id missing from the list deselects everything.
            FuncUtils.apply(foundMarker, m -> {
                if (m.isSelected()) {
                    Timber.v("Marker is already selected");
                    return;
                }
                deselectAllMarkers();
                m.select();
            }, () -> {
                deselectAllMarkers();
            });

            // Click listeners are called only when a marker was found, including a marker that was
            // already selected.
            markerClickListeners.doOnEachCallback(listener -> {
                FuncUtils.apply(foundMarker, listener::onMarkerClick);
            });
        }
    }
}
