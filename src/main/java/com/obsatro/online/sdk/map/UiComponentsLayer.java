package com.obsatro.online.sdk.map;

import android.view.ViewGroup;

import com.obsatro.online.sdk.map.ui.arrowbuttons.PanningControlsView;
import com.obsatro.online.sdk.map.ui.compass.CompassView;
import com.obsatro.online.sdk.map.ui.copyrights.CopyrightsView;
import com.obsatro.online.sdk.map.ui.currentlocation.CurrentLocationView;
import com.obsatro.online.sdk.map.ui.logo.LogoView;
import com.obsatro.online.sdk.map.ui.zoom.ZoomingControlsView;

/**
 * The views laid over the map.
 */
public interface UiComponentsLayer {

    /**
     * The balloons layer is returned as a plain ViewGroup, while the other getters return
     * dedicated view types.
     */
    ViewGroup getMarkerBalloonsLayerView();

    CompassView getCompassView();

    CurrentLocationView getCurrentLocationView();

    PanningControlsView getPanningControlsView();

    ZoomingControlsView getZoomingControlsView();

    LogoView getLogoView();

    CopyrightsView getCopyrightsView();
}
