/*
 * Hosts an interactive map inside a FrameLayout. The view inflates a layout with a SurfaceView and
 * a background view, then builds the native map view, its controller, the UI component layer and
 * the map object, in that order, from a MapProperties value. That value comes from defaults, from
 * XML attributes or from a constructor argument. When the native side reports that initialization
 * has finished, the map is handed to the pending ready callbacks. Host lifecycle calls attach
 * listeners on resume, detach them on pause and tear down the renderer and surface on destroy.
 * Per-view map state is written to a database under the native config handle, and the saved Bundle
 * carries that handle and the process id.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.obsatro.core.maps.MapChangedListenerAdapter;
import com.obsatro.core.maps.NativeMapView;
import com.obsatro.core.maps.NativeMapViewImpl;
import com.obsatro.core.maps.NativeOnMapChangedListener;
import com.obsatro.online.sdk.common.config.Configuration;
import com.obsatro.online.sdk.common.config.provider.PriorityConfigProvider;
import com.obsatro.online.sdk.common.func.FuncUtils;
import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.common.util.AssetUtils;
import com.obsatro.online.sdk.common.util.GpsUtils;
import com.obsatro.online.sdk.common.util.GsonUtils;
import com.obsatro.online.sdk.common.util.ResourceUtils;
import com.obsatro.online.sdk.map.camera.CameraListenersContainer;
import com.obsatro.online.sdk.map.gestures.GestureEventsListenersContainer;
import com.obsatro.online.sdk.map.snapshot.DefaultSnapshotter;
import com.obsatro.online.sdk.map.snapshot.SnapshotCallback;
import com.obsatro.online.sdk.map.snapshot.SnapshotService;
import com.obsatro.online.sdk.map.snapshot.Snapshotter;
import com.obsatro.online.sdk.map.ui.arrowbuttons.PanningControlsView;
import com.obsatro.online.sdk.map.ui.compass.CompassView;
import com.obsatro.online.sdk.map.ui.copyrights.CopyrightsView;
import com.obsatro.online.sdk.map.ui.currentlocation.CurrentLocationView;
import com.obsatro.online.sdk.map.ui.logo.LogoView;
import com.obsatro.online.sdk.map.ui.zoom.ZoomingControlsView;
import com.obsatro.online.sdk.utils.config.loader.ConfigFileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * {@link MapView} is a view that displays the map and delivers the {@link TomtomMap} instance
 * through {@link OnMapReadyCallback#onMapReady(TomtomMap)} once the map is initialized.
 * <p>
 * The hosting component forwards its lifecycle to {@link MapView#onStart()}, {@link MapView#onResume()},
 * {@link MapView#onPause()}, {@link MapView#onStop()} and {@link MapView#onDestroy()}.
 */
public class MapView extends FrameLayout implements UIMapSettings, UiComponentsLayer, SnapshotService {

    /**
     * Name of the certificate file that prepareMapAssets copies from the app assets into the
     * application data directory each time a map is created.
     */
    private static final String CA_CERT_FILE_NAME = "cacert.pem";
    /**
     * Bundle key for the process id recorded at save time; on restore, a different id makes the
     * database state stored under the saved handle be deleted before any restore is tried.
     */
    private static final String PROCESS_PID_KEY = "SDK_PID";
    /**
     * Bundle key for the native config handle, which is also the key under which MapState rows are
     * inserted, read and deleted.
     */
    private static final String MAP_CONFIG_HANDLE_KEY = "MAP_CONFIG_HANDLE_KEY";
    /**
     * Bundle key wrapping the FrameLayout's own saved state, so super.onRestoreInstanceState
     * receives exactly what super.onSaveInstanceState produced.
     */
    private static final String SAVED_INSTANCE_KEY = "SAVED_INSTANCE_KEY";

    /**
     * Built in createMap from the API keys in mapProperties; createMapConfig reads the maps and
     * traffic keys from it when the surface is configured.
     */
    private PriorityConfigProvider configProvider;
    /**
     * Set by onHostSaveInstanceState for views that have an id and cleared in onStart; while true,
     * onDestroy skips forceDestroy so the native map stays alive for the restore that follows.
     */
    private boolean isMapBeingRecreated;
    /**
     * False from createMap until MapChangedHandler.onDidFinishInitializingMap sets it; it gates
     * both the ready callbacks and the per-frame logo checks.
     */
    private boolean isMapReady;
    MapChangedListenerAdapter mapChangedListener;

    private MapServicesContainer mapContext;
    private ChoreographerRenderLoop mapRenderer;
    private MapDatabase mapDatabase;
    /**
     * Added to the surface holder in setDefaultMapConfig; forceDestroy removes this same instance
     * and calls its surfaceDestroyed itself.
     */
    private SurfaceCallback mapSurfaceHolderCallback;
    private SurfaceView mapSurfaceView;
    /**
     * The three listener containers are created by field initializers, so they already exist when
     * createMap passes them to the map object; onResume registers them on the event channels and
     * onPause unregisters them.
     */
    private CameraListenersContainer cameraListenersContainer = new CameraListenersContainer();
    private GestureEventsListenersContainer gestureEventsListenersContainer = new GestureEventsListenersContainer();
    private MapEventsListenersContainer mapEventsListenersContainer = new MapEventsListenersContainer();
    /**
     * Forwards native map-change events into mapEventsListenersContainer; it is attached to the
     * controller in onResume and detached in onPause.
     */
    private NativeOnMapChangedListener nativeOnMapChangedListener;
    private Snapshotter snapshotter;
    private View mapSurfaceBackgroundView;
    /**
     * Shared with MapServicesContainer; it is told when state is saved and when the view is
     * destroyed.
     */
    private MapViewLifecycle mapViewLifecycle = new MapViewLifecycle();

    /**
     * Callbacks waiting for the map; notifyMapReadyChanged runs each one once and then empties the
     * list.
     */
    private final List<OnMapReadyCallback> mapReadyCallback = new ArrayList<>();

    MapViewController mapViewController;
    private TomtomMap tomtomMap;

    MapUiLayer uiComponentsController;
    /**
     * Default properties that parseAttrs, a constructor argument or the style and key setters
     * replace; createMap and updateMapConfig read them, so they must be final before init runs.
     */
    MapProperties mapProperties = new MapProperties.Builder().build();

    /**
     * Runs for every frame of the render loop: logo scaling and visibility checks begin only after
     * the map is ready, while the controller renders on every frame.
     */
    private ChoreographerRenderLoop.RenderListener mapRendererListener = () -> {
        if (isMapReady) {
            performLogoChecks();
        }
        mapViewController.render();
    };

    /**
     * Constructor.
     *
     * @param context The view's context
     * @see View#View(Context)
     */
    public MapView(Context context) {
        // Field initializers have already run at this point, so a view built from a context alone
        // uses the default properties.
        super(context);
        init(context);
    }

    /**
     * Constructor.
     *
     * @param context The view's context
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see View#View(Context, AttributeSet)
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are parsed before init so createMap builds its services from the XML-defined
        // properties rather than the defaults.
        parseAttrs(context, attrs);
        init(context);
    }

    /**
     * Constructor.
     *
     * @param context  The view's context
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies default values for the view.
     * @see View#View(Context, AttributeSet, int)
     */
    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttrs(context, attrs);
        init(context);
    }

    /**
     * Constructor.
     *
     * @param context       The view's context
     * @param mapProperties prepared map properties
     */
    public MapView(Context context, MapProperties mapProperties) {
        super(context);
        mapProperties.customStyleUri().ifJust(styleUrl -> Timber.d("load style %s", styleUrl));
        // The field initializer has already set default properties; assigning here, before init,
        // makes the passed properties the ones the map is created with.
        this.mapProperties = mapProperties;
        init(context);
    }

    /**
     * mapProperties is assigned before init(), as in the constructor above, so createMap builds its
     * services from the properties passed in.
     */
    MapView(Context context, MapProperties mapProperties, NativeMapView nativeMapView) {
        super(context);
        mapProperties.customStyleUri().ifJust(styleUrl -> Timber.d("load style %s", styleUrl));
        this.mapProperties = mapProperties;
        init(context, nativeMapView);
    }

    /**
     * Constructor.
     *
     * @param context  The view's context
     * @param styleUrl url or file uri of map style
     */
    @Deprecated
    public MapView(Context context, String styleUrl) {
        super(context);
        // Fails fast with a NullPointerException before any view or native object is created.
        Preconditions.checkNotNull(styleUrl, "Style url can not be null");
        Timber.d("load style %s", styleUrl);
        // Builds on the default properties from the field initializer, changing only the style
        // uri.
        setCustomMapStyleUrl(styleUrl);
        init(context);
    }

    /**
     * Constructor.
     *
     * @param context The view's context
     * @param apiKeys map with api keys for map display configuration
     */
    @Deprecated
    public MapView(Context context, Map<String, String> apiKeys) {
        super(context);
        // The string keys are converted to ApiKeyType values before being stored in the
        // properties.
        setApiKeys(apiKeys);
        init(context);
    }

    /**
     * Constructor.
     *
     * @param context  The view's context
     * @param apiKeys  map with api keys for map display configuration
     * @param styleUrl url or file uri of map style
     */
    @Deprecated
    public MapView(Context context, Map<String, String> apiKeys, String styleUrl) {
        super(context);
        setApiKeys(apiKeys);
        // Keys are set first and the style second; each builder copies the previous properties, so
        // the second call keeps the keys from the first.
        Preconditions.checkNotNull(styleUrl, "Style url can not be null");
        Timber.d("load style %s", styleUrl);
        setCustomMapStyleUrl(styleUrl);
        init(context);
    }

    private int[] getBackgroundColorIds() {
        return new int[]{
                R.styleable.MapView_mapBackgroundColor
        };
    }

    private int[] getStylesUrlIds() {
        return new int[]{
                R.styleable.MapView_styleUrl,
        };
    }

    /**
     * Listed in the order top, left, bottom, right, which is the order StyleableIds receives them
     * in.
     */
    private int[] getPaddingIds() {
        return new int[]{
                R.styleable.MapView_mapPaddingTop,
                R.styleable.MapView_mapPaddingLeft,
                R.styleable.MapView_mapPaddingBottom,
                R.styleable.MapView_mapPaddingRight
        };
    }

    protected void parseAttrs(Context context, AttributeSet attrs) {
        Timber.v("parseAttrs(context = " + context + ", attrs = " + attrs + ")");
        // Groups the styleable ids for the background color, style url, padding and style source
        // so that one parser can read them all.
        StyleableIds styleableIds = new StyleableIds(
                R.styleable.MapView,
                getBackgroundColorIds(),
                getStylesUrlIds(),
                getPaddingIds(),
                R.styleable.MapView_mapStyleSource
        );

        CameraPositionBuilder positionBuilder = new CameraPositionBuilder();
        CameraFocusAreaBuilder focusAreaBuilder = new CameraFocusAreaBuilder();
        ViewApiKeysResources apiKeysResources = new ViewApiKeysResources();

        // Camera position, camera focus area and API keys are each read by a dedicated sub-parser
        // feeding its own builder.
        final MapPropertiesAttrsParser parser = new MapPropertiesAttrsParser(context, styleableIds,
                new CameraPositionAttrsParser(positionBuilder),
                new CameraFocusAreaReader(focusAreaBuilder),
                new AttrsApiKeysParser(apiKeysResources));
        // Replaces the whole properties value, so nothing from the default instance survives
        // except what the parser itself supplies.
        mapProperties = parser.parse(attrs);
    }

    private void setCustomMapStyleUrl(String styleUrl) {
        // Copies the current properties and changes only the custom style uri.
        mapProperties = new MapProperties.Builder(mapProperties)
                .customStyleUri(styleUrl)
                .build();
    }

    private void setApiKeys(Map<String, String> apiKeyConfig) {
        mapProperties = new MapProperties.Builder(mapProperties)
                .keys(parseKeyConfig(apiKeyConfig))
                .build();
    }

    /**
     * The order matters: the view is inflated first so mapSurfaceView exists when
     * setDefaultMapConfig registers the surface callback and when the snapshotter is created last.
     */
    protected void init(Context context) {
        Timber.v("init(context = " + context + ")");
        initView();
        createMapDatabase(context);
        createMap(createNativeMapView());
        setDefaultMapConfig();
        createSnapshotter();
    }

    /**
     * Same sequence as init(Context), except that the supplied native map view is used instead of
     * one from createNativeMapView.
     */
    void init(Context context, NativeMapView nativeMapView) {
        Timber.v("init(context = " + context + ")");
        initView();
        createMapDatabase(context);
        createMap(nativeMapView);
        setDefaultMapConfig();
        createSnapshotter();
    }

    void setDefaultMapConfig() {
        // The holder delivers surface events to this callback, which receives the view itself.
        mapSurfaceHolderCallback = new SurfaceCallback(this);
        mapSurfaceView.getHolder().addCallback(mapSurfaceHolderCallback);
    }

    public TomtomMapCallback.OnMapChangedListener getMapChangeListener() {
        return mapChangedListener;
    }

    /**
     * Android applies this SurfaceView setting only when it is made before the containing window
     * is attached.
     */
    public void setZOrderMediaOverlay(boolean isOnTop) {
        mapSurfaceView.setZOrderMediaOverlay(isOnTop);
    }

    protected void initView() {
        Timber.v("initView()");
        // Enabling saving lets Android call onSaveInstanceState and onRestoreInstanceState on this
        // view; Android also requires the view to have an id for that.
        setSaveEnabled(true);
        // The layout is inflated into this view, so the findViewById calls that follow resolve its
        // children.
        inflate(getContext(), R.layout.map_view, this);
        mapSurfaceView = findViewById(R.id.mapSurfaceView);
        mapSurfaceBackgroundView = findViewById(R.id.mapSurfaceBackground);
    }

    protected void createSnapshotter() {
        // The default snapshotter captures the child identified by the surface view id inside this
        // view.
        snapshotter = new DefaultSnapshotter(this, R.id.mapSurfaceView);
    }

    protected void createMapDatabase(Context context) {
        mapDatabase = new RoomMapDatabase(context);
    }

    protected void createMap(NativeMapView nativeMapView) {
        Timber.v("createMap()");

        // Reset on every map creation, so ready callbacks added from now on wait for the next
        // initialization event.
        isMapReady = false;
        // Throws a RuntimeException if the certificate copy fails, which aborts construction.
        prepareMapAssets();

        // Must come before the controller and map object are created, because both
        // createMapViewController and createTomtomMap read mapContext.
        mapContext = new MapServicesContainer(getContext(), mapProperties, nativeMapView, mapViewLifecycle);
        uiComponentsController = createUiComponentsController();
        mapViewController = createMapViewController(nativeMapView);
        // Built from the API keys in mapProperties converted to string names, with the dynamic
        // source taking priority.
        configProvider = PriorityConfigProvider.createProviderDynamicFirst(getContext().getApplicationContext(), parseApiKeys());
        // The render loop is created here but not started; startRenderer and stopRenderer control
        // it.
        mapRenderer = new ChoreographerRenderLoop(mapRendererListener);
        // Passes this view as the UIMapSettings and the UI layer as the UiComponentsLayer,
        // together with the three listener containers from the field initializers.
        tomtomMap = createTomtomMap(
                mapViewController,
                uiComponentsController,
                this,
                gestureEventsListenersContainer,
                cameraListenersContainer,
                mapEventsListenersContainer
        );

        nativeOnMapChangedListener = new InternalMapEventsListener(mapEventsListenersContainer);
        Timber.d("Map instance with components has been created");

        // Created after the map object exists, since the handler reaches the view's map on
        // style-load events.
        mapChangedListener = new MapChangedHandler(this);
        Timber.v("Map changed listener has been registered");
    }

    /**
     * Converts each ApiKeyType key to its string value; with null properties the result is an
     * empty map. For example, one entry of key type T with value k becomes the entry T.value() to
     * k.
     */
    private Map<String, String> parseApiKeys() {
        final Map<String, String> keys = new HashMap<>();
        if (this.mapProperties != null) {
            final Map<ApiKeyType, String> mapApiKeys = this.mapProperties.keys();

            for (ApiKeyType keyType : mapApiKeys.keySet()) {
                keys.put(keyType.value(), mapApiKeys.get(keyType));
            }
        }
        return keys;
    }

    /**
     * Converts each string key through ApiKeyType.of; if two strings give the same key type, the
     * one iterated later wins because of put. The map passed in must not be null.
     */
    private Map<ApiKeyType, String> parseKeyConfig(Map<String, String> apiKeys) {
        final Map<ApiKeyType, String> keys = new HashMap<>();

        for (String key : apiKeys.keySet()) {
            keys.put(ApiKeyType.of(key), apiKeys.get(key));
        }

        return keys;
    }

    /**
     * Reads the layer tile settings from mapContext, so createMap must build mapContext before it
     * calls this.
     */
    MapViewController createMapViewController(NativeMapView nativeMapView) {
        LayersTilesSettings layersTilesSettings = mapContext.getLayersTilesSettings();
        MapViewController mapViewController = new NativeMapViewController(nativeMapView, layersTilesSettings);
        Timber.v("createMapViewController(" + nativeMapView + ") :" + mapViewController);
        return mapViewController;
    }

    /**
     * Asks the provider for a configuration on every call; updateMapConfig calls it twice, once
     * for each key.
     */
    Configuration createMapConfig() {
        Configuration config = configProvider.provideConfiguration();
        Timber.v("createMapConfig() ");
        return config;
    }

    MapUiLayer createUiComponentsController() {
        MapUiLayer controller = new MapUiLayer(this);
        Timber.v("createUiComponentsController() %s", controller);
        return controller;
    }

    /**
     * Prepare native map engine assets.
     * <p>
     * Copies the CA certificates from assets to app data folder.
     */
    void prepareMapAssets() {
        Timber.v("prepareMapAssets()");

        try {
            // Copies the certificate into the data directory each time a map is created.
            AssetUtils.copyAssetFile(getContext(), CA_CERT_FILE_NAME, getContext().getApplicationInfo().dataDir);
        } catch (Exception e) {
            Timber.w(e, "prepareAssets(): failed to copy CA CERT");
            // The original exception is logged but not attached to the thrown RuntimeException.
            throw new RuntimeException("Failed to copy CA CERT");
        }
    }

    /**
     * This getter and the ones after it delegate to the UI layer built in createMap, so they work
     * right after construction.
     */
    @Override
    public ViewGroup getMarkerBalloonsLayerView() {
        return uiComponentsController.getMarkerBalloonsLayerView();
    }

    @Override
    public CompassView getCompassView() {
        return uiComponentsController.getCompassView();
    }

    @Override
    public CurrentLocationView getCurrentLocationView() {
        return uiComponentsController.getCurrentLocationView();
    }

    @Override
    public PanningControlsView getPanningControlsView() {
        return uiComponentsController.getPanningControlsView();
    }

    @Override
    public ZoomingControlsView getZoomingControlsView() {
        return uiComponentsController.getZoomingControlsView();
    }

    @Override
    public LogoView getLogoView() {
        return uiComponentsController.getLogoView();
    }

    @Override
    public CopyrightsView getCopyrightsView() {
        return uiComponentsController.getCopyrightsView();
    }

    @Override
    public void setStyleUrl(String styleUrl) {
        Timber.v("setStyleUrl(styleUrl = " + styleUrl + ")");
        // Guards against null properties before setCustomMapStyleUrl copies them into a builder.
        if (mapProperties == null) {
            mapProperties = new MapProperties.Builder().build();
        }
        setCustomMapStyleUrl(styleUrl);
        // mapProperties is updated first, so a later updateMapConfig builds the native
        // configuration with the new style as well as applying it now.
        mapContext.getMapSettings().setStyleUrl(styleUrl);
        Timber.v("Style has been loaded");
    }


    @Override
    public void setStyleUrl(String styleUrl, LayerSetConfiguration configuration) {
        // Unlike the single-argument form, this overload only changes the live map settings and
        // leaves mapProperties unchanged.
        mapContext.getMapSettings().setStyleUrl(styleUrl, configuration);
    }

    @Override
    public void setStyleJson(String mapStyleJson) {
        Timber.v("setStyleJson(styleJson = " + mapStyleJson + ")");
        mapContext.getMapSettings().setStyleJson(mapStyleJson);
    }

    @Override
    public void setStyleJson(String mapStyleJson, LayerSetConfiguration configuration) {
        mapContext.getMapSettings().setStyleJson(mapStyleJson, configuration);
    }

    @Override
    public void loadDefaultStyle() {
        Timber.v("loadDefaultStyle()");
        mapContext.getMapSettings().loadDefaultStyle();
    }

    private void recreateLocationSourceIfRequired() {
        // Runs only when my-location is on; the cast relies on the map object being the
        // TomtomMapImpl that createTomtomMap returns.
        if (tomtomMap.isMyLocationEnabled()) {
            ((TomtomMapImpl) tomtomMap).activateLocationSource();
            Timber.v("GPS radius listener has been recreated");
        }
    }

    private void hideMapBackground() {
        // Removes the placeholder background once the native map has finished initializing.
        mapSurfaceBackgroundView.setVisibility(GONE);
    }

    @Override
    public void setSnapshotter(Snapshotter snapshotter) {
        Timber.v("setSnapshotter(snapshotter = " + snapshotter + ")");
        // Replaces the DefaultSnapshotter set during init; takeSnapshot uses whatever was set
        // last.
        this.snapshotter = snapshotter;
    }

    @Override
    public void takeSnapshot(SnapshotCallback callback) {
        Timber.v("takeSnapshot()");

        snapshotter.takeSnapshot(callback);
    }

    /**
     * Factory for the map object; it logs the tomtomMap field before createMap assigns its result
     * to it.
     */
    TomtomMap createTomtomMap(
            MapViewController mapViewController,
            UiComponentsLayer mapUi,
            UIMapSettings uiMapSettings,
            GestureEventsListenersContainer gestureEventsListenersContainer,
            CameraListenersContainer cameraListenersContainer,
            MapEventsListenersContainer mapEventsListenersContainer) {
        Timber.v("createTomtomMap(" + mapViewController + ","
                + mapUi + ","
                + uiMapSettings + "): "
                + tomtomMap);
        return new TomtomMapImpl(
                mapContext,
                mapViewController,
                mapUi,
                uiMapSettings,
                gestureEventsListenersContainer,
                cameraListenersContainer,
                mapEventsListenersContainer);
    }

    NativeMapView createNativeMapView() {
        Timber.v("createNativeMapView()");

        // The density becomes the native pixel ratio; for example, a screen with density 2.0 gives
        // a ratio of 2.0.
        float pixelRatio = getContext().getResources().getDisplayMetrics().density;
        return new NativeMapViewImpl(
                pixelRatio, "2.4.725",
                ResourceUtils.getApplicationUserAgent(getContext()),
                ResourceUtils.getApplicationVersion(getContext()));
    }


    public void onStart() {
        Timber.d("onStart()");
        // Clears the recreation flag so a destroy that follows a normal start tears everything
        // down.
        isMapBeingRecreated = false;
    }


    public void onResume() {
        Timber.d("onResume()");
        Timber.d("MapViewController on map changed listeners added");
        // Listeners are attached on every resume because onPause detaches them.
        addMapChangedListeners();
        addInternalMapEventsListeners();

        mapContext.getCameraEventsService().startListeningForCameraChanges();

        // Camera and gesture events reach the listener containers only while they are registered
        // here, and onPause undoes this.
        mapContext.getCameraEventsChannel().register(cameraListenersContainer);
        mapContext.getGestureEventsChannel().register(gestureEventsListenersContainer);

        mapViewController.onResume();
        // The UI layer is attached only after the native controller has resumed.
        uiComponentsController.attachMap(tomtomMap);
    }

    public void onPause() {
        Timber.d("onPause()");
        // Location updates stop when the view pauses; recreateLocationSourceIfRequired restarts
        // them after the map is reinitialized.
        deactivateLocationSource();
        removeMapChangedListeners();
        removeMapEventsListeners();

        mapContext.getCameraEventsService().stopListeningForCameraChanges();

        mapContext.getCameraEventsChannel().unregister(cameraListenersContainer);
        mapContext.getGestureEventsChannel().unregister(gestureEventsListenersContainer);

        // The containers are unregistered from the channels first and then emptied, so camera and
        // gesture listeners must be added again after each resume.
        cameraListenersContainer.removeListeners();
        gestureEventsListenersContainer.removeListeners();

        // Stops any centering that is in progress so it does not continue while the view is
        // paused.
        mapContext.getCameraService().cancelCentering();

        uiComponentsController.detachMap();
    }

    public void onStop() {
        Timber.d("onStop()");
        // The native controller is paused here, in onStop, not in onPause.
        mapViewController.onPause();
    }

    public void onDestroy() {
        Timber.d("onDestroy()");
        // The lifecycle object is told about the destroy before the services container is
        // disposed.
        mapViewLifecycle.onDestroy();
        mapContext.dispose();
        // When the host has saved state for recreation, the native map and renderer are left
        // running for the new instance.
        if (!isMapBeingRecreated) {
            forceDestroy();
        }
    }

    /**
     * Public so a host can tear down the native map even when a recreation was expected.
     */
    public void forceDestroy() {
        Timber.d("forceDestroy()");
        stopRenderer();
        mapContext.getCameraEventsService().cancelEvents();
        // The callback is removed first so the holder delivers no further events to it;
        // surfaceDestroyed is then called directly so its teardown still runs.
        mapSurfaceView.getHolder().removeCallback(mapSurfaceHolderCallback);
        mapSurfaceHolderCallback.surfaceDestroyed(mapSurfaceView.getHolder());
        mapViewController.onDestroy(); /*Clean the memory*/
    }

    public void onHostSaveInstanceState() {
        Timber.d("onHostSaveInstanceState()");
        // Android saves state only for views with an id, so only those are marked as being
        // recreated.
        if (getId() != View.NO_ID) {
            isMapBeingRecreated = true;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Timber.v("onSaveInstanceState()");

        // This handle is both stored in the Bundle and used as the database key for the state
        // saved below.
        final long mapConfigHandle = mapViewController.getNativeConfigHandle();

        Bundle bundle = new Bundle();
        bundle.putLong(MAP_CONFIG_HANDLE_KEY, mapConfigHandle);
        bundle.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
        // The pid lets onRestoreInstanceState tell a restore in the same process from one after
        // the process was restarted.
        bundle.putInt(PROCESS_PID_KEY, android.os.Process.myPid());

        // Clears rows stored earlier under this handle before the new snapshot is inserted.
        deleteMapState(mapConfigHandle);
        saveMapState();
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        Timber.v("onRestoreInstanceState()");

        // The cast relies on the state being the Bundle built in onSaveInstanceState.
        Bundle bundle = (Bundle) state;

        final long mapConfigHandle = bundle.getLong(MAP_CONFIG_HANDLE_KEY);
        // A missing pid reads as -1, which never equals a real pid, so such a restore deletes the
        // stored state first.
        final int processPidIdKey = bundle.getInt(PROCESS_PID_KEY, -1);

        final int currentProcessPidId = android.os.Process.myPid();

        // With a different pid, the deletion leaves nothing for restoreMapState to find, so it
        // returns without changes.
        if (processPidIdKey != currentProcessPidId) {
            // state saved by another process is discarded before restoring
            deleteMapState(mapConfigHandle);
        }

        // The state is restored and then deleted, so each saved snapshot is applied only once.
        restoreMapState(mapConfigHandle);
        deleteMapState(mapConfigHandle);
        super.onRestoreInstanceState(bundle.getParcelable(SAVED_INSTANCE_KEY));

    }

    /**
     * The native events go to nativeOnMapChangedListener, while the view's handler and the marker
     * and traffic settings subscribe on the map object itself.
     */
    private void addMapChangedListeners() {
        mapViewController.addMapChangedListener(nativeOnMapChangedListener);
        tomtomMap.addOnMapChangedListener(mapChangedListener);
        tomtomMap.addOnMapChangedListener(tomtomMap.getMarkerSettings());
        tomtomMap.addOnMapChangedListener(tomtomMap.getTrafficSettings());
    }

    private void addInternalMapEventsListeners() {
        // Marker, overlay, route and traffic settings each receive map taps, and the marker
        // settings also supply the default drag listener.
        gestureEventsListenersContainer.getOnMapTapListeners().addCallback(tomtomMap.getMarkerSettings());
        gestureEventsListenersContainer.getOnMapTapListeners().addCallback(tomtomMap.getOverlaySettings());
        gestureEventsListenersContainer.getOnMapTapListeners().addCallback(tomtomMap.getRouteSettings());
        gestureEventsListenersContainer.getOnMapTapListeners().addCallback(tomtomMap.getTrafficSettings());
        gestureEventsListenersContainer.getOnMapDragListeners().addCallback(tomtomMap.getMarkerSettings().getDefaultOnMapDragListener());
    }

    private void removeMapEventsListeners() {
        // Clears every gesture listener, including the internal ones added in onResume.
        gestureEventsListenersContainer.removeListeners();
    }

    private void removeMapChangedListeners() {
        mapViewController.removeMapChangedListener(nativeOnMapChangedListener);
        // Drops every map-changed callback in the container, so the callbacks added in onResume
        // must be added again on the next resume.
        mapEventsListenersContainer.getOnMapChangedListeners().removeAllCallbacks();
    }

    private void saveMapState() {
        Timber.v("saveMapState()");
        // Each settings object writes its own part into one shared MapState, which is then stored
        // as one row.
        MapState mapState = new MapState();
        tomtomMap.getRouteSettings().onViewStateSave(mapState);
        tomtomMap.getMarkerSettings().onViewStateSave(mapState);
        tomtomMap.getOverlaySettings().onViewStateSave(mapState);
        tomtomMap.getDrivingSettings().onViewStateSave(mapState);
        tomtomMap.getTrafficSettings().onViewStateSave(mapState);
        tomtomMap.getUiSettings().onViewStateSave(mapState);
        mapState.gesturesConfiguration = tomtomMap.getGesturesConfiguration();
        // Runs only when a GPS indicator is present; the class name is stored so the indicator can
        // later be deserialized as its concrete type.
        FuncUtils.apply(tomtomMap.getGpsPositionIndicator(), input -> {
            mapState.gpsIndicatorType = input.getClass().getName();
            mapState.gpsIndicator = GsonUtils.serializeForName(input, input.getClass());
        });

        // The handle stored in the row matches the key that onSaveInstanceState deleted just
        // before.
        mapState.nativeMapHandle = mapViewController.getNativeConfigHandle();
        mapViewLifecycle.onStateSaved();
        mapDatabase.insertMapState(mapState);
    }

    private void restoreMapState(long mapConfigHandle) {
        Timber.v("restoreMapState()");
        // Returns null when no state is stored for the handle, for example after the pid check
        // deleted it.
        MapState mapState = mapDatabase.getMapStates(mapConfigHandle);

        if (mapState == null) {
            return;
        }

        // The native handle is set before the settings are restored, so they apply to the restored
        // native configuration.
        mapViewController.setNativeConfigHandle(mapState.nativeMapHandle);
        tomtomMap.getMarkerSettings().onViewStateRestored(mapState);
        tomtomMap.getOverlaySettings().onViewStateRestored(mapState);
        tomtomMap.getRouteSettings().onViewStateRestored(mapState);
        tomtomMap.getDrivingSettings().onViewStateRestored(mapState);
        tomtomMap.getTrafficSettings().onViewStateRestored(mapState);
        tomtomMap.updateGesturesConfiguration(mapState.gesturesConfiguration);
        tomtomMap.getUiSettings().onViewStateRestored(mapState);

        // An empty or missing indicator string is skipped; if deserialization or the cast fails,
        // Try drops the error and the current indicator stays.
        if (!Strings.isNullOrEmpty(mapState.gpsIndicator)) {
            Try.of(() -> GsonUtils.deserializeForName(mapState.gpsIndicator, mapState.gpsIndicatorType))
                    .cast(GpsIndicator.class)
                    .ifSuccess(indicator -> tomtomMap.setGpsPositionIndicator(indicator));
        }

    }

    private void deleteMapState(long mapConfigHandle) {
        Timber.v("deleteMapState()");
        mapDatabase.deleteMapStates(mapConfigHandle);
    }

    private void deactivateLocationSource() {
        Timber.v("deactivateLocationSource()");
        // Location updates stop while the view is paused.
        tomtomMap.getLocationSource().deactivate();
    }

    void startRenderer() {
        Timber.d("startRenderer");
        mapRenderer.start();
    }

    void stopRenderer() {
        Timber.d("stopRenderer");
        mapRenderer.stop();
    }

    private void notifyMapReadyChanged() {
        Timber.v("notifyMapReadyChanged()");

        // Callbacks added before initialization stay queued until onDidFinishInitializingMap sets
        // the flag and calls this again.
        if (!isMapReady) {
            Timber.d("not ready yet");
            return;
        }

        // The list is copied and cleared before the callbacks run, so a callback added from inside
        // onMapReady is not lost when the list is cleared.
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(mapReadyCallback);
        mapReadyCallback.clear();
        FuncUtils.forEach(
                callbacks,
                callback -> callback.onMapReady(tomtomMap)
        );
    }

    /**
     * Adds a callback object which will be triggered once when the {@link TomtomMap} instance is ready to be used.
     * A callback that was already added is not added again. If the map is already ready, pending callbacks
     * are triggered immediately.
     *
     * @param callback The callback object that will be triggered once when the map is ready to be used.
     */
    public void addOnMapReadyCallback(OnMapReadyCallback callback) {
        Timber.v("addOnMapReadyCallback(callback = " + callback + ")");
        // A callback that is already queued, judged by equals, is not added a second time.
        if (!mapReadyCallback.contains(callback)) {
            mapReadyCallback.add(callback);
            Timber.d("On map ready callback has been added");
        }

        // When the map is already ready, this runs the new callback right away.
        notifyMapReadyChanged();
    }

    protected void updateMapConfig(SurfaceHolder surfaceHolder) {
        Timber.v("updateMapConfig(holder = " + surfaceHolder + ")");
        Preconditions.checkNotNull(surfaceHolder, "surface holder cannot be null");
        Preconditions.checkNotNull(surfaceHolder.getSurface(), "surface cannot be null");

        // Built from the current mapProperties together with the endpoint config file, data
        // directory, cache file, asset path and style source.
        MapConfiguration.Builder configBuilder = new MapConfiguration.Builder(mapProperties)
                .setEndpointConfigFile(ConfigFileLoader.getConfigFileAsBytes(getContext()))
                .setApplicationDataDir(getContext().getApplicationInfo().dataDir)
                .setCachePath(getContext().getCacheDir() + File.separator + "tomtom-cache.db")
                .setAssetPath("asset://")
                .setMapStyleSource(mapProperties.mapStyleSource())
                .setMapsApiKey(createMapConfig().get("OnlineMaps.Key").getValue())
                .setTrafficApiKey(createMapConfig().get("OnlineTraffic.Key").getValue());

        // Creates the native map on the current surface with the assembled configuration.
        mapViewController.createMap(surfaceHolder.getSurface(), getResources().getAssets(), configBuilder.build());
    }

    protected void updateMapSurface(SurfaceHolder surfaceHolder) {
        Timber.v("updateMapSurface(holder = " + surfaceHolder + ")");
        Preconditions.checkNotNull(surfaceHolder, "surface holder cannot be null");
        Preconditions.checkNotNull(surfaceHolder.getSurface(), "surface cannot be null");
        // Updates the surface of the existing native map rather than creating a new one.
        mapViewController.updateSurface(surfaceHolder.getSurface());
        // Only a ChevronController driving setup has its tracking screen position applied again
        // for the new surface.
        if (tomtomMap.getDrivingSettings() instanceof ChevronController) {
            ((ChevronController) tomtomMap.getDrivingSettings()).applyTrackingScreenPosition();
        }
    }

    protected void createGpsIndicator() {
        Timber.v("createGpsIndicator()");
        // Keeps an existing indicator, such as one restored from saved state, instead of replacing
        // it.
        if (tomtomMap.getGpsPositionIndicator().isPresent()) {
            Timber.v("skipping, indicator already present!");
            return;
        }
        Timber.v("creating new indicator");
        tomtomMap.setGpsPositionIndicator(new DefaultGpsPositionIndicator());
    }

    protected void verifyGpsStatus() {
        // When GPS cannot be used, an indicator that is present is hidden; it is not removed.
        if (!GpsUtils.canUseGps(getContext())) {
            FuncUtils.apply(tomtomMap.getGpsPositionIndicator(), input -> input.hide());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The gesture service gets the event first, and the FrameLayout handles it only when the
        // service does not consume it.
        return mapContext.getGestureEventsService().handleGestureEvent(event) || super.onTouchEvent(event);
    }

    private void performLogoChecks() {
        // Sizes come from the surface view; scaleLogo receives the height first and the width
        // second.
        double mapViewWidth = mapSurfaceView.getWidth();
        double mapViewHeight = mapSurfaceView.getHeight();
        uiComponentsController.scaleLogo(mapViewHeight, mapViewWidth);
        uiComponentsController.checkLogoVisibility();
    }

    /**
     * A static nested class holding an explicit reference to the view, through which it reaches
     * the view's private fields and methods.
     */
    static class MapChangedHandler extends MapChangedListenerAdapter {
        private final MapView mapView;

        public MapChangedHandler(MapView view) {
            this.mapView = view;
        }

        @Override
        public void onDidFinishInitializingMap() {
            Timber.d("onDidFinishInitializingMap()");
            // The flag is set before the remaining steps so that notifyMapReadyChanged, called
            // last, actually runs the pending callbacks.
            mapView.isMapReady = true;
            mapView.createGpsIndicator();
            mapView.verifyGpsStatus();
            // Runs after the indicator is created and checked, so a re-enabled location source
            // finds an indicator in place.
            mapView.recreateLocationSourceIfRequired();
            mapView.hideMapBackground();
            mapView.notifyMapReadyChanged();
        }

        @Override
        public void onDidFinishLoadingStyle() {
            super.onDidFinishLoadingStyle();
            // After each style load finishes, the rich POI layer is turned off on the view's map.
            mapView.tomtomMap.getPoiSettings().turnOffRichPoiLayer();
        }
    }
}
