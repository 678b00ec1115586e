/*
 * Keeps the SDK-side list of overlays in step with the native map held by MapViewController, and
 * routes map taps to click listeners. Adding an overlay builds it through the controller, which
 * gives it its native id. Removal acts on both the list and the controller by that id. onMapTap
 * asks the controller which ids lie under a screen point and looks each one up in the list. The
 * list is copied out on state save and replaced on restore.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.common.func.FuncUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Implementation of {@link OverlaySettings}
 */
class OverlayManager implements OverlaySettings {

    /**
     * Built overlays in insertion order; lookups by tag or id scan it from the front, so the first
     * match wins.
     */
    protected ArrayList<Overlay> overlays;

    /**
     * One listener container per overlay kind; onMapTap notifies only the container that matches
     * the kind of id the controller reported.
     */
    CallbackContainer<TomtomMapCallback.OnCircleClickListener> circleClickCallbacks = new ListCallbackContainer<>();
    CallbackContainer<TomtomMapCallback.OnPolygonClickListener> polygonClickCallbacks = new ListCallbackContainer<>();
    CallbackContainer<TomtomMapCallback.OnPolylineClickListener> polylineClickCallbacks = new ListCallbackContainer<>();

    private final MapViewController mapViewController;

    public OverlayManager(MapViewController mapViewController) {
        this.mapViewController = mapViewController;
        this.overlays = new ArrayList<>();
    }

    @Override
    public void onMapLongTap(Float x, Float y) {
        // do nothing
    }

    @Override
    public Overlay addOverlay(final Overlay overlay) {
        // Duplicates are found by equals. An overlay equal to one already stored is not built
        // again, and the stored instance is returned instead of the argument.
        if (overlays.contains(overlay)) {
            Timber.v("Duplicated overlay found");
            return overlays.get(overlays.indexOf(overlay));
        }
        // The cast throws ClassCastException for an Overlay that is not an AbstractOverlay. build
        // has the controller draw the shape and records the native id on the overlay.
        Overlay builtOverlay = ((AbstractOverlay) overlay).build(mapViewController);
        overlays.add(builtOverlay);
        Timber.v("addOverlay(overlay = " + overlay + ")");
        return overlay;
    }

    @Override
    public void removeOverlays() {
        Timber.v("removeOverlays()");
        // Native shapes are removed first, then the list is cleared, so both end empty.
        mapViewController.removeOverlays();
        overlays.clear();
        Timber.d("removeOverlays(): overlays has been removed");
    }

    @Override
    public void removeOverlay(final Overlay overlay) {
        // The controller is told only when the list held the overlay; an unknown overlay leaves
        // the map untouched and is only logged.
        boolean removed = overlays.remove(overlay);
        if (removed) {
            mapViewController.removeOverlay(overlay.getId());
            Timber.d("Overlay with ID: %d has been removed", overlay.getId());
        } else {
            Timber.i("Overlay with ID: %d has been NOT removed", overlay.getId());
        }
    }

    @Override
    public void removeOverlayByTag(String tag) {
        // An explicit iterator lets matches be removed mid-walk without
        // ConcurrentModificationException. Every overlay with an equal tag is removed, not just
        // the first; null tags never match.
        Iterator<Overlay> it = overlays.iterator();
        while (it.hasNext()) {
            Overlay overlay = it.next();
            if (overlay.getTag() != null && overlay.getTag().equals(tag)) {
                Timber.v("Overlay found by tag and removed %s", tag);
                mapViewController.removeOverlay(overlay.getId());
                it.remove();
            }
        }
    }

    @Override
    public Optional<Overlay> findOverlayByTag(final Serializable tag) {
        for (Overlay overlay : overlays) {
            if (overlay.getTag() != null && overlay.getTag().equals(tag)) {
                Timber.v("Overlay found by tag %s", tag);
                return Optional.of(overlay);
            }
        }
        return Optional.absent();
    }

    @Override
    public List<Overlay> getOverlays() {
        // Returns a copy, so callers can change the result without touching the manager's list.
        return new ArrayList<>(overlays);
    }

    @Override
    public boolean areOverlaysActive() {
        boolean areOverlaysActive = !overlays.isEmpty();
        Timber.v("areOverlaysActive() : " + areOverlaysActive);
        return areOverlaysActive;
    }

    @Override
    public void onViewStateSave(MapState outBundle) {
        Timber.v("onViewStateSave()");
        // A copy is saved, so later additions or removals do not alter the saved state.
        outBundle.overlays = new ArrayList<>(overlays);
    }

    @Override
    public void onViewStateRestored(MapState savedInstanceState) {
        Timber.v("onViewStateRestored()");
        // The saved list itself is adopted, not copied.
        overlays = savedInstanceState.overlays;
    }

    private Optional<Overlay> findOverlayById(long id) {
        // Linear scan over a copy taken by getOverlays.
        for (Overlay overlay : getOverlays()) {
            if (overlay.getId() == id) {
                Timber.v("Overlay with the ID: %d has been found", id);
                return Optional.of(overlay);
            }
        }
        Timber.v("findOverlayByID(id = " + id + ") : not found");
        return Optional.absent();
    }

    @Override
    public void onMapTap(Float x, Float y) {
        Timber.v("onMapTap(x = " + x + ", y = " + y + ")");
        // The controller returns the native ids of shapes under the point, one list per kind.
        List<Long> circles = mapViewController.getCirclesByScreenPoint(x, y);

        List<Long> polygons = mapViewController.getPolygonsByScreenPoint(x, y);
        List<Long> polylines = mapViewController.getPolylinesByScreenPoint(x, y);

        Timber.d("Prepared circles, polygons and polylines by screen point");

        // Every hit of every kind is reported, circles first, then polygons, then polylines. Each
        // id is looked up, and the Optional goes to FuncUtils.apply with a callback that casts the
        // overlay and notifies that kind's listeners. The cast relies on circle ids belonging to
        // Circle overlays, and likewise for the other kinds.
        for (Long aLong : circles) {
            FuncUtils.apply(findOverlayById(aLong),
                    circle -> circleClickCallbacks.doOnEachCallback(input -> input.onCircleClick((Circle) circle)));
        }
        for (Long aLong : polygons) {
            FuncUtils.apply(findOverlayById(aLong),
                    polygon -> polygonClickCallbacks.doOnEachCallback(input -> input.onPolygonClick((Polygon) polygon)));
        }
        for (Long aLong : polylines) {
            FuncUtils.apply(findOverlayById(aLong),
                    polyline -> polylineClickCallbacks.doOnEachCallback(input -> input.onPolylineClick((Polyline) polyline)));
        }
    }

    @Override
    public void addOnCircleClickListener(final TomtomMapCallback.OnCircleClickListener listener) {
        Timber.v("addOnCircleClickListener(listener = " + listener + ")");
        circleClickCallbacks.addCallback(listener);
    }

    @Override
    public void removeOnCircleClickListener(final TomtomMapCallback.OnCircleClickListener listener) {
        Timber.v("removeOnCircleClickListener(listener = " + listener + ")");
        circleClickCallbacks.removeCallback(listener);
    }

    @Override
    public void removeOnCircleClickListeners() {
        Timber.v("removeOnCircleClickListeners()");
        circleClickCallbacks.removeAllCallbacks();
    }

    @Override
    public void addOnPolygonClickListener(TomtomMapCallback.OnPolygonClickListener listener) {
        Timber.v("addOnPolygonClickListener(listener = " + listener + ")");
        polygonClickCallbacks.addCallback(listener);
    }

    @Override
    public void removeOnPolygonClickListener(TomtomMapCallback.OnPolygonClickListener listener) {
        Timber.v("removeOnPolygonClickListener(listener = " + listener + ")");
        polygonClickCallbacks.removeCallback(listener);
    }

    @Override
    public void removeOnPolygonClickListeners() {
        Timber.v("removeOnPolygonClickListeners()");
        polygonClickCallbacks.removeAllCallbacks();
    }

    @Override
    public void addOnPolylineClickListener(TomtomMapCallback.OnPolylineClickListener listener) {
        Timber.v("addOnPolylineClickListener(listener = " + listener + ")");
        polylineClickCallbacks.addCallback(listener);
    }

    @Override
    public void removeOnPolylineClickListener(TomtomMapCallback.OnPolylineClickListener listener) {
        Timber.v("removeOnPolylineClickListener(listener = " + listener + ")");
        polylineClickCallbacks.removeCallback(listener);
    }

    @Override
    public void removeOnPolylineClickListeners() {
        Timber.v("removeOnPolylineClickListeners()");
        polylineClickCallbacks.removeAllCallbacks();
    }
}
