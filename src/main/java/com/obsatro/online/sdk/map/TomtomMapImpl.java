/*
 * Implements the public map API and the native-object contract as one facade over a shared view
 * controller and camera service. The constructor builds a set of settings managers for routes,
 * overlays, traffic, UI, logo, markers, driving, style, display and POI, all wired to that
 * controller. Most public methods log and delegate to one of these managers, or register callbacks
 * in gesture, camera or map-event listener containers supplied from outside. The location path
 * holds the most state: enabling my-location records the flag, requests permissions and, once they
 * are granted, activates the location source and attaches one GPS-indicator listener. The
 * permission result callback resumes both the location activation and any pending log-file
 * collection.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;

import com.google.common.base.Optional;
import com.obsatro.core.maps.gestures.GesturesDetectionSettings;
import com.obsatro.online.sdk.common.func.FuncUtils;
import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.common.jni.NativeObject;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.common.permission.PermissionChecker;
import com.obsatro.online.sdk.common.util.LogUtils;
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
import com.obsatro.online.sdk.map.camera.CameraListenersContainer;
import com.obsatro.online.sdk.map.camera.OnMapCenteredCallback;
import com.obsatro.online.sdk.map.camera.application.CameraService;
import com.obsatro.online.sdk.map.gestures.GestureEventsListenersContainer;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;
import com.obsatro.online.sdk.map.gestures.GesturesConfigurationConverter;
import com.obsatro.online.sdk.map.gestures.application.GestureEventsService;
import com.obsatro.online.sdk.map.model.MapModeType;
import com.obsatro.online.sdk.map.settings.poi.PoiSettings;
import com.obsatro.online.sdk.map.settings.poi.PoiSettingsImpl;
import com.obsatro.online.sdk.matching.MatchingDataProvider;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The native handle reported by this class comes from the view controller's native object, not
 * from a handle created here.
 */
class TomtomMapImpl implements NativeObject, TomtomMap
{

    /**
     * Camera positioning by coordinates, map mode and the my-location flag are all read and
     * written through this object.
     */
    private final UiSettings uiSettings;

    /**
     * Shared with every manager built in the constructor; zoom, bounds, padding and pixel
     * conversions also call it directly.
     */
    private final MapViewController mapViewController;

    /**
     * Taken from the services container and used for CameraPosition and CameraFocusArea centering
     * with durations and callbacks; it is also passed into UiSettings and the marker manager.
     */
    private CameraService cameraService;

    /**
     * Holds the application context of the balloons layer view, so the icon loading and the
     * default location source factory do not keep the view's own context.
     */
    private Context context;

    private RouteSettings routeSettings;

    private GestureEventsService gestureEventsService;

    private GestureEventsListenersContainer gestureEventsListenersContainer;

    private MapEventsListenersContainer mapEventsListenersContainer;

    private CameraListenersContainer cameraListenersContainer;

    private OverlaySettings overlaySettings;

    private StyleSettings styleSettings;

    private DrivingSettings drivingSettings;

    private MarkerSettings markerSettings;

    private TrafficSettings trafficSettings;

    private DisplaySettings displaySettings;

    private LogoSettings logoSettings;

    private PoiSettings poiSettings;

    /**
     * Replaced by setLocationSource, which deactivates the current source before swapping it.
     */
    private LocationSource locationSource;

    /**
     * Null until setGpsPositionIndicator is called, which is why the location code wraps it in
     * Try.ofNullable or Optional.fromNullable.
     */
    private GpsIndicator gpsPositionIndicator;

    /**
     * Built from the view's own context rather than the application context in the context field.
     */
    private ContextPermissionHandler permissionHandler;

    /**
     * Assigned in the constructor and consulted by setMyLocationEnabled, shouldAddLocationListener
     * and onRequestPermissionsResult; calling ifNotAllPermissionGranted and getting false is
     * treated as all location permissions granted.
     */
    private PermissionChecker locationPermissionChecker;

    /**
     * Stays null until collectLogsToFile runs for the first time; once set, every later permission
     * result also re-checks it and may start log collection.
     */
    private PermissionChecker logPermissionChecker;

    /**
     * Default target used unless collectLogsToFile stores another path; it is kept so that
     * onRequestPermissionsResult can collect later into the same file.
     */
    private String logFilePath = "logcat.txt";

    /**
     * The single listener that feeds the GPS indicator; null until addGpsLocationListener first
     * runs.
     */
    private GpsIndicatorLocationListener gpsLocationListener;

    /**
     * Shared by the location and log paths: both call requestPermissions first and then check
     * their own checker, so a request that is still pending leaves the work to
     * onRequestPermissionsResult.
     */
    private PermissionRequestCallback internalPermissionRequestCallback = new PermissionRequestCallback() {
        @Override
        public void requestPermissions() {
            Timber.d("Internal permission handler used.");
            permissionHandler.askForNotGrantedPermissions();
        }
    };

    @Override
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    public LogoSettings getLogoSettings() {
        return logoSettings;
    }

    @Override
    public MarkerSettings getMarkerSettings() {
        return markerSettings;
    }

    @Override
    public OverlaySettings getOverlaySettings() {
        return overlaySettings;
    }

    @Override
    public RouteSettings getRouteSettings() {
        return routeSettings;
    }

    @Override
    public DrivingSettings getDrivingSettings() {
        return drivingSettings;
    }

    @Override
    public TrafficSettings getTrafficSettings() {
        return trafficSettings;
    }

    @Override
    public StyleSettings getStyleSettings() {
        return styleSettings;
    }

    @Override
    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    @Override
    public PoiSettings getPoiSettings() {
        return poiSettings;
    }

    @Override
    public LocationSource getLocationSource() {
        return locationSource;
    }

    /**
     * The order of assignments matters: cameraService must be set before UiSettings and the marker
     * manager receive it, context before the default marker icon and the default location source
     * use it, and permissionHandler before createLocationPermissionChecker reads it.
     */
    public TomtomMapImpl(MapServicesContainer mapContext,
                         MapViewController mapViewController,
                         UiComponentsLayer uiComponentsLayer,
                         UIMapSettings mapSettings,
                         GestureEventsListenersContainer gestureEventsListenersContainer,
                         CameraListenersContainer cameraListenersContainer,
                         MapEventsListenersContainer mapEventsListenersContainer) {
        this.mapViewController = mapViewController;
        this.cameraService = mapContext.getCameraService();
        // The application context is taken from the balloons layer view, which is also handed to
        // the traffic and marker managers below.
        this.context = uiComponentsLayer.getMarkerBalloonsLayerView().getContext().getApplicationContext();
        this.routeSettings = new RouteManager(mapViewController);
        this.overlaySettings = new OverlayManager(mapViewController);
        this.cameraListenersContainer = cameraListenersContainer;
        // The traffic controller receives this map while the constructor is still running, so
        // fields assigned below, such as markerSettings and locationSource, are still null at that
        // moment.
        this.trafficSettings = new TrafficBalloonController(this,
                mapViewController,
                uiComponentsLayer.getMarkerBalloonsLayerView(),
                mapContext.getTrafficSettings());

        // Built with the camera service assigned above, then given the UI components layer and the
        // UI map settings.
        this.uiSettings = UiSettingsImpl
                .create(mapViewController, cameraService)
                .withUiComponentsLayer(uiComponentsLayer)
                .withUiMapSettings(mapSettings);
        this.logoSettings = new LogoAndCopyrightsSettings(uiComponentsLayer.getLogoView(), uiComponentsLayer.getCopyrightsView());
        this.gestureEventsService = mapContext.getGestureEventsService();
        this.gestureEventsListenersContainer = gestureEventsListenersContainer;
        this.mapEventsListenersContainer = mapEventsListenersContainer;
        this.markerSettings = new MarkerManagerImpl(mapViewController, uiComponentsLayer.getMarkerBalloonsLayerView(), cameraService);
        // Markers whose builder defines no icon get this drawable; it is loaded through the
        // application context set above.
        this.markerSettings.setDefaultIconWhenNotDefinedByUser(Icon.Factory.fromResources(context, R.drawable.ic_markedlocation));
        // The chevron controller also receives this map; clear later asks it to remove its
        // chevrons.
        this.drivingSettings = new ChevronController(this, mapViewController);
        this.styleSettings = new MapStyleSettings(mapViewController, mapContext.getMapSettings());
        this.displaySettings = new MapViewDisplaySettings(mapViewController);
        this.poiSettings = new PoiSettingsImpl(mapContext.getPoiService());
        // Uses the view's context rather than the application context stored in the context field.
        this.permissionHandler = createPermissionHandler2(uiComponentsLayer.getMarkerBalloonsLayerView().getContext());
        // Must run after the permission handler is assigned, because
        // createLocationPermissionChecker reads that field; swapping the two lines would
        // dereference null.
        this.locationPermissionChecker = createLocationPermissionChecker();
        // The default source is created here but not activated; activation happens only through
        // setLocationSource, setMyLocationEnabled or onRequestPermissionsResult.
        this.locationSource = getDefaultLocationSource();
    }

    /**
     * Returns a new handler on every call; the constructor calls it once.
     */
    ContextPermissionHandler createPermissionHandler2(Context context) {
        Timber.v("createPermissionHandler(context = " + context + ")");
        return new ContextPermissionHandler(context);
    }

    /**
     * Reads the permissionHandler field instead of taking a parameter, so it depends on the
     * constructor having assigned that field first.
     */
    PermissionChecker createLocationPermissionChecker() {
        Timber.v("createLocationPermissionChecker");
        return permissionHandler.getLocationChecker();
    }

    @Override
    public Location getUserLocation() {
        // May return null when the source has no fix; centerOnMyLocation and
        // isUserLocationInMapBoundingBox both allow for that.
        return locationSource.getLastKnownLocation();
    }

    @Override
    public LatLng getCenterOfMap() {
        // Index 0 is passed as latitude and index 1 as longitude to LatLng, so the controller's
        // focal-point array is read in that order.
        float[] mapFocalPoint = mapViewController.getMapFocalPoint();
        Timber.d("getCenterOfMap %f, %f", mapFocalPoint[0], mapFocalPoint[1]);
        return new LatLng(mapFocalPoint[0], mapFocalPoint[1]);
    }

    @Override
    public void centerOnMyLocation() {
        // A null location becomes an absent Optional, which is handed to FuncUtils.apply together
        // with the centering action at zoom 14.0.
        Optional<Location> location = Optional.fromNullable(getUserLocation());
        Timber.d("centerOnMyLocation " + location);
        FuncUtils.apply(location, leftLocation -> centerOn(leftLocation.getLatitude(), leftLocation.getLongitude(), 14.0));
    }

    @Override
    public void centerOnMyLocationWithNorthUp() {
        Optional<Location> location = Optional.fromNullable(getUserLocation());
        Timber.d("centerOnMyLocationWithNorthUp " + location);
        // Passing yaw 0 goes to the overload that sets bearing 0 and pitch 0, which is what gives
        // the north-up, flat view.
        FuncUtils.apply(location, leftLocation -> centerOn(leftLocation.getLatitude(), leftLocation.getLongitude(), 14.0, 0));
    }

    @Override
    @Deprecated
    public void centerOn(LatLng coordinate) {
        // Delegates to the two-double overload, which sets only the focus position.
        centerOn(coordinate.getLatitude(), coordinate.getLongitude());
    }

    @Override
    @Deprecated
    public void centerOn(LatLng coordinate, double zoomLevel) {
        Timber.d("centerOn(): coordinate " + coordinate + ", zoomLevel " + zoomLevel);
        centerOn(coordinate.getLatitude(), coordinate.getLongitude(), zoomLevel);
    }

    @Override
    @Deprecated
    public void centerOn(double latitude, double longitude) {
        Timber.v("centerOn(latitude = " + latitude + ", longitude = " + longitude + ")");
        // Only the focus position is given; zoom, bearing and pitch are whatever the builder
        // leaves as defaults.
        CameraPosition cameraPosition = CameraPosition.builder()
                .focusPosition(new LatLng(latitude, longitude))
                .build();
        uiSettings.setCameraPosition(cameraPosition);
    }

    @Override
    @Deprecated
    public void centerOn(double latitude, double longitude, double zoomLevel) {
        Timber.v("centerOn(latitude = " + latitude + ", longitude = " + longitude + ", zoomLevel = " + zoomLevel + ")");
        CameraPosition cameraPosition = CameraPosition.builder()
                .focusPosition(new LatLng(latitude, longitude))
                .zoom(zoomLevel)
                .build();
        uiSettings.setCameraPosition(cameraPosition);
    }

    @Override
    @Deprecated
    public void centerOn(double latitude, double longitude, double zoomLevel, int yawAngle) {
        Timber.v("centerOn(latitude = " + latitude + ", longitude = " + longitude + ", zoomLevel = " + zoomLevel + ", yawAngle = " + yawAngle + ")");
        // Besides zoom, the yaw becomes the bearing and pitch is forced to 0, so the camera is
        // reset to a flat view.
        CameraPosition cameraPosition = CameraPosition.builder()
                .focusPosition(new LatLng(latitude, longitude))
                .zoom(zoomLevel)
                .bearing(yawAngle)
                .pitch(0)
                .build();
        uiSettings.setCameraPosition(cameraPosition);
    }

    @Override
    @Deprecated
    public void centerOnWithDefaultZoom(double latitude, double longitude) {
        Timber.d("centerOnWithDefaultZoom(%f, %f, zoom = %f)", latitude, longitude, 14.0);
        // Uses the same 14.0 literal as getDefaultZoomLevel and the centerOnMyLocation methods;
        // each is a separate literal, so changing one does not change the others.
        centerOn(latitude, longitude, 14.0);
    }

    @Override
    public void centerOn(CameraPosition position) {
        cameraService.centerOn(position);
    }

    @Override
    public void centerOn(CameraFocusArea area) {
        // A zero-millisecond AnimationDuration is passed, so this overload is the non-animated
        // form of the one below.
        cameraService.centerOn(area, new AnimationDuration(0, TimeUnit.MILLISECONDS));
    }

    @Override
    public void centerOn(CameraFocusArea area, AnimationDuration duration) {
        cameraService.centerOn(area, duration);
    }

    @Override
    public void centerOn(CameraPosition position, OnMapCenteredCallback callback) {
        cameraService.centerOn(position, callback);
    }

    @Override
    public void centerOn(CameraFocusArea area, OnMapCenteredCallback callback) {
        // Same zero-millisecond duration as the area overload without a callback, with the
        // callback passed through.
        cameraService.centerOn(area, new AnimationDuration(0, TimeUnit.MILLISECONDS), callback);
    }

    @Override
    public void centerOn(CameraFocusArea area, AnimationDuration duration, OnMapCenteredCallback callback) {
        cameraService.centerOn(area, duration, callback);
    }

    @Override
    public void zoomTo(double zoomLevel) {
        // Keeps the current focal point and changes only the zoom; unlike zoomIn and zoomOut this
        // goes through UiSettings rather than the view controller.
        LatLng center = getCenterOfMap();
        Timber.d("zoomTo center " + center + "zoom level=" + zoomLevel);
        CameraPosition cameraPosition = CameraPosition.builder(center)
                .zoom(zoomLevel)
                .build();
        uiSettings.setCameraPosition(cameraPosition);
    }

    @Override
    public double getDefaultZoomLevel() {
        Timber.d("getDefaultZoomLevel zoomLevel 14.0");
        // Hard-coded value, repeated as a literal in the centering methods that use a default
        // zoom.
        return 14.0;
    }

    @Override
    public boolean isUserLocationInMapBoundingBox() {
        BoundingBox boundingBox = getCurrentBounds();
        Location userLocation = getUserLocation();
        // The null check short-circuits, so a missing location gives false without building a
        // LatLng or testing the bounds.
        boolean contain = userLocation != null && boundingBox.contains(new LatLng(userLocation));
        Timber.v("isUserLocationInMapBoundingBox() : " + contain);
        return contain;
    }

    @Override
    public void displayRoutesOverview() {
        Timber.v("displayRoutesOverview()");
        // All route operations are forwarded to the RouteManager created in the constructor over
        // the shared view controller.
        routeSettings.displayRoutesOverview();
    }

    @Override
    public void displayRouteOverview(long routeId) {
        Timber.v("displayRouteOverview(id = " + routeId + ")");
        routeSettings.displayRouteOverview(routeId);
    }

    @Override
    public Optional<Route> findRouteByID(long id) {
        Optional<Route> result = routeSettings.findRouteByID(id);
        Timber.v("findRouteByID(id = " + id + ") : " + result);
        return result;
    }

    @Override
    public void updateRouteStyle(long routeId, RouteStyle style) {
        Timber.v("updateRouteStyle(routeId = " + routeId + ", routeStyle = " + style + ")");
        routeSettings.updateRouteStyle(routeId, style);
    }

    @Override
    public void bringRouteToFront(long routeId) {
        Timber.v("bringRouteToFront(routeId = " + routeId + ")");
        routeSettings.bringRouteToFront(routeId);
    }

    @Override
    public void zoomIn() {
        // The size of the zoom step is decided by the controller; the log reads the level after
        // the step has been applied.
        mapViewController.zoomIn();
        Timber.i("zoomIn() new zoom level: " + mapViewController.getZoomLevel());
    }

    @Override
    public void zoomOut() {
        mapViewController.zoomOut();
        Timber.i("zoomOut() new zoom level: " + mapViewController.getZoomLevel());
    }

    @Override
    public double getZoomLevel() {
        return mapViewController.getZoomLevel();
    }

    @Override
    public Route addRoute(RouteBuilder options) {
        Route route = routeSettings.addRoute(options);
        Timber.v("addRoute(routeBuilder = " + options + "):" + route);
        return route;
    }

    @Override
    public List<Route> getRoutes() {
        List<Route> routeList = routeSettings.getRoutes();
        Timber.v("getRoutes() : " + routeList);
        return routeList;
    }

    @Override
    public void clearRoute() {
        Timber.v("clearRoute()");
        routeSettings.clearRoute();
    }

    @Override
    public void setLocationSource(LocationSource source) {
        // The old source is deactivated before the field is replaced, and the new one is activated
        // at once, without checking the my-location flag or permissions first.
        locationSource.deactivate();
        locationSource = source;
        activateLocationSource();
    }

    /**
     * Package-private entry point reused by setLocationSource, setMyLocationEnabled and
     * onRequestPermissionsResult; activation always happens, but the GPS listener is attached only
     * when an indicator exists and shouldAddLocationListener agrees.
     */
    void activateLocationSource() {
        locationSource.activate();
        Timber.d("New location source " + locationSource + " activated");

        // With no indicator set, the Try fails and no listener is attached, so location updates
        // flow only to listeners that callers registered themselves.
        Try.ofNullable(gpsPositionIndicator).ifSuccess(indicator -> {
            if(shouldAddLocationListener()) addGpsLocationListener();
        });
    }

    private boolean shouldAddLocationListener() {
        Timber.d("checkIfLocationListenerShouldBeAdded");
        // All three must hold: my-location enabled, every location permission granted, and the
        // driving controller not tracking. For example, while isTracking returns true, no GPS
        // listener is attached even with permissions granted.
        return isMyLocationEnabled() && !locationPermissionChecker.ifNotAllPermissionGranted()
                && !drivingSettings.isTracking();
    }

    @Override
    public Marker addMarker(MarkerBuilder markerBuilder) {
        Timber.v("addMarker(markerBuilder)");
        // Marker operations are forwarded to the marker manager, which was given the balloons
        // layer view and the camera service.
        return markerSettings.addMarker(markerBuilder);
    }

    @Override
    public List<Marker> getMarkers() {
        return markerSettings.getMarkers();
    }

    @Override
    public Optional<Marker> findMarkerByPosition(LatLng position) {
        return markerSettings.findMarkerByPosition(position);
    }

    @Override
    public Optional<Marker> findMarkerByID(long id) {
        return markerSettings.findMarkerByID(id);
    }

    @Override
    public Optional<Marker> findMarkerByTag(Serializable tag) {
        return markerSettings.findMarkerByTag(tag);
    }

    @Override
    public void removeMarker(Marker marker) {
        markerSettings.removeMarker(marker);
    }

    @Override
    public void removeMarkers() {
        markerSettings.removeMarkers();
    }

    @Override
    public void removeMarkerByID(long id) {
        markerSettings.removeMarkerByID(id);
    }

    @Override
    public void removeMarkerByTag(Serializable tag) {
        markerSettings.removeMarkerByTag(tag);
    }

    @Override
    public void zoomToAllMarkers() {
        markerSettings.zoomToAllMarkers();
    }

    @Override
    public void set2DMode() {
        Timber.v("set2DMode()");
        // 2D mode sets MapModeType.MODE_2D; set25DMode and set3DMode both end in
        // MapModeType.MODE_3D.
        uiSettings.setMapModeType(MapModeType.MODE_2D);
    }

    @Override
    public void set25DMode() {
        Timber.v("set25DMode()");
        uiSettings.setMapModeType(MapModeType.MODE_3D);
    }

    @Override
    public void set3DMode() {
        Timber.v("set3DMode()");
        // Calls set25DMode, so both methods produce the same map mode.
        set25DMode();
    }

    /**
     * Check whether the map is in 2D mode
     * @return true if the map is in 2D mode
     */
    @Override
    public boolean is2D() {
        boolean is2D = uiSettings.is2D();
        Timber.v("is2D() : " + is2D);
        return is2D;
    }

    @Override
    public TrafficSettingsHolderTwo trafficFlow() {
        Timber.v("trafficFlow()");
        // Each call wraps the shared traffic settings in a new holder object; the holders differ
        // only in type.
        return new TrafficSettingsHolderTwo(getTrafficSettings());
    }

    @Override
    public TrafficSettingsHolderThree trafficIncidents() {
        Timber.v("trafficIncidents()");
        return new TrafficSettingsHolderThree(getTrafficSettings());
    }

    @Override
    public TrafficSettingsHolderOne trafficFlowAndIncidents() {
        Timber.v("trafficFlowAndIncidents()");
        return new TrafficSettingsHolderOne(getTrafficSettings());
    }

    @Override
    public void trafficOff() {
        Timber.v("trafficOff()");
        // Turns traffic off directly on the shared settings, without a holder.
        getTrafficSettings().turnOffTraffic();
    }

    @Override
    public MapTiles tiles() {
        // A new MapTiles object is created on every call, each wrapping the same UiSettings.
        MapTiles mapTiles = new MapTiles(uiSettings);
        Timber.v("tiles() : " + mapTiles);
        return mapTiles;
    }

    @Override
    public MapLayers layers() {
        return new MapLayers(uiSettings);
    }

    @Override
    public void addOnMarkerClickListener(OnMarkerClickListener markerClickListener) {
        Timber.v("addOnMarkerClickListener(listener = " + markerClickListener + ")");
        markerSettings.addOnMarkerClickListener(markerClickListener);
    }

    @Override
    public void removeOnMarkerClickListener(OnMarkerClickListener markerClickListener) {
        Timber.v("removeOnMarkerClickListener(listener = " + markerClickListener + ")");
        markerSettings.removeOnMarkerClickListener(markerClickListener);
    }

    @Override
    public void removeOnMarkerClickListeners() {
        Timber.v("removeOnMarkerClickListeners()");
        markerSettings.removeOnMarkerClickListeners();
    }

    @Override
    public void addOnMarkerDragListener(OnMarkerDragListener markerDragListener) {
        Timber.v("addOnMarkerDragListener(listener = " + markerDragListener + ")");
        markerSettings.addOnMarkerDragListener(markerDragListener);
    }

    @Override
    public void removeOnMarkerDragListener(OnMarkerDragListener markerDragListener) {
        Timber.v("removeOnMarkerDragListener(listener = " + markerDragListener + ")");
        markerSettings.removeOnMarkerDragListener(markerDragListener);
    }

    @Override
    public void removeOnMarkerDragListeners() {
        Timber.v("removeOnMarkerDragListeners()");
        markerSettings.removeOnMarkerDragListeners();
    }

    @Override
    public void collectLogsToFile(String s) {
        // The path is stored before the permission request, so a grant that arrives later in
        // onRequestPermissionsResult writes to this same path.
        logFilePath = s;
        // Creating the write checker here is what makes onRequestPermissionsResult start checking
        // log permissions from now on.
        logPermissionChecker = permissionHandler.getWriteSdCardChecker();
        internalPermissionRequestCallback.requestPermissions();
        // If permission is already granted, logs are collected at once; otherwise nothing happens
        // here and collection waits for the permission result.
        if(!logPermissionChecker.ifNotAllPermissionGranted()) {
            LogUtils.collectLogsToFile(logFilePath);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isAutoDisposable() {
        // Reports automatic disposal as true.
        return true;
    }

    @Override
    public MatchingDataProvider asMatchingDataProvider() {
        // Each call returns a new provider that wraps this map.
        return new NativeMapMatchingDataProvider(this);
    }

    @Override
    public boolean isMyLocationEnabled() {
        return uiSettings.isMyLocationEnabled();
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        Timber.v("setMyLocationEnabled(enabled = " + enabled + ")");
        // The flag is written before activation because activateLocationSource reads it through
        // isMyLocationEnabled; doing it afterwards would make shouldAddLocationListener see the
        // old value and skip the GPS listener.
        updateMyLocationState(enabled);
        if (enabled) {
            // Permissions are requested first and then checked at once; if the grant is not there
            // yet, activation is left to onRequestPermissionsResult.
            internalPermissionRequestCallback.requestPermissions();
            if(!locationPermissionChecker.ifNotAllPermissionGranted()) {
                activateLocationSource();
                Timber.v("Location source with GPS radius listener has been created");
            }
        } else {
            Timber.v("Location has not been enabled");
            // The disable path deactivates the source and detaches the GPS listener, which also
            // hides the indicator.
            locationSource.deactivate();
            removeGpsLocationListener();
        }
    }

    private void updateMyLocationState(boolean enabled) {
        // The flag is delivered through the view-state restore path, using a fresh MapState in
        // which only myLocationEnabled is set here.
        MapState state = new MapState();
        state.myLocationEnabled = enabled;
        uiSettings.onViewStateRestored(state);
    }

    void removeGpsLocationListener() {
        // Nothing happens if no listener was ever added; the field keeps its reference after
        // removal.
        Try.ofNullable(gpsLocationListener).ifSuccess(listener -> {
            locationSource.removeLocationUpdateListener(listener);
            gpsPositionIndicator.hide();
        });
    }

    void addGpsLocationListener() {
        // Each call creates a fresh listener and overwrites the field. A previously added one is
        // removed first, so only one listener is registered at a time.
        if (gpsLocationListener != null) {
            // Removal targets the current locationSource, the one the new listener is about to
            // join.
            locationSource.removeLocationUpdateListener(gpsLocationListener);
        }
        // The listener is given this map and is registered on the current source.
        gpsLocationListener = new GpsIndicatorLocationListener(this);
        locationSource.addLocationUpdateListener(gpsLocationListener);
    }

    @Override
    public Optional<GpsIndicator> getGpsPositionIndicator() {
        // An unset indicator comes back as an absent Optional rather than null.
        return Optional.fromNullable(gpsPositionIndicator);
    }

    @Override
    public void setGpsPositionIndicator(GpsIndicator gpsIndicator) {
        Timber.v("setGpsPositionIndicator(gpsIndicator = " + gpsIndicator + ")");
        // When no indicator is set, the absent Optional's get throws and the Try fails, so nothing
        // is disposed; an indicator that is not a BaseGpsPositionIndicator is also left
        // undisposed.
        Try.of(() -> getGpsPositionIndicator().get())
                .cast(BaseGpsPositionIndicator.class)
                .ifSuccess(BaseGpsPositionIndicator::dispose);

        // Replacing the indicator does not attach or detach the GPS location listener; that
        // happens only through activateLocationSource or setMyLocationEnabled.
        gpsPositionIndicator = gpsIndicator;

        // Only a non-null BaseGpsPositionIndicator that reports it is not yet prepared gets set
        // up; other indicator types are stored as they are.
        Try.ofNullable(gpsIndicator)
            .cast(BaseGpsPositionIndicator.class)
            .filter(checkedInd -> !checkedInd.isPrepared())
            .ifSuccess(indicator -> {
             // Icons are configured with the application context and the view controller before
             // the native counterpart is created for this map.
             indicator.confIcons(context, mapViewController);
                indicator.createNative(TomtomMapImpl.this);
            });
    }

    @Override
    public LocationSource getDefaultLocationSource() {
        // Returns a new source from the reflection-based factory on every call; the constructor
        // uses it for the initial source.
        return new ReflectionLocationSourcesFactory().getDefaultLocationSource(context);
    }

    @Override
    public void addLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        Timber.v("addLocationUpdateListener(locationUpdateListener = " + locationUpdateListener + ")");
        // Guarded by a null check, so with no source the listener is dropped with no error.
        if(locationSource != null) {
            locationSource.addLocationUpdateListener(locationUpdateListener);
            Timber.v("Location update listener has been added");
        }
    }

    @Override
    public void removeLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        Timber.v("removeLocationUpdateListener(locationUpdateListener = " + locationUpdateListener + ")");
        if(locationSource != null) {
            locationSource.removeLocationUpdateListener(locationUpdateListener);
            Timber.v("Location update listener has been removed");
        }
    }

    @Override
    public void clear() {
        Timber.v("clear()");
        // Removes overlays, markers, chevrons and routes only; registered listeners and the GPS
        // indicator are not touched.
        overlaySettings.removeOverlays();
        markerSettings.removeMarkers();
        drivingSettings.removeChevrons();
        routeSettings.clearRoute();
        Timber.d("Overlay, markers and chevrons were removed and route was cleared");
    }

    @Override
    public void addOnMapPanningListener(OnMapPanningListener panningListener) {
        Timber.v("addOnMapClickListener(listener = " + panningListener + ")");
        // Gesture listeners (panning, click, long click, double click, rotate) live in the gesture
        // container, while viewport and camera listeners live in the camera container; removal
        // must use the same container the listener was added to.
        gestureEventsListenersContainer.getOnMapPanningCallbackListeners()
                .addCallback(panningListener);
    }

    @Override
    public void addOnMapClickListener(OnMapClickListener mapClickListener) {
        Timber.v("addOnMapClickListener(listener = " + mapClickListener + ")");
        gestureEventsListenersContainer.getOnMapClickListeners()
                .addCallback(mapClickListener);
    }

    @Override
    public void addOnMapLongClickListener(OnMapLongClickListener mapLongClickListener) {
        Timber.v("addOnMapLongClickListener(onMapLongClickListener = " + mapLongClickListener + ")");
        gestureEventsListenersContainer.getOnMapLongClickListeners()
                .addCallback(mapLongClickListener);
    }

    @Override
    public void addOnMapDoubleClickListener(OnMapDoubleClickListener mapDoubleClickListener) {
        Timber.v("addOnMapDoubleClickListener(onMapDoubleClickListener = " + mapDoubleClickListener + ")");
        gestureEventsListenersContainer.getOnMapDoubleClickListeners()
                .addCallback(mapDoubleClickListener);
    }

    @Override
    public void addOnMapRotateListener(OnMapRotateListener mapRotateListener) {
        Timber.v("addOnMapRotateListener(onMapRotateListener = " + mapRotateListener + ")");
        gestureEventsListenersContainer.getOnMapRotateListeners()
                .addCallback(mapRotateListener);
    }

    @Override
    public void addOnMapViewPortChangedListener(OnMapViewPortChanged viewPortChanged) {
        Timber.v("addOnMapViewPortChangedListener(listener = " + viewPortChanged + ")");
        // Viewport changes are kept in the camera container, not the gesture container.
        cameraListenersContainer.getOnMapViewPortChangedListeners()
                .addCallback(viewPortChanged);
    }

    @Override
    public void addOnMapChangedListener(OnMapChangedListener mapChangedListener) {
        Timber.v("setOnMapChangedListener(onMapChangedListener = " + mapChangedListener + ")");
        // Map-changed listeners have their own events container, separate from gestures and
        // camera.
        mapEventsListenersContainer.getOnMapChangedListeners()
                .addCallback(mapChangedListener);
    }

    @Override
    public void addOnCameraChangedListener(OnCameraChangedListener listener) {
        Timber.v("addOnCameraChangeListener(listener = " + listener + ")");
        cameraListenersContainer.getOnCameraChangedListeners()
                .addCallback(listener);
    }

    @Override
    public void removeOnMapClickListener(OnMapClickListener mapClickListener) {
        Timber.v("removeOnMapClickListener(listener = " + mapClickListener + ")");
        gestureEventsListenersContainer.getOnMapClickListeners()
                .removeCallback(mapClickListener);
    }

    @Override
    public void removeOnMapLongClickListener(OnMapLongClickListener mapLongClickListener) {
        Timber.v("removeOnMapLongClickListener(listener = " + mapLongClickListener + ")");
        gestureEventsListenersContainer.getOnMapLongClickListeners()
                .removeCallback(mapLongClickListener);
    }

    @Override
    public void removeOnMapDoubleClickListener(OnMapDoubleClickListener mapDoubleClickListener) {
        Timber.v("removeOnMapDoubleClickListener(listener = " + mapDoubleClickListener + ")");
        gestureEventsListenersContainer.getOnMapDoubleClickListeners()
                .removeCallback(mapDoubleClickListener);
    }

    @Override
    public void removeOnMapRotateListener(OnMapRotateListener mapRotateListener) {
        Timber.v("removeOnMapRotateListener(listener = " + mapRotateListener + ")");
        gestureEventsListenersContainer.getOnMapRotateListeners()
                .removeCallback(mapRotateListener);
    }

    @Override
    public void removeOnMapViewPortChangedListener(OnMapViewPortChanged viewPortChanged) {
        Timber.v("removeOnMapViewPortChangedListener(listener = " + viewPortChanged + ")");
        cameraListenersContainer.getOnMapViewPortChangedListeners()
                .removeCallback(viewPortChanged);
    }

    @Override
    public void removeOnMapChangedListener(OnMapChangedListener mapChangedListener) {
        Timber.v("removeOnMapViewPortChangedListener(listener = " + mapChangedListener + ")");
        mapEventsListenersContainer.getOnMapChangedListeners()
                .removeCallback(mapChangedListener);
    }

    @Override
    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        // The four camera-move listener kinds are registered without logging, unlike the other
        // listener methods.
        cameraListenersContainer.getOnCameraMoveStartedListeners()
                .addCallback(listener);
    }

    @Override
    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraListenersContainer.getOnCameraMoveListeners()
                .addCallback(listener);
    }

    @Override
    public void addOnCameraMoveFinishedListener(OnCameraMoveFinishedListener listener) {
        cameraListenersContainer.getOnCameraMoveFinishedListeners()
                .addCallback(listener);
    }

    @Override
    public void addOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        cameraListenersContainer.getOnCameraMoveCanceledListeners()
                .addCallback(listener);
    }

    @Override
    public void removeOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraListenersContainer.getOnCameraMoveStartedListeners()
                .removeCallback(listener);
    }

    @Override
    public void removeOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraListenersContainer.getOnCameraMoveListeners()
                .removeCallback(listener);
    }

    @Override
    public void removeOnCameraMoveFinishedListener(OnCameraMoveFinishedListener listener) {
        cameraListenersContainer.getOnCameraMoveFinishedListeners()
                .removeCallback(listener);
    }

    @Override
    public void removeOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        cameraListenersContainer.getOnCameraMoveCanceledListeners()
                .removeCallback(listener);
    }

    @Override
    public void removeOnMapPanningListener(OnMapPanningListener panningListener) {
        Timber.v("removeOnMapPanningListener = " + panningListener + ")");
        gestureEventsListenersContainer.getOnMapPanningCallbackListeners()
                .removeCallback(panningListener);
    }

    @Override
    public void removeOnCameraChangedListener(OnCameraChangedListener listener) {
        Timber.v("removeOnCameraChangeListener = " + listener + ")");
        cameraListenersContainer.getOnCameraChangedListeners()
                .removeCallback(listener);
    }

    @Override
    public void setLanguage(String isoLanguageCode) {
        Timber.v("setLanguage(language = " + isoLanguageCode + ")");
        mapViewController.setLanguage(isoLanguageCode);
    }

    @Override
    public void setGeopoliticalView(String isoCountryCode) {
        Timber.v("setGeopoliticalView(geoView = " + isoCountryCode + ")");
        mapViewController.setGeopoliticalView(isoCountryCode);
    }

    @Override
    public GesturesDetectionSettings getGesturesDetectionSettings() {
        // Reads the gesture service's configuration and converts it; the setter below converts
        // back, so both views are backed by one GesturesConfiguration.
        return GesturesConfigurationConverter.convertToGesturesDetectionSettings(gestureEventsService.getGesturesConfiguration());
    }

    @Override
    public void updateGesturesDetectionSettings(GesturesDetectionSettings gesturesDetectionSettings) {
        Timber.v("updateGesturesDetectionSettings(gesturesDetectionSettings = " + gesturesDetectionSettings + ")");
        GesturesConfiguration gesturesConfiguration = GesturesConfigurationConverter.convertToGesturesConfiguration(gesturesDetectionSettings);
        gestureEventsService.updateGesturesConfiguration(gesturesConfiguration);
    }

    @Override
    public GesturesConfiguration getGesturesConfiguration() {
        // Returns the configuration as the service holds it, without conversion.
        return gestureEventsService.getGesturesConfiguration();
    }

    @Override
    public void updateGesturesConfiguration(GesturesConfiguration configuration) {
        gestureEventsService.updateGesturesConfiguration(configuration);
    }

    @Override
    public void moveMapBy(double offsetX, double offsetY, long millis) {
        Timber.v("moveMapBy(offsetX = " + offsetX + ", offsetY = " + offsetY + ", duration = " + millis + ")");
        // The millis value is passed through as the duration of the move.
        mapViewController.moveMapBy(offsetX, offsetY, millis);
    }

    @Override
    public PointF pixelForLatLng(LatLng latLng) {
        PointF result = mapViewController.pixelForLatLng(latLng);
        Timber.v("pixelForLatLng(latLng = " + latLng + ") : "+ result);
        return result;
    }

    @Override
    public LatLng latLngForPixel(PointF pos) {
        LatLng result = mapViewController.latLngForPixel(pos);
        Timber.v("latLngForPixel(position = " + pos + ") : "+ result);
        return result;
    }

    @Override
    public double getZoomLevelForBounds(LatLng topLeft,
                                        LatLng bottomRight) {
        double result = mapViewController.getZoomLevelForBounds(topLeft, bottomRight);
        Timber.v("getZoomLevelForBounds(topLeft = "+topLeft+", bottomRight = "+bottomRight+") : " + result);
        return result;
    }

    @Override
    public BoundingBox getCurrentBounds() {
        return mapViewController.getCurrentBounds();
    }

    @Override
    public void setCurrentBounds(LatLng topLeft,
                                 LatLng bottomRight) {
        Timber.v("setCurrentBounds(topLeft = " + topLeft + ", bottomRight = " + bottomRight + ")");
        // The two corners are wrapped into a list for the controller; the list overload accepts
        // any number of coordinates.
        mapViewController.setCurrentBounds(Arrays.asList(topLeft, bottomRight));
    }

    @Override
    public void setCurrentBounds(List<LatLng> coordinates) {
        Timber.v("setCurrentBounds(coordinates = " + coordinates + ")");
        mapViewController.setCurrentBounds(coordinates);
    }

    @Override
    @Deprecated
    public void setPadding(double top, double left, double bottom, double right) {
        Timber.v("setPadding(top = "+top+", left = "+left+", bottom = "+bottom+", right = "+right+")");
        mapViewController.setPadding(top, left, bottom, right);
    }

    @Override
    public void setPadding(MapPadding mapPadding) {
        Timber.v("setPadding(mapPadding = "+mapPadding+")");
        // The MapPadding fields are unpacked in top, left, bottom, right order, matching the
        // deprecated overload above.
        mapViewController.setPadding(mapPadding.getPaddingTop(),
                mapPadding.getPaddingLeft(),
                mapPadding.getPaddingBottom(),
                mapPadding.getPaddingRight());
    }

    @Override
    public void addOnRouteClickListener(OnRouteClickListener listener) {
        Timber.v("addOnRouteClickListener(listener = " + listener + ")");

        routeSettings.addOnRouteClickListener(listener);
    }

    @Override
    public void removeOnRouteClickListener(OnRouteClickListener onRouteClickListener) {
        Timber.v("removeOnRouteClickListener(listener = " + onRouteClickListener + ")");
        routeSettings.removeOnRouteClickListener(onRouteClickListener);
    }

    @Override
    public void removeOnRouteClickListeners() {
        Timber.v("removeOnRouteClickListeners()");
        routeSettings.removeOnRouteClickListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and the arrays are only logged; the decision below re-queries the
        // checkers instead of reading grantResults.
        Timber.v("onRequestPermissionsResult(" +
                "i = " + requestCode +
                ", strings = " + Arrays.toString(permissions) +
                ", ints = " + Arrays.toString(grantResults) + ")");
        // Both checkers are evaluated on every result, so a location result can also start log
        // collection once collectLogsToFile has run, and later results repeat it.
        if(locationPermissionChecker != null) {
            if (!locationPermissionChecker.ifNotAllPermissionGranted()) {
                Timber.v("Permission checker isn't null and permissions were granted, creating location source");
                // Activation runs even when my-location was never enabled; only the GPS listener
                // step checks the flag.
                activateLocationSource();
            } else {
                // Permissions were not granted, so no new request is made here. Enabling location
                // again asks for them once more.
                Timber.v("Location permissions were not granted");
            }
        }
        // Null until collectLogsToFile has been called, so this block is skipped before then.
        if(logPermissionChecker != null){
            if(!logPermissionChecker.ifNotAllPermissionGranted()){
                LogUtils.collectLogsToFile(logFilePath);
            } else {
                Timber.v("Log file permission was not granted");
            }
        }
    }

    @Override
    public void addOnCircleClickListener(OnCircleClickListener circleClickListener) {
        Timber.v("addOnCircleClickListener(listener = " + circleClickListener + ")");
        // Circle, polygon and polyline click listeners are held by the overlay manager, so clear
        // removes the overlays but leaves these listeners registered.
        overlaySettings.addOnCircleClickListener(circleClickListener);
    }

    @Override
    public void removeOnCircleClickListener(OnCircleClickListener circleClickListener) {
        Timber.v("removeOnCircleClickListener(listener = " + circleClickListener + ")");
        overlaySettings.removeOnCircleClickListener(circleClickListener);
    }

    @Override
    public void removeOnCircleClickListeners() {
        Timber.v("removeOnCircleClickListeners()");
        overlaySettings.removeOnCircleClickListeners();
    }

    @Override
    public void addOnPolygonClickListener(OnPolygonClickListener polygonClickListener) {
        Timber.v("addOnPolygonClickListener(listener = " + polygonClickListener + ")");
        overlaySettings.addOnPolygonClickListener(polygonClickListener);
    }

    @Override
    public void removeOnPolygonClickListener(OnPolygonClickListener polygonClickListener) {
        Timber.v("removeOnPolygonClickListener(listener = " + polygonClickListener + ")");
        overlaySettings.removeOnPolygonClickListener(polygonClickListener);
    }

    @Override
    public void removeOnPolygonClickListeners() {
        Timber.v("removeOnPolygonClickListeners()");
        overlaySettings.removeOnPolygonClickListeners();
    }

    @Override
    public void addOnPolylineClickListener(OnPolylineClickListener polylineClickListener) {
        Timber.v("addOnPolylineClickListener(listener = " + polylineClickListener + ")");
        overlaySettings.addOnPolylineClickListener(polylineClickListener);
    }

    @Override
    public void removeOnPolylineClickListener(OnPolylineClickListener polylineClickListener) {
        Timber.v("removeOnPolylineClickListener(listener = " + polylineClickListener + ")");
        overlaySettings.removeOnPolylineClickListener(polylineClickListener);
    }

    @Override
    public void removeOnPolylineClickListeners() {
        Timber.v("removeOnPolylineClickListeners()");
        overlaySettings.removeOnPolylineClickListeners();
    }

    @Override
    public long getNativeHandle() {
        // The handle comes from the view controller's native object, so it is valid only while
        // that object exists.
        return mapViewController.getNativeObject().getNativeHandle();
    }
}
