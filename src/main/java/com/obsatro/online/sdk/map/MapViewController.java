/*
 * Declares the operations a map view uses to drive the map, on top of the layer operations
 * inherited from MapViewLayersController. These cover the rendering surface and lifecycle,
 * overlays, markers and clusters, pixel and coordinate conversion, camera and tracking state,
 * style, routes and traffic lookup. Objects placed on the map are referred to by numeric ids. The
 * add methods for markers, circles, polygons, polylines and routes return an id, the remove, move
 * and set methods take one, and the screen-point queries return lists of them.
 * getMapChangedListener exposes a CallbackContainer of NativeOnMapChangedListener.
 */
package com.obsatro.online.sdk.map;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.view.Surface;

import com.obsatro.core.maps.MarkerCluster;
import com.obsatro.core.maps.NativeOnMapChangedListener;
import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.geojson.FeatureCollection;
import com.obsatro.online.sdk.common.jni.NativeObject;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.model.LineCapType;
import com.obsatro.online.sdk.map.model.LineJoinType;
import com.obsatro.online.sdk.map.style.Style;
import com.obsatro.online.sdk.map.traffic.TrafficFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncident;

import java.util.Collection;
import java.util.List;

interface MapViewController extends MapViewLayersController {
    void createMap(Surface surface, AssetManager assetManager, MapConfiguration mapConfiguration);

    void updateSurface(Surface surface);

    void destroySurface();

    void onResume();

    void onPause();

    void onDestroy();

    void render();

    /**
     * Paired getter and setter for a native configuration handle held as a long.
     */
    long getNativeConfigHandle();

    void setNativeConfigHandle(long nativeConfigHandle);


    //Overlays API
    void removeOverlays();

    /**
     * overlayId is a long, the same type returned by addCircle, addPolygon and addPolyline.
     */
    void removeOverlay(long overlayId);

    /**
     * Each screen-point query takes screen x and y as doubles and returns a list of long ids, one
     * method per overlay kind.
     */
    List<Long> getPolylinesByScreenPoint(double screenX, double screenY);

    List<Long> getPolygonsByScreenPoint(double screenX, double screenY);

    List<Long> getCirclesByScreenPoint(double screenX, double screenY);


    //Markers API
    /**
     * Enables or disables marker clustering with default parameters.
     *
     * @param enabled if true all markers will be clustered, if false clustering functionality will be turned off.
     */
    void setMarkerClustering(boolean enabled);

    /**
     * Enables or disables marker clustering.
     *
     * @param enabled    if true all markers will be clustered, if false clustering functionality will be turned off.
     * @param clusterMax the maximum number of markers in a cluster.
     * @param clusterMin the minimum number of markers needed for a cluster to be created.
     */
    void setMarkerClustering(boolean enabled, int clusterMax, int clusterMin);

    /**
     * Returns the new marker's id as a long, the type moveMarker, setMarkerImage and
     * setAnimatedMarkerImage take as markerId. The anchor arrives here as a single float, not as a
     * MarkerAnchor.
     */
    long addMarker(double latitude, double longitude, Icon icon, float iconAnchor, int zOrder, boolean isDraggable, boolean shouldCluster);

    List<Long> getMarkersByScreenPoint(double screenX, double screenY);

    void removeMarkers(Collection<Marker> markers);

    void removeMarkers();

    void moveMarker(long markerId, double latitude, double longitude);

    List<MarkerCluster> getMarkerClustersByScreenPoint(double screenX, double screenY);

    List<MarkerCluster> getMarkerClustersInScreenBox(BoundingBox screenBox);

    /**
     * The image byte count is passed separately from the array, alongside the name, pixel size and
     * vertical anchor.
     */
    void setMarkerImage(long markerId, String name, int width, int height, float anchorV, byte[] image, int imageSize);

    void setAnimatedMarkerImage(long markerId, String name, float widthScale, byte[] imageAtlas, int imageAtlasSize);


    //Map coordinates API
    PointF pixelForLatLng(LatLng latLng);

    /**
     * Counterpart of pixelForLatLng: takes a screen point and returns a coordinate.
     */
    LatLng latLngForPixel(PointF screenPoint);

    BoundingBox getCurrentBounds();

    //Map state API
    void disableMapBearingSmoothing();

    void enableMapBearingSmoothing(long duration);

    /**
     * Arguments run top, left, bottom, right, the same order as getRawRenderedFeaturesInScreenBox
     * and unlike the left, top, right, bottom order of Android's Rect.
     */
    void setPadding(double top, double left, double bottom, double right);

    float[] getMapFocalPoint();

    void moveMapBy(double screenX, double screenY, long duration);

    void zoomToMarkers(List<Long> markers);

    double getZoomLevelForBounds(LatLng ne, LatLng sw);

    double getZoomLevel();

    double getBearing();

    double getPitch();

    double getPerspectiveRatio();

    void setPerspectiveRatio(float ratio);

    boolean isTracking();

    /**
     * The shift is passed as a long, while setTrackingScreenCoordinates takes doubles.
     */
    void startTracking(long shiftX);

    void stopTracking();

    void zoomIn();

    void zoomOut();

    void centerTrackingScreen();

    void setTrackingScreenCoordinates(double screenX, double screenY);

    void setCurrentBounds(List<LatLng> latLngs);

    void setLanguage(String language);

    void setGeopoliticalView(String geopoliticalView);

    void setGestureInProgress(boolean isInProgress);

    FeatureCollection getRawRenderedFeaturesByScreenPoint(double latitudeNorm, double longitudeNorm, int mapLayerDetail, List<String> layerGroups);

    FeatureCollection getRawRenderedFeaturesInScreenBox(double top, double left, double bottom, double right, List<String> layerIds);

    void addMapChangedListener(NativeOnMapChangedListener listener);

    void removeMapChangedListener(NativeOnMapChangedListener listener);

    CallbackContainer<NativeOnMapChangedListener> getMapChangedListener();

    void addIcon(Icon icon, float iconOffsetScaled);

    //Style API

    Style getStyle();

    /**
     * Each shape add method returns a long id and takes an exactRadiusZoom int.
     */
    long addCircle(double latitude, double longitude, double radius, float strokeWidth, float fillColor, boolean isVisible, int outlineColor, int exactRadiusZoom);

    long addPolygon(double[] latLng, float fillColor, int outlineColor, int exactRadiusZoom);

    long addPolyline(double[] latLng, float width, float outlineColor, int exactRadiusZoom);

    NativeObject getNativeObject();


    //Routes APi
    /**
     * Display the whole {@link Route}.
     */
    void displayRoutesOverview();

    void displayRouteOverview(long routeId);

    void bringRouteToFront(long routeId);

    /**
     * The returned id is an int, while the route methods below take a long routeId, so an int
     * value widens to it unchanged.
     */
    int addRoute(double[] route, String mainOuterColor, String mainInnerColor);

    void clearRoute();

    List<Long> getRoutesByScreenPoint(double screenX, double screenY);

    /**
     * Each styling setter takes the routeId and one property: a dash pattern, join or cap type,
     * width, an int fill or outline colour, or a style string.
     */
    void setRouteDashArray(long routeId, List<DashDescriptor> dashArray);

    void setRouteJoinType(long routeId, LineJoinType joinType);

    void setRouteCapType(long routeId, LineCapType capType);

    void setRouteWidth(long routeId, double width);

    void setRouteFillColor(long routeId, int color);

    void setRouteStyle(long routeId, String style);

    void setRouteOutlineColor(long routeId, int color);


    //Traffic APi
    List<TrafficFlow> getTrafficFlow(double latitudeDegrees, double longitudeMicroDegrees, int radiusMeters);

    /**
     * Same query shape as getTrafficFlow: a centre point and a radius in metres, returning a list.
     */
    List<TrafficIncident> getTrafficIncidents(double latitudeDegrees, double longitudeMicroDegrees, int radiusMeters);

}
