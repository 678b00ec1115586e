/*
 * Rebuilds MapProperties from a Bundle with string keys, using one private reader for each
 * property. Missing numeric keys are detected through sentinels. Coordinates default to -9999.0,
 * so a camera or focus area is built only when every coordinate it needs is present. Zoom, pitch,
 * bearing and padding fall back to Bundle's default of 0.0. An absent style source, key map or
 * background colour becomes SDK_BUNDLED, an empty map or 0.
 */
package com.obsatro.online.sdk.map;

import android.os.Bundle;

import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.common.util.Mapper;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Class for internal use only
 * For SDK internal use only
 *  
 */
class BundleMapPropertiesMapper implements Mapper {

    /**
     * The argument is cast to Bundle, so a non-null object of any other type fails with
     * ClassCastException before any mapping happens.
     */
    @Override
    public Object map(final Object bundle) {
        return toMapProperties((Bundle) bundle);
    }

    public MapProperties toMapProperties(Bundle bundle) {
        // The layer-set entry is read inline and is null when its key is absent, because
        // Bundle.getSerializable returns null for missing keys. The camera and focus-area readers
        // can also yield null.
        return new MapProperties.Builder()
                        .mapStyleSource(getMapStyleSource(bundle))
                        .backgroundColor(getBackgroundColor(bundle))
                        .keys(getDynamicKeys(bundle))
                        .customStyleUri(getStyleUrl(bundle))
                        .layerSetConfiguration((LayerSetConfiguration) bundle.getSerializable("MAP_LAYER_SET_KEY"))
                        .cameraPosition(getCameraPosition(bundle))
                        .cameraFocusArea(getCameraFocusArea(bundle))
                        .padding(getPadding(bundle))
                        .build();
    }

    private MapStyleSource getMapStyleSource(Bundle bundle) {
        // The deprecated factories write no style source: the default one applies then.
        if (!bundle.containsKey("MAP_TYPE")) {
            return MapStyleSource.SDK_BUNDLED;
        }
        return (MapStyleSource) bundle.getSerializable("MAP_TYPE");
    }

    private String getStyleUrl(Bundle bundle) {
        final String styleUrl = bundle.getString("STYLE_URL_KEY");
        if (styleUrl != null) {
            Timber.v("Map fragment style has been set");
        }
        return styleUrl;
    }

    private int getBackgroundColor(final Bundle bundle) {
        // 0 means "not set" here: only a non-zero colour is logged, but 0 is still passed on to
        // the builder.
        int backgroundColor = bundle.getInt("MAP_BACKGROUND_COLOR_KEY", 0);
        if (backgroundColor != 0) {
            Timber.v("Map background color has been set");
        }
        return backgroundColor;
    }

    private Map<ApiKeyType, String> getDynamicKeys(final Bundle bundle) {
        if (bundle.containsKey("MAP_DYNAMIC_KEY")) {
            // The unchecked cast assumes the stored Serializable is a HashMap keyed by ApiKeyType.
            // Any other stored type fails here with ClassCastException.
            HashMap<ApiKeyType, String> dynamicKey = (HashMap<ApiKeyType, String>) bundle.getSerializable("MAP_DYNAMIC_KEY");
            Timber.v("Map fragment dynamic keys have been set");
            return dynamicKey;
        } else {
            // A fresh empty map is returned instead of null, so the builder always receives a
            // non-null key map.
            return new HashMap<>();
        }
    }

    private CameraPosition getCameraPosition(final Bundle bundle) {
        CameraPosition cameraPosition = null;
        double cameraLatitude = bundle.getDouble("MAP_CAMERA_LATITUDE", -9999.0);
        double cameraLongitude = bundle.getDouble("MAP_CAMERA_LONGITUDE", -9999.0);

        // Example: a latitude of 52.37 with no longitude key leaves longitude at -9999.0, so this
        // test fails and null is returned. A stored value exactly equal to -9999.0 is treated as
        // absent too.
        if ((cameraLatitude != -9999.0) &&
                (cameraLongitude != -9999.0)) {
            // Zoom, pitch and bearing are read only once a focus position exists, and each is 0.0
            // when its key is missing.
            double cameraZoom = bundle.getDouble("MAP_CAMERA_ZOOM");
            double cameraPitch = bundle.getDouble("MAP_CAMERA_PITCH");
            double cameraBearing = bundle.getDouble("MAP_CAMERA_BEARING");
            cameraPosition = CameraPosition.builder()
                    .focusPosition(new LatLng(cameraLatitude, cameraLongitude))
                    .zoom(cameraZoom)
                    .pitch(cameraPitch)
                    .bearing(cameraBearing)
                    .build();
        }
        return cameraPosition;
    }

    private CameraFocusArea getCameraFocusArea(final Bundle bundle) {
        CameraFocusArea cameraFocusArea = null;
        double topLeftLat = bundle.getDouble("MAP_BBOX_TOP_LEFT_LATITUDE", -9999.0);
        double topLeftLng = bundle.getDouble("MAP_BBOX_TOP_LEFT_LONGITUDE", -9999.0);
        double bottomRightLat = bundle.getDouble("MAP_BBOX_BOTTOM_RIGHT_LATITUDE", -9999.0);
        double bottomRightLng = bundle.getDouble("MAP_BBOX_BOTTOM_RIGHT_LONGITUDE", -9999.0);

        // All four corner values are required. If any one is missing, the method returns null and
        // never reads pitch or bearing.
        if ((topLeftLat != -9999.0) &&
                (topLeftLng != -9999.0) &&
                (bottomRightLat != -9999.0) &&
                (bottomRightLng != -9999.0)) {
            LatLng topLeftPos = new LatLng(topLeftLat, topLeftLng);
            LatLng bottomRightPos = new LatLng(bottomRightLat, bottomRightLng);
            double pitch = bundle.getDouble("MAP_BBOX_PITCH");
            double bearing = bundle.getDouble("MAP_BBOX_BEARING");
            // The bounding box takes the top-left corner first and the bottom-right corner second.
            // Pitch and bearing default to 0.0.
            cameraFocusArea = new CameraFocusArea.Builder(new BoundingBox(topLeftPos, bottomRightPos))
                    .pitch(pitch)
                    .bearing(bearing)
                    .build();
        }
        return cameraFocusArea;
    }

    private MapPadding getPadding(final Bundle bundle) {
        // Each side defaults to 0.0, so a Bundle without padding keys still yields a MapPadding,
        // never null.
        double paddingTop = bundle.getDouble("MAP_PADDING_TOP");
        double paddingLeft = bundle.getDouble("MAP_PADDING_LEFT");
        double paddingBottom = bundle.getDouble("MAP_PADDING_BOTTOM");
        double paddingRight = bundle.getDouble("MAP_PADDING_RIGHT");
        return new MapPadding(paddingTop, paddingLeft, paddingBottom, paddingRight);
    }
}
