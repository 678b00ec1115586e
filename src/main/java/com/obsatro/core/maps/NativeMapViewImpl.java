/*
 * Bridges a Java map API to a native map engine, with most methods forwarding to a static native
 * function and passing the long in nativeHandle as the first argument. That handle starts at -1,
 * and createMap replaces it with the result of nativeCreateMap, so nearly every other call depends
 * on createMap having succeeded first or on setNativeConfigHandle supplying a handle. Screen
 * positions arrive in device pixels and are divided by pixelRatio before crossing to native code,
 * and marker image resolutions are sent as pixelRatio / markerRes. The notify methods fan map,
 * camera, style and render events out to the listeners held in mapChangedListener. The notify
 * method for finished initialization also creates the Style object that getStyle returns.
 */
package com.obsatro.core.maps;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.view.Surface;

import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.NativeMapConfig;
import com.obsatro.online.sdk.map.style.Style;
import com.obsatro.online.sdk.map.traffic.TrafficFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncident;
import com.obsatro.online.sdk.utils.exceptions.MalformedDataException;

import java.util.List;

/**
 * Class responsible for handling native events.
 */
public class NativeMapViewImpl implements NativeMapView {

    static {
        // Runs once when the class is initialized, before any constructor call reaches nativeInit,
        // so the native library is loaded before any native method below can be invoked.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-android");
    }

    /**
     * Hit tolerance in device pixels for route and polyline queries; it is divided by pixelRatio
     * like the tap point, so with pixelRatio 2.0 the native side receives 50.0.
     */
    private static final double POLYLINE_CLICK_OFFSET = 100.0;

    /**
     * Listener registry shared by the add, remove and notify methods. onPause empties it, so a
     * caller must register its listeners again after a pause to keep receiving events.
     */
    private final CallbackContainer<NativeOnMapChangedListener> mapChangedListener = new ListCallbackContainer<>();

    /**
     * -1 until createMap stores the value returned by nativeCreateMap, and that current value is
     * also passed into nativeCreateMap. setNativeConfigHandle overwrites it directly, and
     * getNativeConfigHandle returns it unchanged.
     */
    protected long nativeHandle = -1L;

    /**
     * Divisor that converts device-pixel input into the native coordinate unit, for example x =
     * 300 with a ratio of 3.0 becomes 100.0. It must be non-zero, or every converted coordinate
     * becomes infinite or NaN under double division.
     */
    private final float pixelRatio;

    /**
     * Sent to the native side, together with the two client fields below, by
     * nativeInitializeAnalytics right after the map is created.
     */
    protected final String sdkVersion;

    protected final String applicationClientId;

    protected final String applicationClientVer;

    /**
     * Stays null until notifyOnDidFinishInitializingMap runs, so getStyle returns null before that
     * event.
     */
    protected Style style;

    /**
     * @param pixelRatio      pixel ratio for actual device, used in some native map functions.
     * @param sdkVersion      tt sdk version.
     * @param applicationId   application client id.
     * @param applicationVer  application client version.
     */
    public NativeMapViewImpl(final float pixelRatio, final String sdkVersion,
                             final String applicationId, final String applicationVer) {
        // Static native setup runs for each instance and before the fields are assigned, so it
        // cannot depend on them.
        nativeInit();
        this.pixelRatio = pixelRatio;
        this.sdkVersion = sdkVersion;
        this.applicationClientId = applicationId;
        this.applicationClientVer = applicationVer;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getApplicationClientId() {
        return applicationClientId;
    }

    public String getApplicationClientVer() {
        return applicationClientVer;
    }


    @Override
    public void addMapChangedListener(NativeOnMapChangedListener listener) {
        mapChangedListener.addCallback(listener);
    }

    @Override
    public void removeMapChangedListener(final NativeOnMapChangedListener listener) {
        mapChangedListener.removeCallback(listener);
    }

    @Override
    public CallbackContainer<NativeOnMapChangedListener> getMapChangedListener() {
        return mapChangedListener;
    }

    /**
     * Only clears listeners and makes no native call, whereas onResume does call into native code
     * and does not restore any listeners.
     */
    @Override
    public void onPause() {
        mapChangedListener.removeAllCallbacks();
    }

    @Override
    public void onResume() {
        nativeOnResume(nativeHandle);
    }


    @Override
    public void render() {
        nativeRender(nativeHandle);
    }

    /**
     * The order matters here: tryCreateNativeMap must assign nativeHandle before the analytics
     * call reads it. If creation throws MalformedDataException, analytics initialization is
     * skipped and nativeHandle keeps its previous value.
     */
    @Override
    public void createMap(final Surface surface, final AssetManager assetManager,
                          final NativeMapConfig mapConfig) {
        tryCreateNativeMap(surface, assetManager, mapConfig);
        nativeInitializeAnalytics(nativeHandle, sdkVersion, applicationClientId, applicationClientVer);
    }


    @Override
    public void updateSurface(final Surface surface) {
        nativeUpdateSurface(nativeHandle, surface);
    }

    @Override
    public void destroySurface() {
        nativeDestroySurface(nativeHandle);
    }

    @Override
    public String getMapTilesType() {
        return nativeGetMapTileFamily(nativeHandle);
    }

    @Override
    public String getMapLayersType() {
        return nativeGetMapTileType(nativeHandle);
    }

    /**
     * Raster modes pass the turnLabelsOn flag as false for BASIC, NONE and HYBRID, and as true
     * only for LABELS.
     */
    @Override
    public void turnOnRaster() {
        nativeTurnOnRaster(nativeHandle,
                           TileType.BASIC.toString(), false);
    }

    @Override
    public void turnOffRaster() {
        nativeTurnOffRaster(nativeHandle);
    }

    @Override
    public void turnOnRasterNone() {
        nativeTurnOnRaster(nativeHandle,
                           TileType.NONE.toString(), false);
    }

    @Override
    public void turnOnRasterHybrid() {
        nativeTurnOnRaster(nativeHandle,
                           TileType.HYBRID.toString(), false);
    }

    @Override
    public void turnOnRasterLabels() {
        nativeTurnOnRaster(nativeHandle,
                           TileType.LABELS.toString(), true);
    }

    /**
     * Vector modes pass turnLabelsOn as true for BASIC, HYBRID and LABELS, and as false only for
     * NONE, which differs from the raster variants.
     */
    @Override
    public void turnOnVector() {
        nativeTurnOnVector(nativeHandle,
                           TileType.BASIC.toString(), true);
    }

    @Override
    public void turnOnVectorHybrid() {
        nativeTurnOnVector(nativeHandle,
                           TileType.HYBRID.toString(), true);
    }

    @Override
    public void turnOnVectorLabels() {
        nativeTurnOnVector(nativeHandle,
                           TileType.LABELS.toString(), true);
    }

    @Override
    public void turnOnVectorNone() {
        nativeTurnOnVector(nativeHandle,
                           TileType.NONE.toString(), false);
    }

    @Override
    public void turnOffVector() {
        nativeTurnOffVector(nativeHandle);
    }

    @Override
    public void turnOnTrafficFlowRaster(final String trafficStyle) {
        nativeTurnOnTrafficFlowRaster(nativeHandle, trafficStyle);
    }

    @Override
    public void turnOffTrafficFlowRaster() {
        nativeTurnOffTrafficFlowRaster(nativeHandle);
    }

    @Override
    public void turnOnTrafficFlowVector(final String trafficStyle) {
        nativeTurnOnTrafficFlowVector(nativeHandle, trafficStyle);
    }

    @Override
    public void turnOffTrafficFlowVector() {
        nativeTurnOffTrafficFlowVector(nativeHandle);
    }

    @Override
    public void turnOnTrafficIncidentsRaster() {
        nativeTurnOnTrafficIncidentsRaster(nativeHandle);
    }

    /**
     * Incident display in vector mode is made of two native layers, a flow layer and a POI layer.
     * Both are switched on here and both are switched off by turnOffTrafficIncidentsVector.
     */
    @Override
    public void turnOnTrafficIncidentsVector() {
        nativeTurnOnTrafficIncidentsFlowVectorDefault(nativeHandle);
        nativeTurnOnTrafficIncidentsPoiVector(nativeHandle);
    }

    @Override
    public void turnOffTrafficIncidentsVector() {
        nativeTurnOffTrafficIncidentsFlowVector(nativeHandle);
        nativeTurnOffTrafficIncidentsPoiVector(nativeHandle);
    }

    @Override
    public void setPoiLayerSource(NativePoiLayerSource poiLayerSource) {
        // Sends the enum constant's position rather than its name, so reordering
        // NativePoiLayerSource constants changes the value the native side receives.
        nativeSetPoiLayerSource(nativeHandle, poiLayerSource.ordinal());
    }

    @Override
    public void changeVisibilityOfPois(final boolean isVisible) {
        nativeChangeVisbilityOfPois(nativeHandle, isVisible);
    }

    @Override
    public void changeVisibilityOfPoiCategories(final List<String> categories, final boolean isVisible) {
        // Copies the list into a String array for the native call; a null list throws
        // NullPointerException, while an empty list sends an empty array.
        nativeChangeVisibilityOfPoiCategories(
                nativeHandle, categories.toArray(new String[]{}), isVisible);
    }

    @Override
    public void turnOffTrafficIncidentsRaster() {
        nativeTurnOffTrafficIncidentsRaster(nativeHandle);
    }

    @Override
    public boolean isTrafficFlowRasterEnabled() {
        return nativeIsTrafficFlowRasterEnabled(nativeHandle);
    }

    @Override
    public boolean isTrafficFlowVectorEnabled() {
        return nativeIsTrafficFlowVectorEnabled(nativeHandle);
    }

    @Override
    public boolean isTrafficIncidentsRasterEnabled() {
        return nativeIsTrafficIncidentsRasterEnabled(nativeHandle);
    }

    /**
     * Reports true if either of the two incident layers is on. The short-circuit skips the POI
     * query whenever the flow layer is already enabled.
     */
    @Override
    public boolean isTrafficIncidentsVectorEnabled() {
        return nativeIsTrafficIncidentsFlowVectorEnabled(nativeHandle)
                || nativeIsTrafficIncidentsPoiVectorEnabled(nativeHandle);
    }

    @Override
    public String getTrafficRasterFlowStyle() {
        return nativeGetTrafficRasterFlowStyle(nativeHandle);
    }

    @Override
    public String getTrafficVectorFlowStyle() {
        return nativeGetTrafficVectorFlowStyle(nativeHandle);
    }

    @Override
    public void cancelTransitions() {
        nativeCancelTransitions(nativeHandle);
    }

    @Override
    public void setPitch(final double pitch) {
        nativeSetPitch(nativeHandle, pitch);
    }

    /**
     * Animated variant of setPitch; the duration is passed through unchanged in the unit the
     * native side expects.
     */
    @Override
    public void setPitch(final double pitch, final long duration) {
        nativeSetPitch(nativeHandle, pitch, duration);
    }

    @Override
    public double getPitch() {
        return nativeGetPitch(nativeHandle);
    }

    @Override
    public void flyTo(LatLng position, double zoom, double angle, double pitch, long duration) {
        nativeFlyTo(nativeHandle, position, zoom, angle, pitch, duration);
    }

    @Override
    public void setZoom(final double zoomLevel) {
        nativeSetZoom(nativeHandle, zoomLevel);
    }

    /**
     * Only the anchor point is converted to native units. With pixelRatio 2.0, a tap at (400, 600)
     * is sent as (200, 300), while zoom and duration go through unchanged.
     */
    @Override
    public void setZoom(double zoom, double x, double y, long duration) {
        nativeSetZoom(nativeHandle, zoom, x / pixelRatio, y / pixelRatio, duration);
    }

    @Override
    public double getZoom() {
        return nativeGetZoom(nativeHandle);
    }

    @Override
    public double getZoomLevelForBounds(LatLng latLng0, LatLng latLng1) {
        return nativeGetZoomForBounds(nativeHandle, latLng0, latLng1);
    }

    @Override
    public LatLng[] getCurrentBounds() {
        return nativeGetCurrentBounds(nativeHandle);
    }

    @Override
    public void flyToBounds(final LatLng oLatLng, final LatLng latLng1,
                            final double angle, final double pitch, final long animationDuration) {
        nativeFlyToBounds(nativeHandle, oLatLng, latLng1, angle, pitch, animationDuration);
    }

    /**
     * LatLng.toArray flattens the list into the double array that nativeSetCoordinatesToBounds
     * accepts.
     */
    @Override
    public void setCurrentBounds(final List<LatLng> boundsCoordinates) {
        nativeSetCoordinatesToBounds(nativeHandle, LatLng.toArray(boundsCoordinates));
    }

    @Override
    public void zoomOut() {
        nativeZoomOut(nativeHandle);
    }

    @Override
    public void zoomIn() {
        nativeZoomIn(nativeHandle);
    }

    /**
     * The pan offsets are pixel distances and are scaled like positions, so a 90 px drag at ratio
     * 3.0 moves by 30 native units.
     */
    @Override
    public void moveBy(final double x, final double y, final long duration) {
        nativeMoveBy(nativeHandle, x / pixelRatio, y / pixelRatio, duration);
    }

    /**
     * Only the pivot point is converted; the rotation value and the duration are forwarded as
     * given.
     */
    @Override
    public void setBearing(final double rotation, final double x, final double y, final long duration) {
        nativeSetBearing(nativeHandle, rotation, x / pixelRatio, y / pixelRatio, duration);
    }

    @Override
    public double getBearing() {
        return nativeGetBearing(nativeHandle);
    }

    @Override
    public LatLng getLatLng() {
        return nativeGetLatLng(nativeHandle);
    }

    /**
     * Takes float pixels; dividing a float by the float pixelRatio keeps the float signature that
     * nativeGetLatLngFromPx expects.
     */
    @Override
    public LatLng getLatLngFromPx(final float x, final float y) {
        return nativeGetLatLngFromPx(nativeHandle, x / pixelRatio, y / pixelRatio);
    }

    @Override
    public boolean removeMarker(final long id) {
        return nativeRemoveMarker(nativeHandle, id);
    }

    @Override
    public long removeMarkers() {
        return nativeRemoveMarkers(nativeHandle);
    }

    /**
     * The scale sent to native code is pixelRatio / markerRes. For example, ratio 3.0 with an
     * image made at resolution 1.5 gives 2.0. A markerRes of 0 yields Infinity under float
     * division. The returned long is the marker id that removeMarker, moveMarker and
     * setMarkerImage take.
     */
    @Override
    public long addMarker(final double lat, final double lng, final String key,
                         final int width, final int height, final float markerRes,
                         final byte[] pixels, final int marker_prefab_anchor,
                          final boolean isDecal, final boolean clusterMarker) {
        return nativeAddMarker(nativeHandle, lat, lng, key, width, height, pixelRatio / markerRes, pixels,
                               marker_prefab_anchor, isDecal, clusterMarker);
    }

    /**
     * Same scale rule as addMarker, but with no width or height, so the native side must derive
     * the image size from the pixel data.
     */
    @Override
    public long addAnimatedMarker(final double lat, final double lng, final String key,
                                  final float markerRes, final byte[] pixels, final int marker_prefab_anchor,
                                  final boolean isDecal, final boolean clusterMarker) {
        return nativeAddAnimatedMarker(nativeHandle, lat, lng, key, pixelRatio / markerRes, pixels,
                                       marker_prefab_anchor, isDecal, clusterMarker);
    }

    /**
     * Replaces the image of an existing marker id, using the same pixelRatio / markerRes scale as
     * addMarker so a swapped image keeps a consistent on-screen size.
     */
    @Override
    public void setMarkerImage(final long id, final String iconName, final int width, final int height,
                               final float markerRes, final byte[] pixels, final int prefabAnchor) {
        nativeSetMarkerImage(nativeHandle, id, iconName, width, height, pixelRatio / markerRes, pixels,
                             prefabAnchor);
    }

    @Override
    public void setAnimatedMarkerImage(final long id, final String iconName, final float markerRes,
                                       final byte[] pixels, final int prefabAnchor) {
        nativeSetAnimatedMarkerImage(nativeHandle, id, iconName, pixelRatio / markerRes, pixels,
                                     prefabAnchor);
    }

    @Override
    public void moveMarker(final long id, final double lat, final double lng) {
        nativeMoveMarker(nativeHandle, id, lat, lng);
    }

    /**
     * The coordinate array and widths go through unchanged; no pixelRatio conversion is applied to
     * line or fade width.
     */
    @Override
    public long addPolyline(final double[] lnglats, final float lineWidth, final float fadeWidth, final int color) {
        return nativeAddPolyline(nativeHandle, lnglats, lineWidth, fadeWidth, color);
    }

    @Override
    public long addPolygon(
            final double[] lnglats, final float lineWidth, final int color, final int fillColor) {
        return nativeAddPolygon(nativeHandle, lnglats, lineWidth, color, fillColor);
    }

    /**
     * The segments argument is a float and the radius a double; both go to native code unchanged,
     * with no pixel conversion.
     */
    @Override
    public long addCircle(final double lat, final double lng, final double rad, final float segments,
                         final float lineWidth, final boolean on, final int lineColor, final int fillColor) {
        return nativeAddCircle(nativeHandle, lat, lng, rad, segments, lineWidth, on, lineColor, fillColor);
    }

    /**
     * The returned point comes straight from native code and is not multiplied back by pixelRatio,
     * unlike the pixel inputs elsewhere that are divided by it.
     */
    @Override
    public PointF pixelForLatLng(final double lat, final double lng) {
        return nativePixelForLatLng(nativeHandle, lat, lng);
    }

    @Override
    public void removeShape(final long id) {
        nativeRemoveShape(nativeHandle, id);
    }

    @Override
    public void removeAllShapes() {
        nativeRemoveAllShapes(nativeHandle);
    }

    /**
     * The tap point is scaled by pixelRatio, whereas getMarkerClustersInScreenBox below takes
     * geographic corners and does no conversion.
     */
    @Override
    public List<MarkerCluster> getMarkerClustersByScreenPoint(final double x, final double y) {
        return nativeGetMarkerClustersByScreenPoint(nativeHandle, x / pixelRatio, y / pixelRatio);
    }

    @Override
    public List<MarkerCluster> getMarkerClustersInScreenBox(final LatLng latLng0, final LatLng latLng1) {
        return nativeGetMarkerClustersInScreenBox(nativeHandle, latLng0, latLng1);
    }

    /**
     * Returns the ids of markers under the converted point, which are the same ids that addMarker
     * returns.
     */
    @Override
    public List<Long> getMarkersByScreenPoint(final double x, final double y) {
        return nativeGetMarkersByScreenPoint(nativeHandle, x / pixelRatio, y / pixelRatio);
    }

    @Override
    public void zoomToMarkers(final long[] ids) {
        nativeZoomToMarkers(nativeHandle, ids);
    }

    /**
     * The scale is passed exactly as given, unlike the marker methods, which compute pixelRatio /
     * markerRes.
     */
    @Override
    public void addIcon(final String key, final int width, final int height, final float scale, final byte[] icon) {
        nativeAddIconToStyle(nativeHandle, key, width, height, scale, icon);
    }

    @Override
    public void setLanguage(final String language) {
        nativeSetLanguage(nativeHandle, language);
    }

    @Override
    public void setGeopoliticalView(final String geoView) {
        nativeSetGeopoliticalView(nativeHandle, geoView);
    }

    @Override
    public void invalidateMap() {
        nativeInvalidateMap(nativeHandle);
    }

    @Override
    public void setGestureInProgress(final boolean value) {
        nativeSetGestureInProgress(nativeHandle, value);
    }

    /**
     * The returned int route id is the key that every route setter, removeRoute, bringRouteToFront
     * and displayRouteOverview accept.
     */
    @Override
    public int addRoute(double[] scaledCoordinates, String startIconKey, String endIconKey) {
        return nativeAddRoute(nativeHandle, scaledCoordinates, startIconKey, endIconKey);
    }

    @Override
    public void removeRoute(int routeId) {
        nativeRemoveRoute(nativeHandle, routeId);
    }

    @Override
    public void setRouteStyle(int routeId, String styleId) {
        nativeSetRouteStyle(nativeHandle, routeId, styleId);
    }

    @Override
    public void setRouteOutlineColor(int routeId, int color) {
        nativeSetRouteOutlineColor(nativeHandle, routeId, color);
    }

    @Override
    public void setRouteFillColor(int routeId, int color) {
        nativeSetRouteFillColor(nativeHandle, routeId, color);
    }

    @Override
    public void setRouteWidth(int routeId, float width) {
        nativeSetRouteWidth(nativeHandle, routeId, width);
    }

    @Override
    public void setRouteCapType(int routeId, String lineCapType) {
        nativeSetRouteCap(nativeHandle, routeId, lineCapType);
    }

    @Override
    public void setRouteJoinType(int routeId, String lineJoinType) {
        nativeSetRouteJoin(nativeHandle, routeId, lineJoinType);
    }

    @Override
    public void setRouteDashArray(int routeId, float[] dashes) {
        nativeSetRouteDashArray(nativeHandle, routeId, dashes);
    }

    @Override
    public void bringRouteToFront(final int routeId) {
        nativeBringRouteToFront(nativeHandle, routeId);
    }

    @Override
    public void removeAllRoutes() {
        nativeRemoveAllRoutes(nativeHandle);
    }

    @Override
    public void displayRouteOverview(final int routeId) {
        nativeDisplayRouteOverview(nativeHandle, routeId);
    }

    @Override
    public void displayAllRoutesOverview() {
        nativeDisplayAllRoutesOverview(nativeHandle);
    }

    /**
     * Each side is converted separately; with ratio 2.0, padding of (100, 40, 100, 40) px becomes
     * (50, 20, 50, 20).
     */
    @Override
    public void setPadding(final double top, final double left, final double bottom,
                           final double right) {
        nativeSetPadding(nativeHandle, top / pixelRatio, left / pixelRatio,
                              bottom / pixelRatio, right / pixelRatio);
    }

    /**
     * Routes and polylines receive the scaled click tolerance as an extra argument, while circle
     * and polygon queries take only the point.
     */
    @Override
    public List<Long> getRoutesByScreenPoint(double x, double y) {
        return nativeGetRoutesByScreenPoint(nativeHandle, x / pixelRatio,
                                            y / pixelRatio, POLYLINE_CLICK_OFFSET / pixelRatio);
    }

    @Override
    public List<Long> getCirclesByScreenPoint(double x, double y) {
        return nativeGetCirclesByScreenPoint(nativeHandle, x / pixelRatio, y / pixelRatio);
    }

    @Override
    public List<Long> getPolylinesByScreenPoint(double x, double y) {
        return nativeGetPolylinesByScreenPoint(nativeHandle, x / pixelRatio, y / pixelRatio,
                                               POLYLINE_CLICK_OFFSET / pixelRatio);
    }

    @Override
    public List<Long> getPolygonsByScreenPoint(double x, double y) {
        return nativeGetPolygonsByScreenPoint(nativeHandle, x / pixelRatio, y / pixelRatio);
    }

    /**
     * The options object only carries the layer filter. The radius is forwarded as given, whereas
     * the center point is scaled by pixelRatio.
     */
    @Override
    public FeatureCollection getRawRenderedFeaturesByScreenPoint(double x, double y, int radius, List<String> layers) {
        RenderedQueryOptions queryOptions = new RenderedQueryOptions();
        queryOptions.layers = layers;
        return nativeGetRawRenderedFeaturesByScreenPoint(nativeHandle, x / pixelRatio, y / pixelRatio, radius, queryOptions);
    }

    /**
     * Both corners of the box are converted; (0, 0) to (600, 900) at ratio 3.0 becomes (0, 0) to
     * (200, 300).
     */
    @Override
    public FeatureCollection getRawRenderedFeaturesInScreenBox(double x, double y, double x1, double y1, List<String> layers) {
        RenderedQueryOptions queryOptions = new RenderedQueryOptions();
        queryOptions.layers = layers;
        return nativeGetRawRenderedFeaturesInScreenBox(nativeHandle, x / pixelRatio, y / pixelRatio, x1 / pixelRatio, y1 / pixelRatio, queryOptions);
    }

    /**
     * Passes a null configuration, which the native side receives as no layer-set settings; the
     * overload below forwards caller-supplied settings instead.
     */
    @Override
    public void loadStyle(final String styleUrl) {
        nativeLoadStyle(nativeHandle, styleUrl, null);
    }


    @Override
    public void loadStyle(final String styleUrl,
                          final LayerSetConfigValue[] layerSetConfigurations) {
        nativeLoadStyle(nativeHandle, styleUrl, layerSetConfigurations);
    }

    /**
     * Loads a style from an inline JSON string rather than a URL, again with a null layer-set
     * configuration.
     */
    @Override
    public void loadStyleJson(final String styleJson) {
        nativeLoadStyleJSON(nativeHandle, styleJson, null);
    }

    @Override
    public void loadStyleJson(final String styleJson,
                          final LayerSetConfigValue[] layerSetConfigurations) {
        nativeLoadStyleJSON(nativeHandle, styleJson, layerSetConfigurations);
    }

    @Override
    public void setMarkerClustering(boolean setMarkerClustering) {
        nativeSetMarkerClustering(nativeHandle, setMarkerClustering);
    }

    /**
     * The cluster distance is named in pixels but is not divided by pixelRatio, unlike the screen
     * coordinates in this class.
     */
    @Override
    public void setMarkerClustering(boolean setMarkerClustering, int distanceInPixels, int clusterOnZoom) {
        nativeSetMarkerClusteringParameters(nativeHandle, setMarkerClustering,
                                            distanceInPixels, clusterOnZoom);
    }

    @Override
    public void setMinZoom(final double minZoom) {
        nativeSetMinZoom(nativeHandle, minZoom);
    }

    @Override
    public void setMaxZoom(final double maxZoom) {
        nativeSetMaxZoom(nativeHandle, maxZoom);
    }

    @Override
    public double getRendererMinZoom() {
        return nativeGetRendererMinZoom(nativeHandle);
    }

    @Override
    public double getRendererMaxZoom() {
        return nativeGetRendererMaxZoom(nativeHandle);
    }

    @Override
    public void setMaxBounds(final LatLng latLng0, final LatLng latLng1) {
        nativeSetMaxBounds(nativeHandle, latLng0, latLng1);
    }

    /**
     * The refresh interval goes to the native side unchanged, in milliseconds.
     */
    @Override
    public void enableMapBearingSmoothing(final long refreshTimeInMilliseconds) {
        nativeEnableMapBearingSmoothing(nativeHandle, refreshTimeInMilliseconds);
    }

    @Override
    public void disableMapBearingSmoothing() {
        nativeDisableMapBearingSmoothing(nativeHandle);
    }

    /**
     * Tracking follows the given trackable id; isTracking and stopTracking query and end it on the
     * native side.
     */
    @Override
    public void startTracking(final long trackableId) {
        nativeStartTracking(nativeHandle, trackableId);
    }

    @Override
    public void stopTracking() {
        nativeStopTracking(nativeHandle);
    }

    @Override
    public boolean isTracking() {
        return nativeIsTracking(nativeHandle);
    }

    /**
     * Converts the point like the other hit queries and returns only whether anything was rendered
     * there.
     */
    @Override
    public boolean hasRenderedFeatures(double x, double y) {
        return nativeHasRenderedFeatures(nativeHandle, x / pixelRatio, y / pixelRatio);
    }

    /**
     * Releases native resources through the same call as dispose; neither resets nativeHandle, so
     * the field keeps the old value afterwards.
     */
    @Override
    public void onDestroy() {
        nativeOnDestroy(nativeHandle);
    }

    /**
     * Each notify method runs one callback on each registered listener through doOnEachCallback; a
     * listener removed earlier, or cleared by onPause, receives nothing.
     */
    public void notifyOnCameraWillChange() {
        mapChangedListener.doOnEachCallback(input -> input.onCameraWillChange());
    }


    public void notifyOnCameraIsChanging() {
        mapChangedListener.doOnEachCallback(input -> input.onCameraIsChanging());
    }


    public void notifyOnCameraDidChange() {
        mapChangedListener.doOnEachCallback(input -> input.onCameraDidChange());
    }


    public void notifyOnWillStartLoadingMap() {
        mapChangedListener.doOnEachCallback(input -> input.onWillStartLoadingMap());
    }


    public void notifyOnDidFinishLoadingMap() {
        mapChangedListener.doOnEachCallback(input -> input.onDidFinishLoadingMap());
    }


    public void notifyOnDidFailLoadingMap() {
        mapChangedListener.doOnEachCallback(input -> input.onDidFailLoadingMap());
    }


    public void notifyOnWillStartRenderingFrame() {
        mapChangedListener.doOnEachCallback(input -> input.onWillStartRenderingFrame());
    }


    public void notifyOnDidFinishRenderingFrame() {
        mapChangedListener.doOnEachCallback(input -> input.onDidFinishRenderingFrame());
    }


    public void notifyOnWillStartRenderingMap() {
        mapChangedListener.doOnEachCallback(input -> input.onWillStartRenderingMap());
    }


    public void notifyOnDidFinishRenderingMap() {
        mapChangedListener.doOnEachCallback(input -> input.onDidFinishRenderingMap());
    }


    public void notifyOnDidFinishLoadingStyle() {
        mapChangedListener.doOnEachCallback(input -> input.onDidFinishLoadingStyle());
    }


    public void notifyOnSourceChanged() {
        mapChangedListener.doOnEachCallback(input -> input.onSourceChanged());
    }

    private void onTrafficIncidentsTilesRefreshed() {
    }


    /**
     * The Style is created before listeners are told, so a listener that calls getStyle inside
     * onDidFinishInitializingMap receives the new object rather than null.
     */
    public void notifyOnDidFinishInitializingMap() {
        style = new NativeStyle(this);
        mapChangedListener.doOnEachCallback(input -> input.onDidFinishInitializingMap());
    }

    /**
     * Asks the native side for a handle derived from nativeHandle, which is distinct from
     * getNativeConfigHandle, which returns the field itself.
     */
    @Override
    public long getNativeHandle() {
        return nativeGetMapHandle(nativeHandle);
    }


    /**
     * The point is scaled by pixelRatio, but the deviation is passed unchanged.
     */
    @Override
    public List<TrafficFlow> getTrafficFlow(double x, double y, int deviation) {
        return nativeGetTrafficFlow(nativeHandle, x / pixelRatio, y / pixelRatio, deviation);
    }


    @Override
    public List<TrafficIncident> getTrafficIncidents(double x, double y, int deviation) {
        return nativeGetTrafficIncidents(nativeHandle, x / pixelRatio, y / pixelRatio, deviation);
    }

    @Override
    public long getNativeConfigHandle() {
        return nativeHandle;
    }

    @Override
    public void setNativeConfigHandle(long nativeConfigHandle) {
        this.nativeHandle = nativeConfigHandle;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    /**
     * The native boolean is autoboxed, so the returned Boolean is never null; the enum ordinal is
     * sent, so constant order matters as with the POI source.
     */
    @Override
    public Boolean changeLayerSetVisibility(NativeLayerSet layerSet, boolean isVisible) {
        return nativeSetVisibilityOfLayerSet(nativeHandle, layerSet.ordinal(), isVisible);
    }

    @Override
    public void loadDefaultStyle() {
        nativeLoadDefaultStyle(nativeHandle);
    }

    @Override
    public void centerTrackingScreen() {
        nativeCenterTrackingScreen(nativeHandle);
    }

    /**
     * Sets the on-screen point used for tracking; both coordinates are converted by pixelRatio,
     * like the other screen input.
     */
    @Override
    public void setTrackingScreenCoordinates(double x, double y) {
        nativeSetTrackingScreenCoordinates(nativeHandle, x / pixelRatio, y / pixelRatio);
    }

    @Override
    public void dispose() {
        nativeOnDestroy(nativeHandle);
    }

    /**
     * Always false, so the owner of this object must call dispose or onDestroy explicitly.
     */
    @Override
    public boolean isAutoDisposable() {
        return false;
    }

    /**
     * An IllegalArgumentException from native creation is rethrown as MalformedDataException with
     * the same message, and any other exception propagates as is. Because the assignment never
     * completes when the call throws, nativeHandle keeps its prior value.
     */
    private void tryCreateNativeMap(Surface surface, AssetManager assetManager, NativeMapConfig mapConfig) {
        try {
            nativeHandle = nativeCreateMap(this, nativeHandle, surface, assetManager, mapConfig, pixelRatio);
        } catch (IllegalArgumentException sourceRepositoryError) {
            throw new MalformedDataException(sourceRepositoryError.getMessage());
        }
    }

    public static native void nativeInit();

    public static native void nativeOnResume(long nativeHandle);

    public static native void nativeOnDestroy(long nativeHandle);

    /**
     * Receives this instance and the current handle in addition to the surface, assets, config and
     * pixel ratio; its return value becomes nativeHandle.
     */
    public static native long nativeCreateMap(NativeMapViewImpl mapView,
                                               long nativeHandle,
                                               final Surface surface,
                                               final AssetManager assetManager,
                                               final NativeMapConfig mapConfig,
                                               final float pixelRatio);

    public static native void nativeUpdateSurface(long nativeHandle, final Surface surface);

    public static native void nativeDestroySurface(long nativeHandle);

    public static native void nativeInitializeAnalytics(long nativeHandle, String sdkVersion,
                                                         String appClientId, String appVersion);

    public static native String nativeGetMapTileFamily(long nativeHandle);

    public static native String nativeGetMapTileType(long nativeHandle);

    /**
     * turnLabelsOn carries the label flag chosen by the turnOnRaster variants above.
     */
    public static native void nativeTurnOnRaster(
            long nativeHandle, String tileType, boolean turnLabelsOn);
    public static native void nativeTurnOffRaster(long nativeHandle);

    public static native void nativeTurnOnVector(
            long nativeHandle, String tileType, boolean turnLabelsOn);
    public static native void nativeTurnOffVector(long nativeHandle);

    public static native void nativeTurnOnTrafficFlowRaster(
            long nativeHandle, String trafficStyle);
    public static native void nativeTurnOffTrafficFlowRaster(long nativeHandle);
    public static native void nativeTurnOnTrafficFlowVector(
            long nativeHandle, String trafficStyle);
    public static native void nativeTurnOffTrafficFlowVector(long nativeHandle);

    public static native void nativeTurnOnTrafficIncidentsRaster(long nativeHandle);
    public static native void nativeTurnOffTrafficIncidentsRaster(long nativeHandle);
    public static native void nativeTurnOnTrafficIncidentsFlowVectorDefault(long nativeHandle);
    public static native void nativeTurnOnTrafficIncidentsPoiVector(long nativeHandle);
    public static native void nativeTurnOffTrafficIncidentsFlowVector(long nativeHandle);
    public static native void nativeTurnOffTrafficIncidentsPoiVector(long nativeHandle);

    /**
     * status receives the ordinal of NativePoiLayerSource.
     */
    public static native void nativeSetPoiLayerSource(long nativeHandle, int status);

    public static native void nativeChangeVisbilityOfPois(
            long nativeHandle, boolean isVisible);
    public static native void nativeChangeVisibilityOfPoiCategories(
            long nativeHandle, String[] categories, boolean isVisible);

    public static native boolean nativeIsTrafficFlowRasterEnabled(long nativeHandle);
    public static native boolean nativeIsTrafficFlowVectorEnabled(long nativeHandle);
    public static native boolean nativeIsTrafficIncidentsRasterEnabled(long nativeHandle);
    public static native boolean nativeIsTrafficIncidentsFlowVectorEnabled(long nativeHandle);
    public static native boolean nativeIsTrafficIncidentsPoiVectorEnabled(long nativeHandle);

    public static native String nativeGetTrafficRasterFlowStyle(long nativeHandle);
    public static native String nativeGetTrafficVectorFlowStyle(long nativeHandle);

    public static native void nativeRender(long nativeHandle);

    public static native void nativeCancelTransitions(long nativeHandle);

    public static native void nativeSetPitch(long nativeHandle, double pitch);

    public static native void nativeSetPitch(long nativeHandle, double pitch, long durationMs);

    public static native double nativeGetPitch(long nativeHandle);

    public static native void nativeFlyTo(long nativeHandle, LatLng center, final double zoom, final double bearing,
                                           final double pitch, final long duration);

    public static native void nativeSetZoom(long nativeHandle, double zoom);

    public static native void nativeSetZoom(long nativeHandle, double zoom, double x, double y, long duration);

    public static native double nativeGetZoom(long nativeHandle);

    public static native double nativeGetZoomForBounds(long nativeHandle, LatLng latLng0, LatLng latLng1);

    public static native LatLng[] nativeGetCurrentBounds(long nativeHandle);

    public static native void nativeFlyToBounds(final long nativeHandle, final LatLng latLng0,
                                                 final LatLng latLng1, final double angle,
                                                 final double pitch, final long animationDuration);

    public static native void nativeSetCoordinatesToBounds(final long nativeHandle,
                                                            final double[] boundsCoordinates);

    public static native void nativeZoomOut(long nativeHandle);

    public static native void nativeZoomIn(long nativeHandle);

    public static native void nativeMoveBy(long nativeHandle, double x, double y,
                                            final long duration);

    public static native void nativeSetBearing(long nativeHandle, double rotation,
                                                final double x, final double y, final long duration);

    public static native double nativeGetBearing(long nativeHandle);

    public static native LatLng nativeGetLatLng(long nativeHandle);

    public static native LatLng nativeGetLatLngFromPx(long nativeHandle, float x, float y);

    public static native boolean nativeRemoveMarker(long nativeHandle, long id);

    public static native long nativeRemoveMarkers(long nativeHandle);

    public static native long nativeAddMarker(long nativeHandle, double latitude, double longitude,
                                                 String key, int width, int height, float r, byte[] pixels,
                                                 int marker_prefab_anchor, boolean isDecal, boolean clusterMarker);

    public static native long nativeAddAnimatedMarker(long nativeHandle, double latitude, double longitude,
                                                  String key, float r, byte[] pixels, int marker_prefab_anchor,
                                                  boolean isDecal, boolean clusterMarker);

    public static native void nativeSetMarkerImage(long nativeHandle, long markerId, String iconName, int width,
                                                    int height, float iconRes, byte[] pixels, int prefabAnchor);

    public static native void nativeSetAnimatedMarkerImage(long nativeHandle, long markerId, String iconName,
                                                       float iconRes, byte[] pixels, int prefabAnchor);

    public static native void nativeMoveMarker(long nativeHandle, long id, double lat, double lng);

    public static native long nativeAddPolyline(long nativeHandle, final double[] lnglats, final float lineWidth,
                                                final float fadeWidth, final int color);

    public static native long nativeAddPolygon(long nativeHandle, final double[] lnglats, final float lineWidth,
                                                final int color, final int fillColor);

    public static native long nativeAddCircle(
            long nativeHandle, double lat, double lng, double rad, float segments,
            float lineWidth, boolean on, int lineColor, int fillColor);

    public static native PointF nativePixelForLatLng(long nativeHandle, double lat, double lng);

    public static native void nativeRemoveShape(long nativeHandle, long id);

    public static native void nativeRemoveAllShapes(long nativeHandle);

    public static native List<Long> nativeGetMarkersByScreenPoint(long nativeHandle, double x, double y);

    public static native List<MarkerCluster> nativeGetMarkerClustersByScreenPoint(long nativeHandle, double x, double y);

    public static native List<MarkerCluster> nativeGetMarkerClustersInScreenBox(
            long nativeHandle, LatLng latLng0, LatLng latLng1);

    public static native void nativeZoomToMarkers(long nativeHandle, final long[] ids);

    public static native void nativeAddIconToStyle(long nativeHandle, String iconKey, int width, int height,
                                                    float scale, byte[] pixels);

    public static native void nativeSetLanguage(long nativeHandle, final String language);

    public static native void nativeSetGeopoliticalView(long nativeHandle, final String geoView);

    public static native void nativeLoadStyle(long nativeHandle, final String styleUrl, final LayerSetConfigValue[] configuration);

    public static native void nativeLoadStyleJSON(long nativeHandle, final String styleJson, final LayerSetConfigValue[] configuration);

    public static native int nativeAddRoute(
            long nativeHandle, double[] scaledCoordinates, String startIconKey, String endIconKey);

    public static native void nativeRemoveRoute(long nativeHandle, int routeId);

    public static native void nativeSetRouteStyle(long nativeHandle, int routeId, String styleName);

    public static native void nativeSetRouteOutlineColor(long nativeHandle, int routeId, int color);

    public static native void nativeSetRouteFillColor(long nativeHandle, int routeId, int color);

    public static native void nativeSetRouteWidth(long nativeHandle, int routeId, float width);

    public static native void nativeSetRouteCap(long nativeHandle, int routeId, String capType);

    public static native void nativeSetRouteJoin(long nativeHandle, int routeId, String joinType);

    public static native void nativeSetRouteDashArray(long nativeHandle, int routeId, float[] dashes);

    public static native void nativeBringRouteToFront(long nativeHandle, int routeId);

    public static native void nativeRemoveAllRoutes(long nativeHandle);

    public static native void nativeInvalidateMap(long nativeHandle);

    public static native void nativeSetGestureInProgress(long nativeHandle, boolean isRunning);

    public static native void nativeDisplayRouteOverview(long nativeHandle, int routeId);

    public static native void nativeDisplayAllRoutesOverview(long nativeHandle);

    public static native void nativeSetPadding(long nativeHandle, double top, double left,
                                                double bottom, double right);

    /**
     * distance uses the same native unit as the converted x and y, that is, POLYLINE_CLICK_OFFSET
     * already divided by pixelRatio.
     */
    public static native List<Long> nativeGetRoutesByScreenPoint(long nativeHandle, double x, double y, double distance);

    public static native List<Long> nativeGetCirclesByScreenPoint(long nativeHandle, double x, double y);

    public static native List<Long> nativeGetPolylinesByScreenPoint(long nativeHandle, double x, double y, double distance);

    public static native List<Long> nativeGetPolygonsByScreenPoint(long nativeHandle, double x, double y);

    /**
     * The handle is declared with the name handle here rather than nativeHandle, but callers pass
     * the same field.
     */
    public static native FeatureCollection nativeGetRawRenderedFeaturesByScreenPoint(long handle, double x, double y, int radius, RenderedQueryOptions options);

    public static native FeatureCollection nativeGetRawRenderedFeaturesInScreenBox(long handle, double x1, double y1, double x2, double y2, RenderedQueryOptions options);

    public static native List<String> nativeGetSourceLayers(long nativeHandle);

    public static native void nativeSetVisibilityOfSourceLayer(long nativeHandle, String layerName, boolean isVisible);

    public static native long nativeGetMapHandle(long nativeHandle);

    public static native void nativeSetMarkerClustering(long nativeHandle, boolean set);

    public static native void nativeSetMarkerClusteringParameters(
            long nativeHandle, boolean set, int distanceInPixels, int clusterOnZoom);

    public static native void nativeSetMinZoom(long nativeHandle, double minZoom);

    public static native double nativeGetRendererMinZoom(long nativeHandle);

    public static native double nativeGetRendererMaxZoom(long nativeHandle);

    public static native void nativeSetMaxZoom(long nativeHandle, double maxZoom);

    public static native void nativeSetMaxBounds(long nativeHandle, LatLng latLng0, LatLng latLng1);

    public static native void nativeEnableMapBearingSmoothing(long nativeHandle, long refreshTimeInMilliseconds);

    public static native void nativeDisableMapBearingSmoothing(long nativeHandle);

    public static native void nativeStartTracking(final long nativeHandle, final long trackableId);

    public static native void nativeStopTracking(final long nativeHandle);

    public static native boolean nativeIsTracking(final long nativeHandle);

    public static native void nativeCenterTrackingScreen(final long nativeHandle);

    public static native void nativeSetTrackingScreenCoordinates(final long nativeHandle, final double x, final double y);

    public static native List<TrafficFlow> nativeGetTrafficFlow(final long nativeHandle, final double x,
                                                                 final double y, final int deviation);

    public static native List<TrafficIncident> nativeGetTrafficIncidents(final long nativeHandle, final double x,
                                                                          final double y, final int deviation);

    public static native boolean nativeHasRenderedFeatures(final long nativeHandle,
                                                            final double x, final double y);

    public static native void nativeSetVisibilityOfSourceLayers(final long nativeHandle,
                                                                 final String idsSourceLayer,
                                                                 final boolean isVisible);

    /**
     * Returns a primitive boolean that changeLayerSetVisibility boxes; layerSet is the enum
     * ordinal.
     */
    public static native boolean nativeSetVisibilityOfLayerSet(final long nativeHandle,
                                                                final int layerSet, final boolean visible);

    public static native void nativeLoadDefaultStyle(final long nativeHandle);
}
