/*
 * Keeps at most one chevron attached to the native map view and drives the tracking camera that
 * follows it, handing each request on to MapViewController. The shared state is the chevron list
 * and an optional stored screen position. addChevron fills the list, the remove methods dispose
 * and drop entries, and setChevronScreenPosition stores a position that
 * applyTrackingScreenPosition turns into screen offsets. startTracking detaches the map's GPS
 * location listener before handing the chevron's native handle to the view, and stopTracking stops
 * the view before reattaching it. Saved view state carries a copy of the chevron list and the
 * stored position.
 */
package com.obsatro.online.sdk.map;

import android.graphics.PointF;

import com.obsatro.online.sdk.common.functional.Maybe;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.driving.ChevronScreenPosition;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("PMD.FieldCount")
class ChevronController implements DrivingSettings {

    private TomtomMapImpl trackingMap;
    private MapViewController mapViewController;
    /**
     * Live list that getChevrons returns and onViewStateRestored replaces outright;
     * checkNoChevronAdded keeps it to zero or one entry.
     */
    private List<Chevron> chevrons;
    /**
     * Nothing means no offset is stored, and applyTrackingScreenPosition then does nothing.
     */
    private Maybe<ChevronScreenPosition> chevronScreenPosition;

    public ChevronController(TomtomMapImpl tomtomMap, MapViewController mapViewController) {
        trackingMap = tomtomMap;
        this.mapViewController = mapViewController;
        chevrons = new ArrayList<>();
        chevronScreenPosition = Maybe.nothing();
    }

    /**
     * The builder's result is cast to NativeChevron, so a builder producing any other Chevron type
     * fails with ClassCastException. The native object is attached before icons are registered and
     * before the chevron enters the list.
     */
    @Override
    public Chevron addChevron(ChevronBuilder chevronBuilder) {
        checkNoChevronAdded();
        NativeChevron nativeChevron = (NativeChevron) chevronBuilder.build();
        nativeChevron.attachNativeObject(mapViewController.getNativeObject());
        registerIcons(nativeChevron);
        chevrons.add(nativeChevron);
        Timber.v("addChevron(chevronBuilder = " + chevronBuilder + ") result " + nativeChevron);
        return nativeChevron;
    }

    /**
     * Throws a RuntimeException when any chevron is already present, so a second addChevron fails
     * until removeChevron or removeChevrons empties the list.
     */
    private void checkNoChevronAdded() {
        if (!chevrons.isEmpty()) {
            throw new RuntimeException("At this moment, only one chevron can be added. You have already added a chevron, please remove it to add a new one.");
        }
    }

    /**
     * Each icon is registered with its own scale narrowed to float. A null normal or dimmed icon
     * is skipped, so a chevron may carry either icon, both or neither.
     */
    private void registerIcons(final NativeChevron gpsIndicator) {
        Timber.v("registerGpsIndicatorIcon(" + gpsIndicator + ")");
        if (gpsIndicator.getIcon() != null) {
            mapViewController.addIcon(gpsIndicator.getIcon(), (float) gpsIndicator.getIcon().getScale());
            Timber.d("GPS indicator icon added");
        }
        if (gpsIndicator.getDimmedIcon() != null) {
            mapViewController.addIcon(gpsIndicator.getDimmedIcon(), (float) gpsIndicator.getDimmedIcon().getScale());
            Timber.d("Dimmed GPS indicator icon added");
        }
    }

    @Override
    public List<Chevron> getChevrons() {
        return chevrons;
    }

    /**
     * dispose is called even when the chevron was not in the list.
     */
    @Override
    public void removeChevron(Chevron chevron) {
        Timber.v("removeChevron(chevron = " + chevron + ")");
        chevrons.remove(chevron);
        chevron.dispose();
    }

    /**
     * Every chevron is disposed before the list is cleared.
     */
    @Override
    public void removeChevrons() {
        Timber.v("removeChevrons()");
        for (Chevron chevron : chevrons) {
            chevron.dispose();
        }
        chevrons.clear();
    }

    /**
     * The map's GPS location listener is removed before tracking starts and stays off until
     * stopTracking adds it back.
     */
    @Override
    public void startTracking(Chevron chevron) {
        Timber.v("startTracking(chevron = " + chevron + ")");
        trackingMap.removeGpsLocationListener();
        long handle = chevron.getNativeHandle();
        mapViewController.startTracking(handle);
    }

    @Override
    public void stopTracking() {
        Timber.v("stopTracking()");
        mapViewController.stopTracking();
        trackingMap.addGpsLocationListener();
    }

    @Override
    public boolean isTracking() {
        Timber.v("isTracking()");
        return mapViewController.isTracking();
    }

    @Override
    public void enableMapBearingSmoothing(final long smoothFactorMs) {
        mapViewController.enableMapBearingSmoothing(smoothFactorMs);
    }

    @Override
    public void disableMapBearingSmoothing() {
        mapViewController.disableMapBearingSmoothing();
    }

    /**
     * Clearing the stored position before centring means a later applyTrackingScreenPosition keeps
     * the centred placement instead of reapplying an old offset.
     */
    @Override
    public void centerChevronScreenPosition() {
        Timber.v("centerTrackingScreen()");
        chevronScreenPosition = Maybe.nothing();
        mapViewController.centerTrackingScreen();
    }

    /**
     * The position is stored so that it can be reapplied later, and it is also applied at once.
     */
    @Override
    public void setChevronScreenPosition(final ChevronScreenPosition position) {
        Timber.v("setTrackingScreenPosition(position = " + position + ")");
        this.chevronScreenPosition = Maybe.just(position);
        applyTrackingScreenPosition();
    }

    /**
     * Takes the map focal point as latitude and longitude, projects it to screen pixels and
     * doubles each coordinate (division by 0.5). It then scales the result by the stored
     * position's factors: for a focal pixel of (200, 300) and a position of (0.5, 0.8) the offsets
     * are (200, 480). Does nothing while no position is stored.
     */
    void applyTrackingScreenPosition() {
        chevronScreenPosition.ifJust(position -> {
            final float[] mapFocalPoint = mapViewController.getMapFocalPoint();
            final PointF screenPoint = mapViewController.pixelForLatLng(new LatLng(mapFocalPoint[0], mapFocalPoint[1]));
            final float focalx = screenPoint.x / 0.5F;
            final float focalY = screenPoint.y / 0.5F;
            final double offsetX = focalx * position.getX();
            final double offsetY = focalY * position.getY();
            mapViewController.setTrackingScreenCoordinates(offsetX, offsetY);
        });
    }

    /**
     * The chevron list is copied, so later changes here do not alter the saved state. An absent
     * position is saved as null.
     */
    @Override
    public void onViewStateSave(MapState outState) {
        Timber.v("onViewStateSave");
        outState.chevrons = new ArrayList<>(this.chevrons);
        outState.trackingPosition = chevronScreenPosition.getOrNull();
    }

    /**
     * The saved list itself becomes the live list, and a null position restores to nothing. The
     * position is not pushed to the map here; it takes effect on the next
     * applyTrackingScreenPosition call.
     */
    @Override
    public void onViewStateRestored(MapState savedState) {
        Timber.v("onViewStateRestored()");
        this.chevrons = savedState.chevrons;
        this.chevronScreenPosition = Maybe.ofNullable(savedState.trackingPosition);
    }

}
