/*
 * Chooses how a MapView is made. It is built in code with the given properties when they ask for
 * anything beyond the defaults, and is otherwise inflated from the bundled layout without being
 * attached to the parent.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import timber.log.Timber;

class DefaultMapViewFactory implements MapViewFactory {

    @Override
    public MapView createMapView(Context context, LayoutInflater layoutInflater, ViewGroup parent, MapProperties mapProperties) {
        if (requiresNewMapView(mapProperties)) {
            Timber.d("Creating new MapView instance.");
            return new MapView(context, mapProperties);
        } else {
            Timber.d("Inflating new MapView.");
            return (MapView) layoutInflater.inflate(R.layout.map_view_layout, parent, false);
        }
    }

    /**
     * Any one of these suffices: at least one key is set, a custom style, camera position or
     * camera focus area is given, or the style source is not SDK_BUNDLED.
     */
    private boolean requiresNewMapView(MapProperties mapProperties) {
        return mapProperties.keys().size() > 0 ||
                mapProperties.customStyleUri().isJust() ||
                mapProperties.cameraPosition().isJust() ||
                mapProperties.cameraFocusArea().isJust() ||
                mapProperties.mapStyleSource() != MapStyleSource.SDK_BUNDLED;
    }
}
