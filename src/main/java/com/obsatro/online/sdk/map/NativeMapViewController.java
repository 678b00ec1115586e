/*
 * Implements the map controller contract by forwarding each call to a NativeMapView, with layer
 * and tile type choices handled by a separate LayersTilesSettings object instead. Most methods log
 * at verbose level and pass arguments straight through. A few adapt types on the way: createMap
 * maps the configuration, route ids are cast from long to int, dash descriptors are flattened into
 * a float array, pitch is converted to a 0 or 1 perspective ratio, and null hit-test results for
 * markers and clusters are replaced with empty lists.
 */
package com.obsatro.online.sdk.map;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.view.Surface;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Floats;
import com.google.common.primitives.Longs;
import com.obsatro.core.maps.MarkerCluster;
import com.obsatro.core.maps.NativeMapView;
import com.obsatro.core.maps.NativeOnMapChangedListener;
import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.jni.NativeObject;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.model.LineCapType;
import com.obsatro.online.sdk.map.model.LineJoinType;
import com.obsatro.online.sdk.map.model.MapLayersType;
import com.obsatro.online.sdk.map.model.MapTilesType;
import com.obsatro.online.sdk.map.style.Style;
import com.obsatro.online.sdk.map.traffic.TrafficFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncident;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

/**
 * Both collaborators are fixed at construction and the controller has no other fields, so all map
 * state lives in the native view and the layer settings object.
 */
class NativeMapViewController implements com.obsatro.online.sdk.map.MapViewController {

    private final NativeMapView nativeMapView;
    /**
     * Receives the layer and tile type setters and getters; those calls never reach nativeMapView.
     */
    private final LayersTilesSettings mapLayersService;

    public NativeMapViewController(final NativeMapView nativeMapView, final LayersTilesSettings mapLayersService) {
        this.nativeMapView = nativeMapView;
        this.mapLayersService = mapLayersService;
    }

    @Override
    public void onResume() {
        nativeMapView.onResume();
    }

    @Override
    public void onPause() {
        nativeMapView.onPause();
    }

    @Override
    public void render() {
        nativeMapView.render();
    }

    @Override
    public void destroySurface() {
        Timber.v("destroySurface()");
        // SurfaceCallback reaches this after stopping the renderer when the Android surface is
        // destroyed.
        nativeMapView.destroySurface();
    }

    @Override
    public void createMap(final Surface surface, final AssetManager assetManager, final MapConfiguration mapConfiguration) {
        Timber.v("createMap(surface = " + surface + ", assetManager = " + assetManager + ", mapConfig = " + mapConfiguration + ")");

        // A new mapper converts the SDK MapConfiguration into the native config form on each
        // createMap call.
        NativeMapConfigMapper mapConfigMapper = new NativeMapConfigMapper();
        nativeMapView.createMap(surface, assetManager, mapConfigMapper.toNativeMapConfig(mapConfiguration));
    }

    @Override
    public void updateSurface(final Surface surface) {
        Timber.v("updateSurface(surface = " + surface + ")");

        nativeMapView.updateSurface(surface);
    }

    @Override
    public void addMapChangedListener(final NativeOnMapChangedListener onMapChangedListener) {
        Timber.v("addMapChangedListener(listener = " + onMapChangedListener + ")");

        // Listener registration is delegated entirely, and getMapChangedListener returns whatever
        // container the native view holds, with no wrapping.
        nativeMapView.addMapChangedListener(onMapChangedListener);
    }

    @Override
    public void removeMapChangedListener(final NativeOnMapChangedListener onMapChangedListener) {
        Timber.v("removeMapChangedListener(listener = " + onMapChangedListener + ")");

        nativeMapView.removeMapChangedListener(onMapChangedListener);
    }

    @Override
    public CallbackContainer<NativeOnMapChangedListener> getMapChangedListener() {
        Timber.v("getMapChangedListener()");

        return nativeMapView.getMapChangedListener();
    }

    @Override
    public long addMarker(final double latitude,
                          final double longitude,
                          final Icon icon,
                          final float iconScale,
                          final int iconAnchor,
                          final boolean isDecal,
                          final boolean shouldCluster) {
        // Animated icons go through a separate native call that receives no width or height, only
        // the icon data; static icons pass their width and height explicitly.
        if (icon.isAnimated()) {
            Timber.v("Adding animated marker");
            return nativeMapView.addAnimatedMarker(latitude, longitude, icon.getName(), iconScale, icon.getData(), iconAnchor, isDecal, shouldCluster);
        }
        Timber.v("Adding marker");
        return nativeMapView.addMarker(latitude, longitude, icon.getName(), icon.getWidth(), icon.getHeight(), iconScale, icon.getData(), iconAnchor, isDecal, shouldCluster);
    }

    @Override
    public void setMarkerImage(long markerId, final String name, final int width, final int height, final float iconScale, final byte[] pixels, final int markerPrefabAnchor) {
        nativeMapView.setMarkerImage(markerId, name, width, height, iconScale, pixels, markerPrefabAnchor);
    }

    @Override
    public void setAnimatedMarkerImage(long markerId, final String name, final float iconScale, final byte[] pixels, final int markerPrefabAnchor) {
        nativeMapView.setAnimatedMarkerImage(markerId, name, iconScale, pixels, markerPrefabAnchor);
    }

    @Override
    public void moveMarker(final long id,
                           final double latitude,
                           final double longitude) {
        Timber.v("moveMarker(id = " + id + ", latitude = " + latitude + ", longitude = " + longitude + ")");

        nativeMapView.moveMarker(id, latitude, longitude);
    }

    @Override
    public void removeMarkers(final Collection<Marker> markers) {
        Timber.v("removeMarkers(toRemove = " + markers + ")");

        // Each marker is removed by id with its own native call; an empty collection makes no
        // native call, unlike removeMarkers() which clears all markers in one call.
        for (Marker marker : markers) {
            nativeMapView.removeMarker(marker.getId());
        }
    }

    @Override
    public void removeMarkers() {
        Timber.v("removeMarkers()");

        nativeMapView.removeMarkers();
    }

    @Override
    public List<Long> getMarkersByScreenPoint(final double x,
                                              final double y) {
        List<Long> result = nativeMapView.getMarkersByScreenPoint(x, y);

        // A null from the native hit test becomes a fresh empty list, and the verbose log is
        // skipped in that case, so callers can iterate without a null check.
        if (result == null) {
            return new ArrayList<>();
        }

        Timber.v("getMarkersByScreenPoint(x = " + x + ", y = " + y + ") : " + result);

        return result;
    }

    @Override
    public void removeOverlays() {
        Timber.v("removeOverlays()");

        // removeOverlays clears every shape in one native call, while removeOverlay removes a
        // single shape by id.
        nativeMapView.removeAllShapes();
    }

    @Override
    public void removeOverlay(final long id) {
        Timber.v("removeOverlay(id = " + id + ")");

        nativeMapView.removeShape(id);
    }

    @Override
    public long addPolyline(final double[] points,
                            final float opacity,
                            final float width,
                            final int color) {
        // points is a flat double array forwarded unchanged; the full array is written to the
        // verbose log.
        Timber.v("addPolyline(points = " + Arrays.toString(points) + ", opacity = " + opacity + ", width = " + width + ", color = " + color + ")");

        return nativeMapView.addPolyline(points, opacity, width, color);
    }

    @Override
    public long addPolygon(final double[] points,
                           final float opacity,
                           final int color,
                           final int outlineColor) {
        Timber.v("addPolygon(points = " + Arrays.toString(points) + ", opacity = " + opacity + ", color = " + color + ", outlineColor = " + outlineColor + ")");

        // Fill and outline colors are separate ints; no opacity range is checked here, so the
        // values go straight to native code.
        return nativeMapView.addPolygon(points, opacity, color, outlineColor);
    }

    @Override
    public long addCircle(final double latitude,
                          final double longitude,
                          final double radius,
                          final float opacity,
                          final float width,
                          final boolean fill,
                          final int color,
                          final int outlineColor) {
        Timber.v("addCircle(latitude = " + latitude + ", longitude = " + longitude + ", radius = " + radius + ", opacity = " + opacity + ", width = " + width + ", fill = " + fill + ", color = " + color + ", outlineColor = " + outlineColor + ")");

        // radius, width and the fill flag are forwarded without conversion or range checks.
        return nativeMapView.addCircle(latitude, longitude, radius, opacity, width, fill, color, outlineColor);
    }

    @Override
    public void addIcon(final com.obsatro.online.sdk.map.Icon icon, final float iconScale) {
        Timber.v("addIcon(icon , iconScale = " + iconScale + ")");

        // A null icon fails here with NullPointerException before the native call, though the log
        // line above has already run.
        Preconditions.checkNotNull(icon);

        nativeMapView.addIcon(icon.getName(), icon.getWidth(), icon.getHeight(), iconScale, icon.getData());
    }

    @Override
    public void zoomOut() {
        Timber.v("zoomOut()");

        nativeMapView.zoomOut();
    }

    @Override
    public void zoomIn() {
        Timber.v("zoomIn()");

        nativeMapView.zoomIn();
    }

    @Override
    public double getZoomLevel() {
        // getZoomLevel logs the value it reads; getBearing and getPitch return native values
        // without logging.
        final double zoom = nativeMapView.getZoom();
        Timber.v("getZoomLevel() : " + zoom);
        return zoom;
    }

    @Override
    public double getBearing() {
        return nativeMapView.getBearing();
    }

    @Override
    public double getPitch() {
        return nativeMapView.getPitch();
    }

    @Override
    public void setMapLayersType(final MapLayersType mapLayersType) {
        Timber.v("setMapLayersType(mapLayersType = " + mapLayersType + ")");

        // Layer and tile types are stored through mapLayersService, and the getters read them back
        // from there, never from nativeMapView.
        mapLayersService.setMapLayersType(mapLayersType);
    }

    @Override
    public MapLayersType getMapLayersType() {
        return mapLayersService.getMapLayersType();
    }

    @Override
    public void setMapTilesType(final MapTilesType mapTilesType) {
        Timber.v("setMapTilesType(mapTilesType = " + mapTilesType + ")");

        mapLayersService.setMapTilesType(mapTilesType);
    }

    @Override
    public MapTilesType getMapTilesType() {
        return mapLayersService.getMapTilesType();
    }

    @Override
    public void setPerspectiveRatio(final float v) {
        Timber.v("setPerspectiveRatio(v = " + v + ")");

        // Only an exact 1f maps to a pitch of 60; every other value, e.g. 0.5f or 0.99f, gives
        // pitch 0, so the ratio acts as an on/off switch.
        double pitch = v == 1f ? 60 : 0;
        nativeMapView.setPitch(pitch);
    }

    @Override
    public double getPerspectiveRatio() {
        // Reverses setPerspectiveRatio: a pitch of exactly 60 reads back as 1, and any other
        // pitch, e.g. 45, reads as 0.
        final double pith = nativeMapView.getPitch() == 60 ? 1 : 0;
        Timber.v("getPerspectiveRatio() : %s", pith);
        return pith;
    }

    @Override
    public float[] getMapFocalPoint() {
        LatLng latLng = nativeMapView.getLatLng();
        // The focal point is returned as a two-element float array of latitude then longitude, so
        // the doubles lose precision when narrowed to float.
        final float[] result = new float[]{(float) latLng.getLatitude(), (float) latLng.getLongitude()};
        Timber.v("getMapFocalPoint() : " + Arrays.toString(result));
        return result;
    }

    @Override
    public PointF pixelForLatLng(final LatLng latLng) {
        // Null arguments fail with NullPointerException before reaching native code; the same
        // holds for latLngForPixel.
        Preconditions.checkNotNull(latLng);
        return nativeMapView.pixelForLatLng(latLng.getLatitude(), latLng.getLongitude());
    }

    @Override
    public LatLng latLngForPixel(final PointF point) {
        Preconditions.checkNotNull(point);
        // The PointF x and y are passed to the native call as two separate floats.
        return nativeMapView.getLatLngFromPx(point.x, point.y);
    }

    @Override
    public void displayRouteOverview(final long id) {
        Timber.v("displayRouteOverview(id = " + id + ")");

        // Native route calls take an int id, so the long id is cast here and in every route setter
        // below.
        nativeMapView.displayRouteOverview((int) id);
    }

    @Override
    public void displayRoutesOverview() {
        Timber.v("displayRoutesOverview()");

        // displayRoutesOverview covers all routes in one native call, while displayRouteOverview
        // takes a single id.
        nativeMapView.displayAllRoutesOverview();
    }

    @Override
    public void setPadding(final double topPadding,
                           final double leftPadding,
                           final double bottomPadding,
                           final double rightPadding) {
        // Padding is forwarded in top, left, bottom, right order, the same order
        // MapPropertiesMapper writes its padding keys.
        nativeMapView.setPadding(topPadding, leftPadding, bottomPadding, rightPadding);
    }

    @Override
    public List<Long> getRoutesByScreenPoint(final double x, final double y) {
        // Unlike the marker and cluster lookups, this and the circle, polyline and polygon hit
        // tests return the native list as is, with no null replacement.
        final List<Long> result = nativeMapView.getRoutesByScreenPoint(x, y);
        Timber.v("getRoutesByScreenPoint(x = " + x + ", y = " + y + ") : " + result);
        return result;
    }

    @Override
    public List<Long> getCirclesByScreenPoint(final double x, final double y) {
        final List<Long> result = nativeMapView.getCirclesByScreenPoint(x, y);
        Timber.v("getCirclesByScreenPoint(x = " + x + ", y = " + y + ") : " + result);
        return result;
    }

    @Override
    public List<Long> getPolylinesByScreenPoint(final double x, final double y) {
        final List<Long> result = nativeMapView.getPolylinesByScreenPoint(x, y);
        Timber.v("getPolylinesByScreenPoint(x = " + x + ", y = " + y + ") : " + result);
        return result;
    }

    @Override
    public List<Long> getPolygonsByScreenPoint(final double x, final double y) {
        final List<Long> result = nativeMapView.getPolygonsByScreenPoint(x, y);
        Timber.v("getPolygonsByScreenPoint(x = " + x + ", y = " + y + ") : " + result);
        return result;
    }

    @Override
    public Style getStyle() {
        return nativeMapView.getStyle();
    }

    @Override
    public FeatureCollection getRawRenderedFeaturesByScreenPoint(final double x,
                                                                 final double y,
                                                                 final int distancePx,
                                                                 final List<String> layers) {
        // Feature queries forward the point or box and the layer list unchanged and return the
        // native FeatureCollection as is.
        return nativeMapView.getRawRenderedFeaturesByScreenPoint(x, y, distancePx, layers);
    }

    @Override
    public FeatureCollection getRawRenderedFeaturesInScreenBox(final double x1,
                                                               final double y1,
                                                               final double x2,
                                                               final double y2,
                                                               final List<String> layers) {
        return nativeMapView.getRawRenderedFeaturesInScreenBox(x1, y1, x2, y2, layers);
    }

    @Override
    public void setMarkerClustering(boolean clusteringEnabled) {
        // Two overloads: one toggles clustering only, the other also passes a radius and maximum
        // zoom to native code.
        nativeMapView.setMarkerClustering(clusteringEnabled);
    }

    @Override
    public void setMarkerClustering(boolean clusteringEnabled, int radius, int maxZoom) {
        nativeMapView.setMarkerClustering(clusteringEnabled, radius, maxZoom);
    }

    @Override
    public void zoomToMarkers(List<Long> markerIds) {
        Timber.v("zoomToMarkers(markerIds = " + markerIds + ")");

        // Longs.toArray unboxes the id list into a long array; a null element throws
        // NullPointerException.
        nativeMapView.zoomToMarkers(Longs.toArray(markerIds));
    }

    @Override
    public void clearRoute() {
        Timber.v("clearRoute()");

        // clearRoute removes all routes, not a single one.
        nativeMapView.removeAllRoutes();
    }

    @Override
    public void setLanguage(String languageCode) {
        Timber.v("setLanguage(language = " + languageCode + ")");

        // The native map is invalidated right after the language changes, the same
        // set-then-invalidate order used for the geopolitical view.
        nativeMapView.setLanguage(languageCode);
        nativeMapView.invalidateMap();
    }

    @Override
    public void setGeopoliticalView(final String geopoliticalView) {
        Timber.v("setGeopoliticalView(geoView = " + geopoliticalView + ")");

        nativeMapView.setGeopoliticalView(geopoliticalView);
        nativeMapView.invalidateMap();
    }

    @Override
    public double getZoomLevelForBounds(final LatLng topLeft, final LatLng bottomRight) {
        return nativeMapView.getZoomLevelForBounds(topLeft, bottomRight);
    }

    @Override
    public BoundingBox getCurrentBounds() {
        LatLng[] bounds = nativeMapView.getCurrentBounds();
        // The first two entries of the native array become the two BoundingBox constructor
        // arguments in that order.
        return new BoundingBox(bounds[0], bounds[1]);
    }

    @Override
    public void setCurrentBounds(List<LatLng> latLongs) {
        // The list of LatLng is passed unchanged; no minimum size is checked here.
        nativeMapView.setCurrentBounds(latLongs);
    }

    @Override
    public int addRoute(final double[] posList,
                        final String startIconId,
                        final String endIconId) {
        // The route id returned by native code is an int; later route calls accept a long and cast
        // it back.
        final int result = nativeMapView.addRoute(posList, startIconId, endIconId);
        Timber.v("addRoute(coordinates = " + Arrays.toString(posList) + ", startIcon = " + startIconId + ", endIcon = " + endIconId + ") : " + result);
        return result;
    }

    @Override
    public void setRouteStyle(final long id, final String style) {
        Timber.v("setRouteStyle(id = " + id + ", style = " + style + ")");

        nativeMapView.setRouteStyle((int) id, style);
    }

    @Override
    public void setRouteOutlineColor(final long id, final int color) {
        Timber.v("setRouteOutlineColor(id = " + id + ", color = " + color + ")");

        nativeMapView.setRouteOutlineColor((int) id, color);
    }

    @Override
    public void setRouteFillColor(final long id, final int color) {
        Timber.v("setRouteFillColor(id = " + id + ", color = " + color + ")");

        nativeMapView.setRouteFillColor((int) id, color);
    }

    @Override
    public void setRouteWidth(long id, double width) {
        Timber.v("setRouteWidth(id = " + id + ", width = " + width + ")");

        // Width arrives as a double and is narrowed to float for the native call.
        nativeMapView.setRouteWidth((int) id, (float) width);
    }

    @Override
    public void setRouteCapType(long id, LineCapType capType) {
        // The cap and join enums are passed to native code as their getValue() results.
        nativeMapView.setRouteCapType((int) id, capType.getValue());
    }

    @Override
    public void setRouteJoinType(long id, LineJoinType joinType) {
        nativeMapView.setRouteJoinType((int) id, joinType.getValue());
    }

    @Override
    public void setRouteDashArray(long id, List<DashDescriptor> dashArray) {
        // Each descriptor expands into a length-then-gap pair, e.g. [(4, 2), (1, 3)] becomes [4,
        // 2, 1, 3]; the stream runs synchronously, and an empty list yields an empty array.
        final List<Float> elementaryDashes = Observable.fromIterable(dashArray)
                .flatMap(dashPair -> Observable.just((float) dashPair.getDashLength(), (float) dashPair.getDashGap()))
                .toList()
                .blockingGet();

        nativeMapView.setRouteDashArray((int) id, Floats.toArray(elementaryDashes));
    }

    @Override
    public void bringRouteToFront(final long id) {
        Timber.v("bringRouteToFront(id = " + id + ")");

        nativeMapView.bringRouteToFront((int) id);
    }

    @Override
    public List<MarkerCluster> getMarkerClustersByScreenPoint(double x, double y) {
        List<MarkerCluster> result = nativeMapView.getMarkerClustersByScreenPoint(x, y);

        // Same null handling as getMarkersByScreenPoint: a null native result becomes an empty
        // list and is not logged.
        if (result == null) {
            return new ArrayList<>();
        }

        Timber.v("getMarkerClustersByScreenPoint(x = " + x + ", y = " + y + "): " + result);

        return result;
    }

    @Override
    public List<MarkerCluster> getMarkerClustersInScreenBox(BoundingBox boundingBox) {
        // The box corners are passed as the native call's two arguments in top-left, bottom-right
        // order; a null boundingBox throws before the native call.
        List<MarkerCluster> result = nativeMapView.getMarkerClustersInScreenBox(boundingBox.getTopLeft(), boundingBox.getBottomRight());

        if (result == null) {
            return new ArrayList<>();
        }

        Timber.v("getMarkerClustersInScreenBox(box = " + boundingBox.toString() + "): " + result);

        return result;
    }

    @Override
    public void moveMapBy(double deltaX, double deltaY, long durationMs) {
        Timber.v("moveMapBy(offsetX = " + deltaX + ", offsetY = " + deltaY + ", duration = " + durationMs + ")");

        // durationMs is forwarded unchanged; the controller adds no animation of its own.
        nativeMapView.moveBy(deltaX, deltaY, durationMs);
    }

    @Override
    public void enableMapBearingSmoothing(long smoothFactor) {
        Timber.v("enableMapBearingSmoothing(smoothFactor = " + smoothFactor + ")");

        // smoothFactor is forwarded as given; disableMapBearingSmoothing turns smoothing off with
        // a separate call.
        nativeMapView.enableMapBearingSmoothing(smoothFactor);
    }

    @Override
    public void disableMapBearingSmoothing() {
        Timber.v("disableMapBearingSmoothing()");

        nativeMapView.disableMapBearingSmoothing();
    }

    @Override
    public void startTracking(long trackableId) {
        Timber.v("startTracking(trackableId = " + trackableId + ")");

        // Tracking state is kept by nativeMapView; this class stores none, so isTracking reads it
        // back from native code each time.
        nativeMapView.startTracking(trackableId);
    }

    @Override
    public void stopTracking() {
        Timber.v("stopTracking()");

        nativeMapView.stopTracking();
    }

    @Override
    public boolean isTracking() {
        return nativeMapView.isTracking();
    }

    @Override
    public void onDestroy() {
        // onDestroy only forwards to the native view; the controller does not clear its own
        // references.
        nativeMapView.onDestroy();
    }

    @Override
    public NativeObject getNativeObject() {
        // Returns the wrapped view itself as the NativeObject, since NativeMapView is assignable
        // to that type.
        return nativeMapView;
    }

    @Override
    public List<TrafficFlow> getTrafficFlow(double x, double y, int distancePx) {
        // Traffic lookups return the native lists directly without null replacement.
        return nativeMapView.getTrafficFlow(x, y, distancePx);
    }

    @Override
    public List<TrafficIncident> getTrafficIncidents(double x, double y, int distancePx) {
        return nativeMapView.getTrafficIncidents(x, y, distancePx);
    }

    @Override
    public void setGestureInProgress(boolean inProgress) {
        // Like the tracking and config-handle methods below, this passes straight to nativeMapView
        // without logging.
        nativeMapView.setGestureInProgress(inProgress);
    }

    @Override
    public long getNativeConfigHandle() {
        // The config handle is read and written directly on the native view; the controller holds
        // no copy.
        return nativeMapView.getNativeConfigHandle();
    }

    @Override
    public void setNativeConfigHandle(long handle) {
        nativeMapView.setNativeConfigHandle(handle);
    }

    @Override
    public void centerTrackingScreen() {
        // The tracking screen position can be centered or set to explicit screen coordinates, both
        // forwarded unchanged.
        nativeMapView.centerTrackingScreen();
    }

    @Override
    public void setTrackingScreenCoordinates(double x, double y) {
        nativeMapView.setTrackingScreenCoordinates(x, y);
    }
}
