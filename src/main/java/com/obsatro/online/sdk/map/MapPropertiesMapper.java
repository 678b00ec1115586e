/*
 * Flattens a MapProperties value into an Android Bundle under fixed string keys, turning the
 * structured camera, focus-area and padding objects into separate double entries. The Mapper entry
 * point only casts and delegates to createBundle, which writes the always-present values first and
 * then adds optional ones only when they hold a value.
 */
package com.obsatro.online.sdk.map;

import android.os.Bundle;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.common.util.Mapper;

import java.util.HashMap;

class MapPropertiesMapper implements Mapper {

    @Override
    public Object map(Object mapProperties) {
        // Any argument that is not a MapProperties fails here with a ClassCastException.
        return createBundle((MapProperties) mapProperties);
    }

    public Bundle createBundle(MapProperties properties) {
        Bundle bundle = new Bundle();
        // The keys map is copied into a HashMap so a Serializable value is stored; later changes
        // to the source map do not reach the bundle.
        bundle.putSerializable("MAP_DYNAMIC_KEY", new HashMap<>(properties.keys()));
        bundle.putInt("MAP_BACKGROUND_COLOR_KEY", properties.backgroundColor());
        bundle.putSerializable("MAP_TYPE", properties.mapStyleSource());
        // Optional entries are skipped when empty, so a reader must treat STYLE_URL_KEY and
        // MAP_LAYER_SET_KEY, like the camera and bounding-box keys, as possibly absent.
        properties.customStyleUri().ifJust(style -> {
            bundle.putString("STYLE_URL_KEY", style);
        });
        properties.layerSetConfiguration().ifJust(configuration -> {
            bundle.putSerializable("MAP_LAYER_SET_KEY", configuration);
        });

        putPadding(properties, bundle);
        putCameraPosition(properties, bundle);
        putCameraFocusArea(properties, bundle);
        return bundle;
    }


    private void putPadding(MapProperties properties, Bundle bundle) {
        MapPadding mapPadding = properties.padding();
        // Padding is written unconditionally as four doubles, one per side, in top, left, bottom,
        // right order.
        bundle.putDouble("MAP_PADDING_TOP", mapPadding.getPaddingTop());
        bundle.putDouble("MAP_PADDING_LEFT", mapPadding.getPaddingLeft());
        bundle.putDouble("MAP_PADDING_BOTTOM", mapPadding.getPaddingBottom());
        bundle.putDouble("MAP_PADDING_RIGHT", mapPadding.getPaddingRight());
    }

    private void putCameraFocusArea(MapProperties properties, Bundle bundle) {
        properties.cameraFocusArea().ifJust(cameraFocusArea -> {
            LatLng topLeft = cameraFocusArea.getBoundingBox().getTopLeft();
            LatLng bottomRight = cameraFocusArea.getBoundingBox().getBottomRight();
            // A focus area becomes six doubles: both corner coordinates of its bounding box plus
            // pitch and bearing.
            bundle.putDouble("MAP_BBOX_TOP_LEFT_LATITUDE", topLeft.getLatitude());
            bundle.putDouble("MAP_BBOX_TOP_LEFT_LONGITUDE", topLeft.getLongitude());
            bundle.putDouble("MAP_BBOX_BOTTOM_RIGHT_LATITUDE", bottomRight.getLatitude());
            bundle.putDouble("MAP_BBOX_BOTTOM_RIGHT_LONGITUDE", bottomRight.getLongitude());
            bundle.putDouble("MAP_BBOX_PITCH", cameraFocusArea.getPitch());
            bundle.putDouble("MAP_BBOX_BEARING", cameraFocusArea.getBearing());
        });
    }

    private void putCameraPosition(MapProperties properties, Bundle bundle) {
        properties.cameraPosition().ifJust(cameraPosition -> {
            LatLng latLng = cameraPosition.getFocusPosition();
            bundle.putDouble("MAP_CAMERA_LATITUDE", latLng.getLatitude());
            bundle.putDouble("MAP_CAMERA_LONGITUDE", latLng.getLongitude());
            bundle.putDouble("MAP_CAMERA_ZOOM", cameraPosition.getZoom());
            bundle.putDouble("MAP_CAMERA_PITCH", cameraPosition.getPitch());
            bundle.putDouble("MAP_CAMERA_BEARING", cameraPosition.getBearing());
        });
    }
}
