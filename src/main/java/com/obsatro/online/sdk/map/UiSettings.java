package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.copyrights.CopyrightsViewAdapter;
import com.obsatro.online.sdk.map.model.MapLayersType;
import com.obsatro.online.sdk.map.model.MapModeType;
import com.obsatro.online.sdk.map.model.MapTilesType;
import com.obsatro.online.sdk.map.ui.arrowbuttons.PanningControlsView;
import com.obsatro.online.sdk.map.ui.compass.CompassView;
import com.obsatro.online.sdk.map.ui.copyrights.CopyrightsView;
import com.obsatro.online.sdk.map.ui.currentlocation.CurrentLocationView;
import com.obsatro.online.sdk.map.ui.logo.LogoView;
import com.obsatro.online.sdk.map.ui.zoom.ZoomingControlsView;

public interface UiSettings extends Persistable, UIMapSettings {

    /**
     * Moves the camera to the given focus area over the given animation duration.
     */
    void centerOn(CameraFocusArea cameraFocusArea, AnimationDuration animationDuration);

    CompassView getCompassView();

    CurrentLocationView getCurrentLocationView();

    ZoomingControlsView getZoomingControlsView();

    PanningControlsView getPanningControlsView();

    CopyrightsView getCopyrightsView();

    LogoView getLogoView();

    MapModeType getMapModeType();

    CopyrightsViewAdapter getCopyrightsViewAdapter();

    CameraPosition getCameraPosition();

    boolean isMyLocationEnabled();

    double getZoomLevel();

    boolean is2D();

    void setCameraPosition(CameraPosition cameraPosition);

    void setCopyrightsViewAdapter(CopyrightsViewAdapter adapter);

    void setMapModeType(MapModeType mapModeType);

    /**
     * Deprecated; the non-deprecated mode setting in this interface is setMapModeType.
     */
    @Deprecated
    void setMapLayersType(MapLayersType mapLayersType);

    @Deprecated
    MapTilesType getMapTilesType();

    @Deprecated
    void setMapTilesType(MapTilesType mapTilesType);

    @Deprecated
    MapLayersType getMapLayersType();

}
