package com.obsatro.online.sdk.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Creates the {@link MapView} shown by {@link MapFragment}.
 */
interface MapViewFactory {

    /**
     * Builds the view from the fragment's map properties for the given parent.
     */
    MapView createMapView(Context context, LayoutInflater inflater, ViewGroup parent, MapProperties mapProperties);
}
