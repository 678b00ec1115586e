/*
 * Sends each native call to the NativeMap found by its handle, so all per-map state lives there
 * and these methods mostly pass arguments on. Camera changes go through map.move with a duration
 * and a lambda that calls setCamera. Zooming or turning around a screen point finds the coordinate
 * under it first, and keepAt then shifts the centre to keep it there. nativeCreateMap applies the
 * config's padding, camera, style and layer sets only for a handle it has not seen before. Point
 * queries go to NativeMap, RenderedFeatures and TrafficModel, while the analytics and source-layer
 * visibility calls do nothing.
 */
package standin.maps;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.view.Surface;

import com.obsatro.core.maps.LayerSetConfigValue;
import com.obsatro.core.maps.MarkerCluster;
import com.obsatro.core.maps.NativeLayerSetVisibility;
import com.obsatro.core.maps.NativeMapViewImpl;
import com.obsatro.core.maps.RenderedQueryOptions;
import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.NativeMapConfig;
import com.obsatro.online.sdk.map.traffic.TrafficFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncident;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native methods of {@link NativeMapViewImpl} (the map SDK's renderer library, which can't be had
 * here): each call goes to the {@link NativeMap} of the handle it names. Screen values arrive already divided by
 * the pixel ratio, as the Java side sends them.
 */
@Implements(NativeMapViewImpl.class)
public class ShadowNativeMapViewImpl {

    private static NativeMap m(long handle) {
        return NativeMap.of(handle);
    }

    @Implementation
    protected static void nativeInit() {
    }

    @Implementation
    protected static void nativeOnResume(long nativeHandle) {
        m(nativeHandle).resumed = true;
    }

    @Implementation
    protected static void nativeOnDestroy(long nativeHandle) {
        m(nativeHandle).destroy();
    }

    @Implementation
    protected static long nativeCreateMap(NativeMapViewImpl mapView, long nativeHandle, Surface surface,
                                          AssetManager assetManager, NativeMapConfig mapConfig, float pixelRatio) {
        boolean known = NativeMap.exists(nativeHandle);
        NativeMap map = NativeMap.create(mapView, nativeHandle, pixelRatio, ShadowMapSurfaceView.sizeOf(surface));
        if (!known) {
            start(map, mapConfig);
        }
        return map.configHandle;
    }

    /** The starting camera, padding and style of a new map. */
    private static void start(NativeMap map, NativeMapConfig config) {
        float ratio = map.pixelRatio();
        map.paddingTop = config.getPaddingTop() / ratio;
        map.paddingLeft = config.getPaddingLeft() / ratio;
        map.paddingBottom = config.getPaddingBottom() / ratio;
        map.paddingRight = config.getPaddingRight() / ratio;
        if (config.getTopLeftLatLng() != null && config.getBottomRightLatLng() != null) {
            double[] fit = map.fit(Arrays.asList(config.getTopLeftLatLng(), config.getBottomRightLatLng()));
            map.setCamera(fit[0], fit[1], fit[2], config.getBearing(), config.getPitch());
        } else if (config.getStartingLatLng() != null) {
            LatLng start = config.getStartingLatLng();
            map.setCamera(start.getLatitude(), start.getLongitude(),
                    config.getZoom() >= 0 ? config.getZoom() : map.zoom,
                    Math.max(config.getBearing(), 0), Math.max(config.getPitch(), 0));
        }
        if (config.getCustomStyleUri() != null) {
            map.loadStyle(config.getCustomStyleUri(), null, false);
        }
        layerSets(map, config.getLayerSetConfiguration());
    }

    private static void layerSets(NativeMap map, LayerSetConfigValue[] configuration) {
        if (configuration != null) {
            for (LayerSetConfigValue value : configuration) {
                map.layerSetSources.put(value.getLayerSet().ordinal(), value.getSourceId());
                map.setLayerSet(value.getLayerSet().ordinal(), value.getVisibility() == NativeLayerSetVisibility.Visible);
            }
        }
    }

    @Implementation
    protected static void nativeUpdateSurface(long nativeHandle, Surface surface) {
        m(nativeHandle).setSurface(ShadowMapSurfaceView.sizeOf(surface));
    }

    @Implementation
    protected static void nativeDestroySurface(long nativeHandle) {
        m(nativeHandle).destroySurface();
    }

    @Implementation
    protected static void nativeInitializeAnalytics(long nativeHandle, String sdkVersion, String appClientId, String appVersion) {
    }

    @Implementation
    protected static String nativeGetMapTileFamily(long nativeHandle) {
        return m(nativeHandle).tileFamily;
    }

    @Implementation
    protected static String nativeGetMapTileType(long nativeHandle) {
        return m(nativeHandle).tileType;
    }

    @Implementation
    protected static void nativeTurnOnRaster(long nativeHandle, String tileType, boolean turnLabelsOn) {
        m(nativeHandle).tileFamily = "raster";
        m(nativeHandle).tileType = tileType.toLowerCase();
    }

    @Implementation
    protected static void nativeTurnOffRaster(long nativeHandle) {
        if ("raster".equals(m(nativeHandle).tileFamily)) {
            m(nativeHandle).tileFamily = "none";
        }
    }

    @Implementation
    protected static void nativeTurnOnVector(long nativeHandle, String tileType, boolean turnLabelsOn) {
        m(nativeHandle).tileFamily = "vector";
        m(nativeHandle).tileType = tileType.toLowerCase();
    }

    @Implementation
    protected static void nativeTurnOffVector(long nativeHandle) {
        if ("vector".equals(m(nativeHandle).tileFamily)) {
            m(nativeHandle).tileFamily = "none";
        }
    }

    @Implementation
    protected static void nativeTurnOnTrafficFlowRaster(long nativeHandle, String trafficStyle) {
        m(nativeHandle).flowRaster = true;
        m(nativeHandle).rasterFlowStyle = trafficStyle;
    }

    @Implementation
    protected static void nativeTurnOffTrafficFlowRaster(long nativeHandle) {
        m(nativeHandle).flowRaster = false;
    }

    @Implementation
    protected static void nativeTurnOnTrafficFlowVector(long nativeHandle, String trafficStyle) {
        m(nativeHandle).flowVector = true;
        m(nativeHandle).vectorFlowStyle = trafficStyle;
    }

    @Implementation
    protected static void nativeTurnOffTrafficFlowVector(long nativeHandle) {
        m(nativeHandle).flowVector = false;
    }

    @Implementation
    protected static void nativeTurnOnTrafficIncidentsRaster(long nativeHandle) {
        m(nativeHandle).incidentsRaster = true;
    }

    @Implementation
    protected static void nativeTurnOffTrafficIncidentsRaster(long nativeHandle) {
        m(nativeHandle).incidentsRaster = false;
    }

    @Implementation
    protected static void nativeTurnOnTrafficIncidentsFlowVectorDefault(long nativeHandle) {
        m(nativeHandle).incidentsFlowVector = true;
    }

    @Implementation
    protected static void nativeTurnOnTrafficIncidentsPoiVector(long nativeHandle) {
        m(nativeHandle).incidentsPoiVector = true;
    }

    @Implementation
    protected static void nativeTurnOffTrafficIncidentsFlowVector(long nativeHandle) {
        m(nativeHandle).incidentsFlowVector = false;
    }

    @Implementation
    protected static void nativeTurnOffTrafficIncidentsPoiVector(long nativeHandle) {
        m(nativeHandle).incidentsPoiVector = false;
    }

    @Implementation
    protected static void nativeSetPoiLayerSource(long nativeHandle, int status) {
        m(nativeHandle).poiLayerSource = status;
    }

    @Implementation
    protected static void nativeChangeVisbilityOfPois(long nativeHandle, boolean isVisible) {
        m(nativeHandle).poisVisible = isVisible;
    }

    @Implementation
    protected static void nativeChangeVisibilityOfPoiCategories(long nativeHandle, String[] categories, boolean isVisible) {
        for (String category : categories) {
            m(nativeHandle).poiCategories.put(category, isVisible);
        }
    }

    @Implementation
    protected static boolean nativeIsTrafficFlowRasterEnabled(long nativeHandle) {
        return m(nativeHandle).flowRaster;
    }

    @Implementation
    protected static boolean nativeIsTrafficFlowVectorEnabled(long nativeHandle) {
        return m(nativeHandle).flowVector;
    }

    @Implementation
    protected static boolean nativeIsTrafficIncidentsRasterEnabled(long nativeHandle) {
        return m(nativeHandle).incidentsRaster;
    }

    @Implementation
    protected static boolean nativeIsTrafficIncidentsFlowVectorEnabled(long nativeHandle) {
        return m(nativeHandle).incidentsFlowVector;
    }

    @Implementation
    protected static boolean nativeIsTrafficIncidentsPoiVectorEnabled(long nativeHandle) {
        return m(nativeHandle).incidentsPoiVector;
    }

    @Implementation
    protected static String nativeGetTrafficRasterFlowStyle(long nativeHandle) {
        return m(nativeHandle).rasterFlowStyle;
    }

    @Implementation
    protected static String nativeGetTrafficVectorFlowStyle(long nativeHandle) {
        return m(nativeHandle).vectorFlowStyle;
    }

    @Implementation
    protected static void nativeRender(long nativeHandle) {
        m(nativeHandle).render();
    }

    @Implementation
    protected static void nativeCancelTransitions(long nativeHandle) {
        m(nativeHandle).cancelTransitions();
    }

    @Implementation
    protected static void nativeSetPitch(long nativeHandle, double pitch) {
        nativeSetPitch(nativeHandle, pitch, 0);
    }

    @Implementation
    protected static void nativeSetPitch(long nativeHandle, double pitch, long durationMs) {
        NativeMap map = m(nativeHandle);
        map.move(durationMs, () -> map.setCamera(map.latitude, map.longitude, map.zoom, map.bearing, pitch));
    }

    @Implementation
    protected static double nativeGetPitch(long nativeHandle) {
        return m(nativeHandle).pitch;
    }

    @Implementation
    protected static void nativeFlyTo(long nativeHandle, LatLng center, double zoom, double bearing, double pitch, long duration) {
        NativeMap map = m(nativeHandle);
        map.move(duration, () -> map.setCamera(center.getLatitude(), center.getLongitude(), zoom, bearing, pitch));
    }

    @Implementation
    protected static void nativeSetZoom(long nativeHandle, double zoom) {
        NativeMap map = m(nativeHandle);
        map.move(0, () -> map.setCamera(map.latitude, map.longitude, zoom, map.bearing, map.pitch));
    }

    /** Zooms around the screen point: the coordinate under it stays there. */
    @Implementation
    protected static void nativeSetZoom(long nativeHandle, double zoom, double x, double y, long duration) {
        NativeMap map = m(nativeHandle);
        map.move(duration, () -> {
            LatLng focus = map.toLatLng(x, y);
            map.setCamera(map.latitude, map.longitude, zoom, map.bearing, map.pitch);
            keepAt(map, focus, x, y);
        });
    }

    /** Shifts the camera so that the coordinate is drawn at the screen point. */
    private static void keepAt(NativeMap map, LatLng focus, double x, double y) {
        PointF now = map.toScreen(focus.getLatitude(), focus.getLongitude());
        double[] c = map.centerOnScreen();
        LatLng center = map.toLatLng(c[0] + now.x - x, c[1] + now.y - y);
        map.setCamera(center.getLatitude(), center.getLongitude(), map.zoom, map.bearing, map.pitch);
    }

    @Implementation
    protected static double nativeGetZoom(long nativeHandle) {
        return m(nativeHandle).zoom;
    }

    @Implementation
    protected static double nativeGetZoomForBounds(long nativeHandle, LatLng latLng0, LatLng latLng1) {
        return m(nativeHandle).zoomForBounds(latLng0, latLng1);
    }

    @Implementation
    protected static LatLng[] nativeGetCurrentBounds(long nativeHandle) {
        return m(nativeHandle).bounds();
    }

    @Implementation
    protected static void nativeFlyToBounds(long nativeHandle, LatLng latLng0, LatLng latLng1, double angle, double pitch,
                                            long animationDuration) {
        NativeMap map = m(nativeHandle);
        map.move(animationDuration, () -> {
            double[] fit = map.fit(Arrays.asList(latLng0, latLng1));
            map.setCamera(fit[0], fit[1], fit[2], angle, pitch);
        });
    }

    @Implementation
    protected static void nativeSetCoordinatesToBounds(long nativeHandle, double[] boundsCoordinates) {
        NativeMap map = m(nativeHandle);
        List<LatLng> points = NativeMap.coordinates(boundsCoordinates);
        if (points.isEmpty()) {
            return;
        }
        map.move(0, () -> {
            double[] fit = map.fit(points);
            map.setCamera(fit[0], fit[1], fit[2], map.bearing, map.pitch);
        });
    }

    @Implementation
    protected static void nativeZoomOut(long nativeHandle) {
        NativeMap map = m(nativeHandle);
        map.move(0, () -> map.setCamera(map.latitude, map.longitude, map.zoom - 1, map.bearing, map.pitch));
    }

    @Implementation
    protected static void nativeZoomIn(long nativeHandle) {
        NativeMap map = m(nativeHandle);
        map.move(0, () -> map.setCamera(map.latitude, map.longitude, map.zoom + 1, map.bearing, map.pitch));
    }

    /** Moves what the map shows by the screen offset (the centre goes the other way). */
    @Implementation
    protected static void nativeMoveBy(long nativeHandle, double x, double y, long duration) {
        NativeMap map = m(nativeHandle);
        map.move(duration, () -> {
            double[] c = map.centerOnScreen();
            LatLng center = map.toLatLng(c[0] - x, c[1] - y);
            map.setCamera(center.getLatitude(), center.getLongitude(), map.zoom, map.bearing, map.pitch);
        });
    }

    /** Turns the map around the screen point: the coordinate under it stays there. */
    @Implementation
    protected static void nativeSetBearing(long nativeHandle, double rotation, double x, double y, long duration) {
        NativeMap map = m(nativeHandle);
        map.move(duration, () -> {
            LatLng focus = map.toLatLng(x, y);
            map.setCamera(map.latitude, map.longitude, map.zoom, rotation, map.pitch);
            keepAt(map, focus, x, y);
        });
    }

    @Implementation
    protected static double nativeGetBearing(long nativeHandle) {
        return m(nativeHandle).bearing;
    }

    @Implementation
    protected static LatLng nativeGetLatLng(long nativeHandle) {
        return m(nativeHandle).center();
    }

    @Implementation
    protected static LatLng nativeGetLatLngFromPx(long nativeHandle, float x, float y) {
        return m(nativeHandle).toLatLng(x, y);
    }

    @Implementation
    protected static boolean nativeRemoveMarker(long nativeHandle, long id) {
        return m(nativeHandle).markers.remove(id) != null;
    }

    @Implementation
    protected static long nativeRemoveMarkers(long nativeHandle) {
        long count = m(nativeHandle).markers.size();
        m(nativeHandle).markers.clear();
        return count;
    }

    @Implementation
    protected static long nativeAddMarker(long nativeHandle, double latitude, double longitude, String key, int width, int height,
                                          float r, byte[] pixels, int marker_prefab_anchor, boolean isDecal, boolean clusterMarker) {
        return m(nativeHandle).addMarker(latitude, longitude, key, width, height, r, pixels, marker_prefab_anchor,
                isDecal, clusterMarker, false);
    }

    @Implementation
    protected static long nativeAddAnimatedMarker(long nativeHandle, double latitude, double longitude, String key, float r,
                                                  byte[] pixels, int marker_prefab_anchor, boolean isDecal, boolean clusterMarker) {
        return m(nativeHandle).addMarker(latitude, longitude, key, 0, 0, r, pixels, marker_prefab_anchor,
                isDecal, clusterMarker, true);
    }

    @Implementation
    protected static void nativeSetMarkerImage(long nativeHandle, long markerId, String iconName, int width, int height,
                                               float iconRes, byte[] pixels, int prefabAnchor) {
        NativeMap.Marker marker = m(nativeHandle).markers.get(markerId);
        if (marker != null) {
            m(nativeHandle).setMarkerImage(marker, iconName, width, height, iconRes, pixels, prefabAnchor);
        }
    }

    @Implementation
    protected static void nativeSetAnimatedMarkerImage(long nativeHandle, long markerId, String iconName, float iconRes,
                                                       byte[] pixels, int prefabAnchor) {
        nativeSetMarkerImage(nativeHandle, markerId, iconName, 0, 0, iconRes, pixels, prefabAnchor);
    }

    @Implementation
    protected static void nativeMoveMarker(long nativeHandle, long id, double lat, double lng) {
        NativeMap.Marker marker = m(nativeHandle).markers.get(id);
        if (marker != null) {
            marker.latitude = lat;
            marker.longitude = lng;
        }
    }

    /** As the Java side sends it: coordinates, opacity, width, colour. */
    @Implementation
    protected static long nativeAddPolyline(long nativeHandle, double[] lnglats, float lineWidth, float fadeWidth, int color) {
        NativeMap.Shape shape = new NativeMap.Shape(NativeMap.newId(), NativeMap.Shape.Kind.POLYLINE);
        shape.points = NativeMap.coordinates(lnglats);
        shape.opacity = lineWidth;
        shape.width = fadeWidth;
        shape.color = color;
        return m(nativeHandle).addShape(shape);
    }

    /** As the Java side sends it: coordinates, opacity, fill colour, outline colour. */
    @Implementation
    protected static long nativeAddPolygon(long nativeHandle, double[] lnglats, float lineWidth, int color, int fillColor) {
        NativeMap.Shape shape = new NativeMap.Shape(NativeMap.newId(), NativeMap.Shape.Kind.POLYGON);
        shape.points = NativeMap.coordinates(lnglats);
        shape.opacity = lineWidth;
        shape.color = color;
        shape.outlineColor = fillColor;
        shape.fill = true;
        return m(nativeHandle).addShape(shape);
    }

    /** As the Java side sends it: centre, radius in metres, opacity, width, fill, colour, outline colour. */
    @Implementation
    protected static long nativeAddCircle(long nativeHandle, double lat, double lng, double rad, float segments, float lineWidth,
                                          boolean on, int lineColor, int fillColor) {
        NativeMap.Shape shape = new NativeMap.Shape(NativeMap.newId(), NativeMap.Shape.Kind.CIRCLE);
        shape.points.add(new LatLng(lat, lng));
        shape.radius = rad;
        shape.opacity = segments;
        shape.width = lineWidth;
        shape.fill = on;
        shape.color = lineColor;
        shape.outlineColor = fillColor;
        return m(nativeHandle).addShape(shape);
    }

    /** In device pixels: the Java side passes this point on as it is. */
    @Implementation
    protected static PointF nativePixelForLatLng(long nativeHandle, double lat, double lng) {
        NativeMap map = m(nativeHandle);
        PointF at = map.toScreen(lat, lng);
        return new PointF(at.x * map.pixelRatio(), at.y * map.pixelRatio());
    }

    @Implementation
    protected static void nativeRemoveShape(long nativeHandle, long id) {
        m(nativeHandle).shapes.remove(id);
    }

    @Implementation
    protected static void nativeRemoveAllShapes(long nativeHandle) {
        m(nativeHandle).shapes.clear();
    }

    @Implementation
    protected static List<Long> nativeGetMarkersByScreenPoint(long nativeHandle, double x, double y) {
        return m(nativeHandle).markersAt(x, y);
    }

    @Implementation
    protected static List<MarkerCluster> nativeGetMarkerClustersByScreenPoint(long nativeHandle, double x, double y) {
        return m(nativeHandle).clustersAt(x, y);
    }

    @Implementation
    protected static List<MarkerCluster> nativeGetMarkerClustersInScreenBox(long nativeHandle, LatLng latLng0, LatLng latLng1) {
        return m(nativeHandle).clustersIn(latLng0, latLng1);
    }

    @Implementation
    protected static void nativeZoomToMarkers(long nativeHandle, long[] ids) {
        NativeMap map = m(nativeHandle);
        List<LatLng> points = new ArrayList<>();
        for (long id : ids) {
            NativeMap.Marker marker = map.markers.get(id);
            if (marker != null) {
                points.add(new LatLng(marker.latitude, marker.longitude));
            }
        }
        if (!points.isEmpty()) {
            map.move(0, () -> {
                double[] fit = map.fit(points);
                map.setCamera(fit[0], fit[1], fit[2], map.bearing, map.pitch);
            });
        }
    }

    @Implementation
    protected static void nativeAddIconToStyle(long nativeHandle, String iconKey, int width, int height, float scale, byte[] pixels) {
        m(nativeHandle).icons.put(iconKey, pixels);
    }

    @Implementation
    protected static void nativeSetLanguage(long nativeHandle, String language) {
        m(nativeHandle).language = language;
    }

    @Implementation
    protected static void nativeSetGeopoliticalView(long nativeHandle, String geoView) {
        m(nativeHandle).geopoliticalView = geoView;
    }

    @Implementation
    protected static void nativeLoadStyle(long nativeHandle, String styleUrl, LayerSetConfigValue[] configuration) {
        m(nativeHandle).loadStyle(styleUrl, null, false);
        layerSets(m(nativeHandle), configuration);
    }

    @Implementation
    protected static void nativeLoadStyleJSON(long nativeHandle, String styleJson, LayerSetConfigValue[] configuration) {
        m(nativeHandle).loadStyle(null, styleJson, false);
        layerSets(m(nativeHandle), configuration);
    }

    @Implementation
    protected static void nativeLoadDefaultStyle(long nativeHandle) {
        m(nativeHandle).loadStyle(null, null, true);
    }

    @Implementation
    protected static int nativeAddRoute(long nativeHandle, double[] scaledCoordinates, String startIconKey, String endIconKey) {
        return m(nativeHandle).addRoute(scaledCoordinates, startIconKey, endIconKey);
    }

    @Implementation
    protected static void nativeRemoveRoute(long nativeHandle, int routeId) {
        m(nativeHandle).routes.remove(routeId);
    }

    private static NativeMap.Route route(long nativeHandle, int routeId) {
        NativeMap.Route route = m(nativeHandle).routes.get(routeId);
        return route != null ? route : new NativeMap.Route(routeId, new ArrayList<>());
    }

    @Implementation
    protected static void nativeSetRouteStyle(long nativeHandle, int routeId, String styleName) {
        route(nativeHandle, routeId).style = styleName;
    }

    @Implementation
    protected static void nativeSetRouteOutlineColor(long nativeHandle, int routeId, int color) {
        route(nativeHandle, routeId).outlineColor = color;
    }

    @Implementation
    protected static void nativeSetRouteFillColor(long nativeHandle, int routeId, int color) {
        route(nativeHandle, routeId).fillColor = color;
    }

    @Implementation
    protected static void nativeSetRouteWidth(long nativeHandle, int routeId, float width) {
        route(nativeHandle, routeId).width = width;
    }

    @Implementation
    protected static void nativeSetRouteCap(long nativeHandle, int routeId, String capType) {
        route(nativeHandle, routeId).capType = capType;
    }

    @Implementation
    protected static void nativeSetRouteJoin(long nativeHandle, int routeId, String joinType) {
        route(nativeHandle, routeId).joinType = joinType;
    }

    @Implementation
    protected static void nativeSetRouteDashArray(long nativeHandle, int routeId, float[] dashes) {
        route(nativeHandle, routeId).dashes = dashes;
    }

    @Implementation
    protected static void nativeBringRouteToFront(long nativeHandle, int routeId) {
        m(nativeHandle).bringToFront(routeId);
    }

    @Implementation
    protected static void nativeRemoveAllRoutes(long nativeHandle) {
        m(nativeHandle).routes.clear();
    }

    @Implementation
    protected static void nativeInvalidateMap(long nativeHandle) {
        m(nativeHandle).invalidate();
    }

    @Implementation
    protected static void nativeSetGestureInProgress(long nativeHandle, boolean isRunning) {
        m(nativeHandle).gestureInProgress = isRunning;
    }

    @Implementation
    protected static void nativeDisplayRouteOverview(long nativeHandle, int routeId) {
        NativeMap.Route route = m(nativeHandle).routes.get(routeId);
        if (route != null) {
            overview(m(nativeHandle), route.points);
        }
    }

    @Implementation
    protected static void nativeDisplayAllRoutesOverview(long nativeHandle) {
        List<LatLng> points = new ArrayList<>();
        for (NativeMap.Route route : m(nativeHandle).routes.values()) {
            points.addAll(route.points);
        }
        overview(m(nativeHandle), points);
    }

    private static void overview(NativeMap map, List<LatLng> points) {
        if (!points.isEmpty()) {
            map.move(0, () -> {
                double[] fit = map.fit(points);
                map.setCamera(fit[0], fit[1], fit[2], map.bearing, map.pitch);
            });
        }
    }

    @Implementation
    protected static void nativeSetPadding(long nativeHandle, double top, double left, double bottom, double right) {
        NativeMap map = m(nativeHandle);
        map.paddingTop = top;
        map.paddingLeft = left;
        map.paddingBottom = bottom;
        map.paddingRight = right;
    }

    @Implementation
    protected static List<Long> nativeGetRoutesByScreenPoint(long nativeHandle, double x, double y, double distance) {
        return m(nativeHandle).routesAt(x, y, distance);
    }

    @Implementation
    protected static List<Long> nativeGetCirclesByScreenPoint(long nativeHandle, double x, double y) {
        return m(nativeHandle).shapesAt(NativeMap.Shape.Kind.CIRCLE, x, y, 0);
    }

    @Implementation
    protected static List<Long> nativeGetPolylinesByScreenPoint(long nativeHandle, double x, double y, double distance) {
        return m(nativeHandle).shapesAt(NativeMap.Shape.Kind.POLYLINE, x, y, distance);
    }

    @Implementation
    protected static List<Long> nativeGetPolygonsByScreenPoint(long nativeHandle, double x, double y) {
        return m(nativeHandle).shapesAt(NativeMap.Shape.Kind.POLYGON, x, y, 0);
    }

    @Implementation
    protected static FeatureCollection nativeGetRawRenderedFeaturesByScreenPoint(long handle, double x, double y, int radius,
                                                                                 RenderedQueryOptions options) {
        return RenderedFeatures.at(m(handle), x, y, radius, options.layers);
    }

    @Implementation
    protected static FeatureCollection nativeGetRawRenderedFeaturesInScreenBox(long handle, double x1, double y1, double x2, double y2,
                                                                              RenderedQueryOptions options) {
        return RenderedFeatures.in(m(handle), x1, y1, x2, y2, options.layers);
    }

    @Implementation
    protected static List<String> nativeGetSourceLayers(long nativeHandle) {
        return new ArrayList<>();
    }

    @Implementation
    protected static void nativeSetVisibilityOfSourceLayer(long nativeHandle, String layerName, boolean isVisible) {
    }

    @Implementation
    protected static long nativeGetMapHandle(long nativeHandle) {
        return m(nativeHandle).mapHandle;
    }

    @Implementation
    protected static void nativeSetMarkerClustering(long nativeHandle, boolean set) {
        m(nativeHandle).clustering = set;
    }

    @Implementation
    protected static void nativeSetMarkerClusteringParameters(long nativeHandle, boolean set, int distanceInPixels, int clusterOnZoom) {
        NativeMap map = m(nativeHandle);
        map.clustering = set;
        map.clusterRadius = distanceInPixels;
        map.clusterMaxZoom = clusterOnZoom;
    }

    @Implementation
    protected static void nativeSetMinZoom(long nativeHandle, double minZoom) {
        m(nativeHandle).setZoomLimits(minZoom, m(nativeHandle).maxZoom);
    }

    @Implementation
    protected static double nativeGetRendererMinZoom(long nativeHandle) {
        return NativeMap.MIN_ZOOM;
    }

    @Implementation
    protected static double nativeGetRendererMaxZoom(long nativeHandle) {
        return NativeMap.MAX_ZOOM;
    }

    @Implementation
    protected static void nativeSetMaxZoom(long nativeHandle, double maxZoom) {
        m(nativeHandle).setZoomLimits(m(nativeHandle).minZoom, maxZoom);
    }

    /** The camera centre is kept inside the box of the two corners (top-left, bottom-right); null corners lift it. */
    @Implementation
    protected static void nativeSetMaxBounds(long nativeHandle, LatLng latLng0, LatLng latLng1) {
        NativeMap map = m(nativeHandle);
        if (latLng0 == null || latLng1 == null) {
            map.maxBoundsTopLeft = null;
            map.maxBoundsBottomRight = null;
            return;
        }
        map.maxBoundsTopLeft = new LatLng(Math.max(latLng0.getLatitude(), latLng1.getLatitude()),
                Math.min(latLng0.getLongitude(), latLng1.getLongitude()));
        map.maxBoundsBottomRight = new LatLng(Math.min(latLng0.getLatitude(), latLng1.getLatitude()),
                Math.max(latLng0.getLongitude(), latLng1.getLongitude()));
        map.setCamera(map.latitude, map.longitude, map.zoom, map.bearing, map.pitch);
    }

    @Implementation
    protected static void nativeEnableMapBearingSmoothing(long nativeHandle, long refreshTimeInMilliseconds) {
        m(nativeHandle).bearingSmoothing = refreshTimeInMilliseconds;
    }

    @Implementation
    protected static void nativeDisableMapBearingSmoothing(long nativeHandle) {
        m(nativeHandle).bearingSmoothing = 0;
    }

    @Implementation
    protected static void nativeStartTracking(long nativeHandle, long trackableId) {
        m(nativeHandle).tracking = true;
        m(nativeHandle).trackedHandle = trackableId;
        ShadowNativeGpsIndicatorWrapper.follow(m(nativeHandle));
    }

    @Implementation
    protected static void nativeStopTracking(long nativeHandle) {
        m(nativeHandle).tracking = false;
        m(nativeHandle).trackedHandle = 0;
    }

    @Implementation
    protected static boolean nativeIsTracking(long nativeHandle) {
        return m(nativeHandle).tracking;
    }

    @Implementation
    protected static void nativeCenterTrackingScreen(long nativeHandle) {
        m(nativeHandle).trackingX = -1;
        m(nativeHandle).trackingY = -1;
        ShadowNativeGpsIndicatorWrapper.follow(m(nativeHandle));
    }

    @Implementation
    protected static void nativeSetTrackingScreenCoordinates(long nativeHandle, double x, double y) {
        m(nativeHandle).trackingX = x;
        m(nativeHandle).trackingY = y;
        ShadowNativeGpsIndicatorWrapper.follow(m(nativeHandle));
    }

    @Implementation
    protected static List<TrafficFlow> nativeGetTrafficFlow(long nativeHandle, double x, double y, int deviation) {
        return TrafficModel.flowsAt(m(nativeHandle), x, y, deviation);
    }

    @Implementation
    protected static List<TrafficIncident> nativeGetTrafficIncidents(long nativeHandle, double x, double y, int deviation) {
        return TrafficModel.incidentsAt(m(nativeHandle), x, y, deviation);
    }

    /** Whether a marker, shape or route is drawn at the point. */
    @Implementation
    protected static boolean nativeHasRenderedFeatures(long nativeHandle, double x, double y) {
        NativeMap map = m(nativeHandle);
        return !map.markersAt(x, y).isEmpty() || !map.routesAt(x, y, 10).isEmpty()
                || !map.shapesAt(NativeMap.Shape.Kind.CIRCLE, x, y, 0).isEmpty()
                || !map.shapesAt(NativeMap.Shape.Kind.POLYGON, x, y, 0).isEmpty()
                || !map.shapesAt(NativeMap.Shape.Kind.POLYLINE, x, y, 10).isEmpty();
    }

    @Implementation
    protected static void nativeSetVisibilityOfSourceLayers(long nativeHandle, String idsSourceLayer, boolean isVisible) {
    }

    @Implementation
    protected static boolean nativeSetVisibilityOfLayerSet(long nativeHandle, int layerSet, boolean visible) {
        m(nativeHandle).setLayerSet(layerSet, visible);
        return true;
    }
}
