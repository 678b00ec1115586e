/*
 * Declares the operations a natively backed map offers to Java: camera moves and queries, markers,
 * shapes and routes, style and layer loading, raster, vector and traffic switches, screen-point
 * hit tests, and surface and lifecycle calls. It extends NativeObject, and NativeStyle reads the
 * getNativeHandle value of such an object to reach the same map through its static native calls.
 * Objects added to the map come back as numeric ids that the matching update, remove and hit-test
 * methods take. Markers and shapes use long ids, and routes use int ids.
 */
package com.obsatro.core.maps;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.view.Surface;

import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.jni.NativeObject;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.NativeMapConfig;
import com.obsatro.online.sdk.map.style.Style;
import com.obsatro.online.sdk.map.traffic.TrafficFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncident;

import java.util.List;

/**
 * Interface for a native map
 */
public interface NativeMapView extends NativeObject {
    /**
     * Several camera methods end with a long duration, while setPitch(double) and setZoom(double)
     * are overloads that leave it out.
     */
    void moveBy(double deltaX, double deltaY, long duration);

    /**
     * Bounds are given as a southWest and northEast LatLng pair, as they are in setMaxBounds,
     * getZoomLevelForBounds and getMarkerClustersInScreenBox.
     */
    void flyToBounds(LatLng southWest, LatLng northEast, double bearing, double pitch, long duration);

    void setPitch(double pitch, long duration);

    void setPitch(double pitch);

    /**
     * Besides the target value, setBearing and setZoom each take cx and cy.
     */
    void setBearing(double bearing, double cx, double cy, long duration);

    void setZoom(double zoom, double cx, double cy, long duration);

    void setZoom(double zoom);

    void zoomOut();

    void zoomIn();

    double getZoom();

    double getPitch();

    double getBearing();

    void flyTo(LatLng center, double zoom, double bearing, double pitch, long duration);

    /**
     * The icon arrives as raw bytes together with dpi, pixel ratio and scale factor. The icon name
     * is the only key given.
     */
    void addIcon(String iconName, int dpi, int pixelRatio, float scaleFactor, byte[] data);

    /**
     * Returns a long, which is the type that setAnimatedMarkerImage, moveMarker and removeMarker
     * take as their marker id.
     */
    long addAnimatedMarker(double axisX, double axisY, String id, float scaleFactor, byte[] iconData, int timePerFrame, boolean visible, boolean releaseIcon);

    void setAnimatedMarkerImage(long markerId, String id, float scaleFactor, byte[] iconData, int timePerFrame);

    void moveMarker(long markerId, double deltaX, double deltaY);

    /**
     * Unlike the animated variant, a static marker also carries an explicit width, height and int
     * anchor. setMarkerImage takes the same parameters again.
     */
    long addMarker(double axisX, double axisY, String id, int width, int height, float scaleFactor, byte[] iconData, int anchor, boolean visible, boolean releaseIcon);

    void setMarkerImage(long markerId, String id, int width, int height, float scaleFactor, byte[] iconData, int anchor);

    void setMarkerClustering(boolean clustering);

    void setMarkerClustering(boolean clustering, int radius, int maxZoom);

    /**
     * Reports through a boolean, whereas removeMarkers below returns a long.
     */
    boolean removeMarker(long id);

    long removeMarkers();

    /**
     * The shape adders return long ids, and removeShape takes a long. Colors are passed as int
     * here.
     */
    long addCircle(double centerX, double centerY, double radius, float strokeWidth, float strokeAlpha, boolean roadProject, int strokeColor, int fillColor);

    /**
     * Coordinates are a flat double array rather than LatLng objects. addPolygon and addRoute take
     * them the same way.
     */
    long addPolyline(double[] coordinates, float strokeWidth, float strokeAlpha, int strokeColor);

    long addPolygon(double[] coordinates, float fillAlpha, int fillColor, int strokeColor);

    /**
     * Returns an int id, and every route setter below takes an int routeId. Its colors are
     * Strings, while setRouteOutlineColor and setRouteFillColor take int colors.
     */
    int addRoute(double[] coordinates, String strokeColor, String fillColor);

    void setRouteStyle(int routeId, String style);

    void setRouteWidth(int routeId, float width);

    void setRouteDashArray(int routeId, float[] dashArray);

    void setRouteJoinType(int routeId, String joinType);

    void setRouteCapType(int routeId, String capType);

    void bringRouteToFront(int routeId);

    void setRouteOutlineColor(int routeId, int strokeColor);

    void setRouteFillColor(int routeId, int fillColor);

    void removeRoute(int routeId);

    void removeAllRoutes();

    void removeShape(long id);

    void removeAllShapes();

    void zoomToMarkers(long[] ids);

    void displayRouteOverview(int routeId);

    void displayAllRoutesOverview();

    void render();

    void invalidateMap();

    void startTracking(long zoom);

    void stopTracking();

    boolean isTracking();

    void centerTrackingScreen();

    void setTrackingScreenCoordinates(double screenX, double screenY);

    void setNativeConfigHandle(long handle);

    void destroySurface();

    double getRendererMinZoom();

    double getRendererMaxZoom();

    /**
     * getMapChangedListener returns a CallbackContainer typed to the same listener interface that
     * this method and removeMapChangedListener accept.
     */
    void addMapChangedListener(NativeOnMapChangedListener listener);

    void removeMapChangedListener(NativeOnMapChangedListener listener);

    /**
     * Bounds are returned as an array, but setCurrentBounds takes a List.
     */
    LatLng[] getCurrentBounds();

    void setCurrentBounds(List<LatLng> camera);

    void setMaxZoom(double zoom);

    void setMinZoom(double zoom);

    void setMaxBounds(LatLng southWest, LatLng northEast);

    void setPadding(double padding1, double padding2, double padding3, double padding4);

    CallbackContainer<NativeOnMapChangedListener> getMapChangedListener();

    void loadDefaultStyle();

    void loadStyle(String style);

    /**
     * Each style load comes as a pair of overloads: one takes only the style name or JSON, and the
     * other also takes an array of LayerSetConfigValue.
     */
    void loadStyle(String style, LayerSetConfigValue[] layerSetConfig);

    void loadStyleJson(String json);

    void loadStyleJson(String json, LayerSetConfigValue[] layerSetConfig);

    void setPoiLayerSource(NativePoiLayerSource poiLayerSource);

    void setLanguage(String language);

    Style getStyle();

    void setGeopoliticalView(String code);

    /**
     * Raster and vector tiles have separate on and off calls, plus the Hybrid, None and Labels
     * variants.
     */
    void turnOffRaster();

    void turnOnRaster();

    void turnOnRasterHybrid();

    void turnOnRasterNone();

    void turnOnRasterLabels();

    void turnOnVector();

    void turnOffVector();

    void turnOnVectorHybrid();

    void turnOnVectorNone();

    void turnOnVectorLabels();

    /**
     * Traffic flow takes a style String when turned on, and the matching getters return that style
     * for vector and raster separately.
     */
    void turnOnTrafficFlowRaster(String style);

    void turnOffTrafficFlowRaster();

    void turnOnTrafficIncidentsRaster();

    void turnOffTrafficIncidentsRaster();

    void turnOnTrafficFlowVector(String style);

    void turnOffTrafficFlowVector();

    void turnOnTrafficIncidentsVector();

    void turnOffTrafficIncidentsVector();

    String getMapTilesType();

    String getMapLayersType();

    void changeVisibilityOfPoiCategories(List<String> poiCategories, boolean visible);

    void changeVisibilityOfPois(boolean visible);

    boolean isTrafficFlowRasterEnabled();

    boolean isTrafficIncidentsRasterEnabled();

    boolean isTrafficFlowVectorEnabled();

    boolean isTrafficIncidentsVectorEnabled();

    String getTrafficVectorFlowStyle();

    String getTrafficRasterFlowStyle();

    /**
     * The query takes a minimum latitude, minimum longitude and zoom level. getTrafficFlow takes
     * the same arguments.
     */
    List<TrafficIncident> getTrafficIncidents(double bboxMinLat, double bboxMinLon, int zoomLevel);

    List<TrafficFlow> getTrafficFlow(double bboxMinLat, double bboxMinLon, int zoomLevel);

    void onPause();

    void onResume();

    void onDestroy();

    /**
     * Takes the Android Surface to draw on, the AssetManager and the map configuration.
     * updateSurface and destroySurface also work on the surface.
     */
    void createMap(Surface surface, AssetManager assetManager, NativeMapConfig mapConfig);

    void enableMapBearingSmoothing(long duration);

    void disableMapBearingSmoothing();

    double getZoomLevelForBounds(LatLng southWest, LatLng northEast);

    /**
     * Hit tests by screen point return boxed Long ids. Routes are also returned as Long here, even
     * though addRoute issues int ids.
     */
    List<Long> getPolygonsByScreenPoint(double x, double y);

    List<Long> getPolylinesByScreenPoint(double x, double y);

    List<Long> getCirclesByScreenPoint(double x, double y);

    List<Long> getMarkersByScreenPoint(double x, double y);

    List<MarkerCluster> getMarkerClustersByScreenPoint(double x, double y);

    /**
     * Get marker clusters in box.
     *
     * @param southWest South west coordinate.
     * @param northEast North east coordinate.
     * @return List of marker clusters in area.
     */
    List<MarkerCluster> getMarkerClustersInScreenBox(LatLng southWest, LatLng northEast);

    List<Long> getRoutesByScreenPoint(double x, double y);

    /**
     * Returns the boxed Boolean type. Unlike the primitive boolean of isTracking, this type can
     * hold null, so callers that unbox it should allow for that.
     */
    Boolean changeLayerSetVisibility(NativeLayerSet layerSet, boolean visible);

    void updateSurface(Surface surface);

    void setGestureInProgress(boolean inProgress);

    long getNativeConfigHandle();

    /**
     * Converts latitude and longitude to an Android PointF in pixels. getLatLngFromPx goes the
     * other way and takes float coordinates.
     */
    PointF pixelForLatLng(double latitude, double longitude);

    void cancelTransitions();

    boolean hasRenderedFeatures(double screenX, double screenY);

    LatLng getLatLngFromPx(float xCoordinate, float yCoordinate);

    FeatureCollection getRawRenderedFeaturesByScreenPoint(double shapeWidth, double shapeHeight, int numSides, List<String> layerIds);

    /**
     * The screen box is given by its center and its width and height, along with a list of layer
     * ids.
     */
    FeatureCollection getRawRenderedFeaturesInScreenBox(double screenCenterX, double screenCenterY, double screenWidth, double screenHeight, List<String> layerIds);


    /**
     * Get current map center.
     * Can be used as a center for Static image.
     *
     * @return Map center.
     */
    LatLng getLatLng();
}
