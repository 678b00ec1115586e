package com.obsatro.online.sdk.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.map.snapshot.SnapshotCallback;
import com.obsatro.online.sdk.map.snapshot.SnapshotService;
import com.obsatro.online.sdk.map.snapshot.Snapshotter;

import java.util.HashMap;

import timber.log.Timber;

/**
 * <p>
 * A fragment that contains a map. It's responsible for creating and starting the map.
 * Adds also additional API, like {@link #takeSnapshot(SnapshotCallback)}
 * </p>
 * <p>
 * Lifecycle callbacks like {@link #onCreate(Bundle)} are forwarded to the underlying {@link MapView}.
 * </p>
 * <p>
 * To simplify the creating of an instance of this fragment there is a convenient factory method
 * {@link #newInstance}. MapFragment can also be used in an xml layout, in which case its
 * attributes are parsed when it is inflated.
 * </p>
 */
public class MapFragment extends Fragment implements SnapshotService {

    /**
     * Bundle argument key for the style URL written by the deprecated factories.
     */
    public static final String STYLE_URL_KEY = "STYLE_URL_KEY";

    /**
     * Bundle argument key for the serialized map of dynamic API keys written by the deprecated
     * factories.
     */
    public static final String MAP_DYNAMIC_KEY = "MAP_DYNAMIC_KEY";

    /**
     * Null until onCreateView runs; getAsyncMap and setZOrderMediaOverlay check for this, while
     * the lifecycle, snapshot and save-state methods assume it is set.
     */
    MapView mapView;

    /**
     * Defaults apply when the fragment has neither arguments nor XML attributes; a background
     * color of 0 means no background color is applied.
     */
    private MapProperties mapProperties = new MapProperties.Builder().build();
    private MapViewFactory mapViewFactory = new DefaultMapViewFactory();
    /**
     * Holds OnMapReadyCallbacks registered before the map view exists; they are handed over in
     * onCreateView.
     */
    private CallbackContainer<OnMapReadyCallback> callbackContainer =
            new ListCallbackContainer<>();

    public MapFragment() {
    }

    /**
     * Lets a caller supply the factory that builds the MapView instead of DefaultMapViewFactory.
     */
    private MapFragment(final MapViewFactory mapViewFactory) {
        this.mapViewFactory = mapViewFactory;
    }

    static MapFragment newInstance(final MapViewFactory testFactory) {
        return new MapFragment(testFactory);
    }

    /**
     * MapProperties is immutable, so the color is changed by rebuilding a copy with only that
     * field replaced.
     */
    public void setMapBackgroundColor(final int mapBackgroundColor) {
        this.mapProperties = new MapProperties.Builder(mapProperties)
                .backgroundColor(mapBackgroundColor)
                .build();
    }

    /**
     * Initializes newly created instance of {@link MapFragment}.
     *
     * @return new instance of {@link MapFragment}
     */
    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Initializes newly created instance of {@link MapFragment}.
     *
     * @param keys Dynamic API keys to be used by the map.
     * @return new instance of {@link MapFragment}
     */
    @Deprecated
    public static MapFragment newInstance(final HashMap<String, String> keys) {
        // The keys travel in the arguments Bundle so they survive the fragment being recreated
        // from its arguments.
        final MapFragment mapFragment = new MapFragment();
        final Bundle args = new Bundle();

        args.putSerializable(MAP_DYNAMIC_KEY, toApiKeys(keys));
        mapFragment.setArguments(args);

        return mapFragment;
    }

    /**
     * Initializes newly created instance of {@link MapFragment} with given style url.
     *
     * @param styleUrl the style URL which points to a custom style json descriptor.
     * @return new instance of {@link MapFragment}
     */
    @Deprecated
    public static MapFragment newInstance(final String styleUrl) {
        final MapFragment mapFragment = new MapFragment();
        final Bundle args = new Bundle();

        args.putString(STYLE_URL_KEY, styleUrl);
        mapFragment.setArguments(args);

        return mapFragment;
    }

    /**
     * Initializes newly created instance of {@link MapFragment}.
     *
     * @param keys     Dynamic API keys to be used by the map.
     * @param styleUrl the style URL which points to a custom style json descriptor.
     * @return new instance of {@link MapFragment}
     */
    @Deprecated
    public static MapFragment newInstance(final HashMap<String, String> keys,
                                          final String styleUrl) {
        final MapFragment mapFragment = new MapFragment();
        final Bundle args = new Bundle();

        args.putString(STYLE_URL_KEY, styleUrl);
        args.putSerializable(MAP_DYNAMIC_KEY, toApiKeys(keys));

        mapFragment.setArguments(args);

        return mapFragment;
    }

    /**
     * The bundle mapper reads the dynamic keys by their {@link ApiKeyType}, as the properties
     * mapper writes them.
     */
    private static HashMap<ApiKeyType, String> toApiKeys(final HashMap<String, String> keys) {
        final HashMap<ApiKeyType, String> apiKeys = new HashMap<>();
        for (String key : keys.keySet()) {
            apiKeys.put(ApiKeyType.of(key), keys.get(key));
        }
        return apiKeys;
    }

    /**
     * The properties are mapped into the arguments Bundle and read back in parseRuntimeParam when
     * the view is created.
     */
    public static MapFragment newInstance(final MapProperties mapProperties) {
        final MapFragment mapFragment = new MapFragment();
        final Bundle args = new MapPropertiesMapper().createBundle(mapProperties);
        mapFragment.setArguments(args);
        return mapFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment as taking part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onInflate(final Context context,
                          final AttributeSet attrs,
                          final Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Called for fragments declared in XML, before onCreateView; the parsed properties can
        // still be replaced there by arguments.
        parseAttrs(context, attrs);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Arguments, when present, overwrite properties from XML attributes or
        // setMapBackgroundColor, so this must run before the map view is built.
        parseRuntimeParam();

        mapView = mapViewFactory.createMapView(
                getContext(), inflater, container, mapProperties);

        enableMapBackgroundColor(mapProperties.backgroundColor());

        // Callbacks queued while mapView was null are forwarded now and then cleared, so each is
        // handed to the map view only once.
        callbackContainer.doOnEachCallback(input -> mapView.addOnMapReadyCallback(input));
        callbackContainer.removeAllCallbacks();

        Timber.v("onCreateView(inflater = " + inflater + ", container = " + container +
                ", savedInstanceState = " + savedInstanceState + ") : " + mapView);

        return mapView;
    }

    private void enableMapBackgroundColor(final int backgroundColor) {
        // 0 is the default meaning no color was set, so a fully transparent black cannot be
        // requested here.
        if (backgroundColor != 0) {
            mapView.findViewById(R.id.mapSurfaceBackground).setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        // Drops any callbacks still queued; after onCreateView the container is normally already
        // empty.
        callbackContainer.removeAllCallbacks();

        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onHostSaveInstanceState();
        // Saved under a literal key and restored in onActivityCreated, so both places must use the
        // same string.
        outState.putInt("MAP_BACKGROUND_COLOR_KEY", mapProperties.backgroundColor());
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the color after onCreateView has already run, so it affects mapProperties
            // but not the current view's background.
            setMapBackgroundColor(
                    savedInstanceState.getInt(
                            "MAP_BACKGROUND_COLOR_KEY"));
        }
    }

    /**
     * Delivers the map through the given callback. Callbacks registered before the map view
     * is created are collected and passed to the map view once it exists.
     */
    public void getAsyncMap(final OnMapReadyCallback callback) {
        // Before onCreateView the callback is queued; afterwards it goes straight to the map view.
        if (mapView == null) {
            Timber.d("getAsyncMap() map view is not initialized yet - we collecting your " +
                    "callback %s", callback);
            callbackContainer.addCallback(callback);
        } else {
            Timber.d("getAsyncMap() map view is initialized %s", callback);
            mapView.addOnMapReadyCallback(callback);
        }
    }

    public void setZOrderMediaOverlay(final boolean value) {
        // Ignored when called before the map view exists; the value is not stored for later.
        if (mapView != null) {
            mapView.setZOrderMediaOverlay(value);
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES

    private void parseRuntimeParam() {
        Timber.v("parseRuntimeParam()");

        // Without arguments the properties from XML or defaults are kept unchanged.
        if (getArguments() != null) {
            Timber.v("Parsing runtime params.");

            final BundleMapPropertiesMapper bundleMapPropertiesMapper =
                    new BundleMapPropertiesMapper();

            mapProperties = bundleMapPropertiesMapper.toMapProperties(getArguments());
        }
    }

    private int[] getBackgroundColorIds() {
        // The order within each id array is part of the contract with StyleableIds and
        // MapPropertiesAttrsParser.
        return new int[]{
                R.styleable.MapFragment_customMapBackgroundColor,
                R.styleable.MapFragment_mapBackgroundColor};
    }

    private int[] getStylesUrlIds() {
        return new int[]{
                R.styleable.MapFragment_customStyleUrl,
                R.styleable.MapFragment_styleUrl};
    }

    private int[] getPaddingIds() {
        return new int[]{
                R.styleable.MapFragment_mapPaddingTop,
                R.styleable.MapFragment_mapPaddingLeft,
                R.styleable.MapFragment_mapPaddingBottom,
                R.styleable.MapFragment_mapPaddingRight
        };
    }

    /**
     * Parses parameters defined in xml view in case of view defined layout.
     *
     * @param context context
     * @param attrs   attributes
     */
    protected void parseAttrs(final Context context,
                              final AttributeSet attrs) {
        Timber.v("parseAttrs(context = " + context + ", attrs = " + attrs + ")");
        final StyleableIds styleableIds =
                new StyleableIds(
                        R.styleable.MapFragment,
                        getBackgroundColorIds(),
                        getStylesUrlIds(),
                        getPaddingIds(),
                        R.styleable.MapFragment_mapStyleSource
                );

        final MapColorResolver mapColorResolver = new MapColorResolver();
        final StyleUrlResolver styleUrlResolver = new StyleUrlResolver();

        final FragmentApiKeysResources apiKeysResources =
                new FragmentApiKeysResources();

        // Replaces mapProperties entirely, so earlier setMapBackgroundColor calls are lost.
        mapProperties =
                new MapPropertiesAttrsParser(
                        context,
                        styleableIds,
                        new CameraPositionAttrsParser(mapColorResolver),
                        new CameraFocusAreaReader(styleUrlResolver),
                        new AttrsApiKeysParser(apiKeysResources)
                ).parse(attrs);
    }

    @Override
    public void setSnapshotter(final Snapshotter snapshotter) {
        Timber.v("setSnapshotter(snapshotter = " + snapshotter + ")");
        // Requires onCreateView to have run; mapView is not null-checked here.
        mapView.setSnapshotter(snapshotter);
    }

    @Override
    public void takeSnapshot(final SnapshotCallback callback) {
        Timber.v("takeSnapshot()");
        mapView.takeSnapshot(callback);
    }
}
