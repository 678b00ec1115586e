/*
 * Gathers the whole map API behind one interface. Per-area settings objects come from getters, and
 * camera moves come in loose-coordinate forms and in CameraPosition or CameraFocusArea forms.
 * Routes and markers are added through builders and looked up through Guava Optionals. Traffic has
 * shortcut methods, and there is location and projection between pixels and coordinates. Listeners
 * come in add and remove pairs; some kinds also have a remove-all.
 */
package com.obsatro.online.sdk.map;

import android.graphics.PointF;
import android.location.Location;

import com.google.common.base.Optional;
import com.obsatro.core.maps.gestures.GesturesDetectionSettings;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.location.LocationSource;
import com.obsatro.online.sdk.location.LocationUpdateListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnCameraChangedListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnCameraMoveCanceledListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnCameraMoveFinishedListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnCameraMoveListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnCameraMoveStartedListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnCircleClickListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMapChangedListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMapClickListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMapDoubleClickListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMapLongClickListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMapPanningListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMapRotateListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMapViewPortChanged;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMarkerClickListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnMarkerDragListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnPolygonClickListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnPolylineClickListener;
import com.obsatro.online.sdk.map.TomtomMapCallback.OnRouteClickListener;
import com.obsatro.online.sdk.map.camera.OnMapCenteredCallback;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;
import com.obsatro.online.sdk.map.settings.poi.PoiSettings;
import com.obsatro.online.sdk.matching.MatchingDataProvider;

import java.io.Serializable;
import java.util.List;

/**
 * The map object a host gets through {@link OnMapReadyCallback#onMapReady(TomtomMap)}: settings,
 * camera, markers, overlays, routes, traffic, location and map listeners.
 */
public interface TomtomMap {

    /**
     * Each getter returns the object for one area of the map. The StyleSettings one combines style
     * loading with access to the loaded style's layers, sources and images.
     */
    UiSettings getUiSettings();
    LogoSettings getLogoSettings();
    MarkerSettings getMarkerSettings();
    OverlaySettings getOverlaySettings();
    RouteSettings getRouteSettings();
    DrivingSettings getDrivingSettings();
    TrafficSettings getTrafficSettings();
    StyleSettings getStyleSettings();
    DisplaySettings getDisplaySettings();
    PoiSettings getPoiSettings();
    LocationSource getLocationSource();
    Location getUserLocation();
    /**
     * getCenterOfMap returns a geographic point, while pixelForLatLng and latLngForPixel below
     * work in screen pixels.
     */
    LatLng getCenterOfMap();
    void centerOnMyLocation();
    void centerOnMyLocationWithNorthUp();
    /**
     * The deprecated centerOn forms take bare coordinates, a zoom level and an int yaw. The forms
     * that are not deprecated take a CameraPosition or a CameraFocusArea.
     */
    @Deprecated
    void centerOn(LatLng coordinate);
    @Deprecated
    void centerOn(LatLng coordinate, double zoomLevel);
    @Deprecated
    void centerOn(double latitude, double longitude);
    @Deprecated
    void centerOn(double latitude, double longitude, double zoomLevel);
    @Deprecated
    void centerOn(double latitude, double longitude, double zoomLevel, int yawAngle);
    @Deprecated
    void centerOnWithDefaultZoom(double latitude, double longitude);
    /**
     * A CameraPosition describes a single point of focus with zoom, bearing and pitch, while a
     * CameraFocusArea describes a bounding box to fit. The overloads taking an
     * OnMapCenteredCallback report the end of the move through its onFinish or onCancel.
     */
    void centerOn(CameraPosition position);
    void centerOn(CameraFocusArea area);
    /**
     * AnimationDuration is turned into milliseconds with toMillis where the camera service flies
     * to an area.
     */
    void centerOn(CameraFocusArea area, AnimationDuration duration);
    void centerOn(CameraPosition position, OnMapCenteredCallback callback);
    void centerOn(CameraFocusArea area, OnMapCenteredCallback callback);
    void centerOn(CameraFocusArea area, AnimationDuration duration, OnMapCenteredCallback callback);
    void zoomTo(double zoomLevel);
    double getDefaultZoomLevel();
    boolean isUserLocationInMapBoundingBox();
    void displayRoutesOverview();
    void displayRouteOverview(long routeId);
    /**
     * Returns a Guava Optional, not null, so a caller checks isPresent before get.
     */
    Optional<Route> findRouteByID(long id);
    /**
     * The fields of RouteStyle all default to null; see RouteStyle for how an unset field is
     * treated.
     */
    void updateRouteStyle(long routeId, RouteStyle style);
    void bringRouteToFront(long routeId);
    void zoomIn();
    void zoomOut();
    double getZoomLevel();
    /**
     * Routes are created from a RouteBuilder, but the overview, style, front and lookup methods
     * address a route by a long id rather than by the Route object.
     */
    Route addRoute(RouteBuilder options);
    List<Route> getRoutes();
    void clearRoute();
    void setLocationSource(LocationSource source);
    /**
     * Markers can be found by position, id or Serializable tag, each lookup returning an Optional.
     * They can be removed by object, id or tag, or all at once.
     */
    Marker addMarker(MarkerBuilder markerBuilder);
    List<Marker> getMarkers();
    Optional<Marker> findMarkerByPosition(LatLng position);
    Optional<Marker> findMarkerByID(long id);
    Optional<Marker> findMarkerByTag(Serializable tag);
    void removeMarker(Marker marker);
    void removeMarkers();
    void removeMarkerByID(long id);
    void removeMarkerByTag(Serializable tag);
    void zoomToAllMarkers();
    /**
     * Three view modes can be set, but is2D reports only on the 2D one.
     */
    void set2DMode();
    void set25DMode();
    void set3DMode();
    boolean is2D();
    /**
     * The traffic shortcuts each return a differently numbered holder type, while trafficOff
     * returns nothing.
     */
    TrafficSettingsHolderTwo trafficFlow();
    TrafficSettingsHolderThree trafficIncidents();
    TrafficSettingsHolderOne trafficFlowAndIncidents();
    void trafficOff();
    MapTiles tiles();
    MapLayers layers();
    /**
     * Marker click and drag listeners each have add, remove-one and remove-all methods.
     */
    void addOnMarkerClickListener(OnMarkerClickListener markerClickListener);
    void removeOnMarkerClickListener(OnMarkerClickListener markerClickListener);
    void removeOnMarkerClickListeners();
    void addOnMarkerDragListener(OnMarkerDragListener markerDragListener);
    void removeOnMarkerDragListener(OnMarkerDragListener markerDragListener);
    void removeOnMarkerDragListeners();
    void collectLogsToFile(String s);
    MatchingDataProvider asMatchingDataProvider();
    /**
     * My-location display is switched on its own. The GPS indicator getter returns an Optional, so
     * there may be none set.
     */
    boolean isMyLocationEnabled();
    void setMyLocationEnabled(boolean enabled);
    Optional<GpsIndicator> getGpsPositionIndicator();
    void setGpsPositionIndicator(GpsIndicator gpsIndicator);
    LocationSource getDefaultLocationSource();
    /**
     * Location update listeners are added and removed by the same object reference.
     */
    void addLocationUpdateListener(LocationUpdateListener locationUpdateListener);
    void removeLocationUpdateListener(LocationUpdateListener locationUpdateListener);
    void clear();
    /**
     * The map-level listeners from here on have add and remove pairs but no remove-all, unlike the
     * marker, route, circle, polygon and polyline listeners.
     */
    void addOnMapPanningListener(OnMapPanningListener panningListener);
    void addOnMapClickListener(OnMapClickListener mapClickListener);
    void addOnMapLongClickListener(OnMapLongClickListener mapLongClickListener);
    void addOnMapDoubleClickListener(OnMapDoubleClickListener mapDoubleClickListener);
    void addOnMapRotateListener(OnMapRotateListener mapRotateListener);
    void addOnMapViewPortChangedListener(OnMapViewPortChanged viewPortChanged);
    void addOnMapChangedListener(OnMapChangedListener mapChangedListener);
    void addOnCameraChangedListener(OnCameraChangedListener listener);
    void removeOnMapClickListener(OnMapClickListener mapClickListener);
    void removeOnMapLongClickListener(OnMapLongClickListener mapLongClickListener);
    void removeOnMapDoubleClickListener(OnMapDoubleClickListener mapDoubleClickListener);
    void removeOnMapRotateListener(OnMapRotateListener mapRotateListener);
    void removeOnMapViewPortChangedListener(OnMapViewPortChanged viewPortChanged);
    void removeOnMapChangedListener(OnMapChangedListener mapChangedListener);
    /**
     * These four listener kinds, together with camera-changed and viewport-changed, match the six
     * containers of CameraListenersContainer.
     */
    void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener);
    void addOnCameraMoveListener(OnCameraMoveListener listener);
    void addOnCameraMoveFinishedListener(OnCameraMoveFinishedListener listener);
    void addOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener);
    void removeOnCameraMoveStartedListener(OnCameraMoveStartedListener listener);
    void removeOnCameraMoveListener(OnCameraMoveListener listener);
    void removeOnCameraMoveFinishedListener(OnCameraMoveFinishedListener listener);
    void removeOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener);
    void removeOnMapPanningListener(OnMapPanningListener panningListener);
    void removeOnCameraChangedListener(OnCameraChangedListener listener);
    /**
     * Both setters take a plain string code; its format is not checked by the signature.
     */
    void setLanguage(String isoLanguageCode);
    void setGeopoliticalView(String isoCountryCode);
    /**
     * Gesture detection settings and gesture configuration are separate objects, each with its own
     * getter and update method.
     */
    GesturesDetectionSettings getGesturesDetectionSettings();
    void updateGesturesDetectionSettings(GesturesDetectionSettings gesturesDetectionSettings);
    GesturesConfiguration getGesturesConfiguration();
    void updateGesturesConfiguration(GesturesConfiguration configuration);
    /**
     * moveMapBy takes two offsets and a duration in milliseconds.
     */
    void moveMapBy(double offsetX, double offsetY, long millis);
    /**
     * pixelForLatLng and latLngForPixel convert in opposite directions between a screen pixel and
     * a geographic point.
     */
    PointF pixelForLatLng(LatLng latLng);
    LatLng latLngForPixel(PointF pos);
    /**
     * Returns a zoom level for the box given by its two corners without moving the camera.
     */
    double getZoomLevelForBounds(LatLng topLeft, LatLng bottomRight);
    BoundingBox getCurrentBounds();
    /**
     * Bounds can be set from two corners or from a list of coordinates.
     */
    void setCurrentBounds(LatLng topLeft, LatLng bottomRight);
    void setCurrentBounds(List<LatLng> coordinates);
    /**
     * The deprecated form takes four loose doubles in the order top, left, bottom, right; the form
     * taking MapPadding is not deprecated.
     */
    @Deprecated
    void setPadding(double top, double left, double bottom, double right);
    void setPadding(MapPadding mapPadding);
    void addOnRouteClickListener(OnRouteClickListener listener);
    void removeOnRouteClickListener(OnRouteClickListener onRouteClickListener);
    void removeOnRouteClickListeners();
    /**
     * Has the same parameters as Android's Activity.onRequestPermissionsResult, for passing a
     * permission result on to the map.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    /**
     * Circle, polygon and polyline click listeners each have add, remove-one and remove-all
     * methods.
     */
    void addOnCircleClickListener(OnCircleClickListener circleClickListener);
    void removeOnCircleClickListener(OnCircleClickListener circleClickListener);
    void removeOnCircleClickListeners();
    void addOnPolygonClickListener(OnPolygonClickListener polygonClickListener);
    void removeOnPolygonClickListener(OnPolygonClickListener polygonClickListener);
    void removeOnPolygonClickListeners();
    void addOnPolylineClickListener(OnPolylineClickListener polylineClickListener);
    void removeOnPolylineClickListener(OnPolylineClickListener polylineClickListener);
    void removeOnPolylineClickListeners();
}
