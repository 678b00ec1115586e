/*
 * Implements the map's UI settings facade by forwarding each call to a collaborator. The view
 * controller handles perspective, layers, tiles and camera readings, and the camera service
 * handles camera moves. The UI map settings handle styles, and the components layer supplies the
 * overlay views. Only the my-location flag is held here, and it is copied to and from MapState on
 * view save and restore. create sets only the controller and camera service, so the components
 * layer and map settings must be attached through the with methods before the calls that use them.
 */
package com.obsatro.online.sdk.map;

import static com.obsatro.online.sdk.map.model.MapModeType.MODE_2D;
import static com.obsatro.online.sdk.map.model.MapModeType.MODE_3D;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.camera.application.CameraService;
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

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import timber.log.Timber;

/**
 * Lombok generates getters, toString, equals/hashCode over all fields and a builder. create uses
 * an empty builder and then sets the fields directly.
 */
@Getter
@ToString
@EqualsAndHashCode
@Builder
class UiSettingsImpl implements UiSettings {
  private MapViewController mapViewController;
  private UiComponentsLayer uiComponentsLayer;
  private UIMapSettings uiMapSettings;

  /**
   * The only field with a Lombok setter, so it can be replaced after construction.
   */
  @Setter
  private CopyrightsViewAdapter copyrightsViewAdapter;

  /**
   * Set by onViewStateRestored and copied out by onViewStateSave.
   */
  protected boolean myLocationEnabled;
  private CameraService cameraService;

  public static UiSettingsImpl create(MapViewController mapViewController,
      CameraService cameraService) {
    return UiSettingsImpl.builder()
        .build()
        .assignControllerAndCamera(mapViewController, cameraService);
  }

  private UiSettingsImpl assignControllerAndCamera(MapViewController mapViewController, CameraService cameraService) {
    this.mapViewController = mapViewController;
    this.cameraService = cameraService;
    return this;
  }

  @Override
  public void setMapModeType(final MapModeType mapModeType) {
    Timber.v("setMapModeType(mapModeType = " + mapModeType + ")");
    // MODE_2D maps to ratio 0, and any other mode, including null, maps to ratio 1.
    mapViewController.setPerspectiveRatio(mapModeType == MODE_2D ? 0F : 1F);
  }

  @Override
  public MapModeType getMapModeType() {
    // The comparison is exact: only a ratio of exactly 0 reads as MODE_2D, so a partial ratio such
    // as 0.5 reports MODE_3D.
    return mapViewController.getPerspectiveRatio() == 0.0 ? MODE_2D : MODE_3D;
  }

  @Override
  public boolean is2D() {
    return getMapModeType() == MODE_2D;
  }

  @Override
  public void setMapLayersType(final MapLayersType mapLayersType) {
    Timber.v("setMapLayersType(mapLayersType = " + mapLayersType + ")");
    mapViewController.setMapLayersType(mapLayersType);
  }

  @Override
  public MapLayersType getMapLayersType() {
    return mapViewController.getMapLayersType();
  }

  @Override
  public MapTilesType getMapTilesType() {
    return mapViewController.getMapTilesType();
  }

  @Override
  public void setMapTilesType(final MapTilesType mapTilesType) {
    Timber.v("setMapTilesType(mapTilesType = " + mapTilesType + ")");
    mapViewController.setMapTilesType(mapTilesType);
  }

  @Override
  public void setCameraPosition(CameraPosition cameraPosition) {
    cameraService.centerOn(cameraPosition);
  }

  @Override
  public void centerOn(CameraFocusArea cameraFocusArea, AnimationDuration animationDuration) {
    cameraService.centerOn(cameraFocusArea, animationDuration);
  }

  @Override
  public CameraPosition getCameraPosition() {
    // The array needs at least two values, or indexing throws. Elements 0 and 1 become the
    // LatLng's first and second arguments, and the floats widen to double.
    float[] centralPointData = mapViewController.getMapFocalPoint();
    LatLng position = new LatLng(centralPointData[0], centralPointData[1]);
    double zoom = mapViewController.getZoomLevel();
    double bearing = mapViewController.getBearing();
    double pitch = mapViewController.getPitch();
    CameraPosition cameraPosition =
        CameraPosition.builder(position).zoom(zoom).pitch(pitch).bearing(bearing).build();
    Timber.v("getCameraPosition() : " + cameraPosition);
    return cameraPosition;
  }

  @Override
  public double getZoomLevel() {
    return mapViewController.getZoomLevel();
  }

  @Override
  public void setStyleUrl(String styleUrl) {
    // The style calls need withUiMapSettings to have run first; after create alone, uiMapSettings
    // is null and this throws NullPointerException.
    uiMapSettings.setStyleUrl(styleUrl);
  }

  @Override
  public void setStyleUrl(
      String styleUrl,
      LayerSetConfiguration layerSetConfiguration) {
    uiMapSettings.setStyleUrl(styleUrl, layerSetConfiguration);
  }

  @Override
  public void setStyleJson(String styleJson) {
    uiMapSettings.setStyleJson(styleJson);
  }

  @Override
  public void setStyleJson(String styleJson, LayerSetConfiguration layerSetConfiguration) {
    uiMapSettings.setStyleJson(styleJson, layerSetConfiguration);
  }

  @Override
  public void loadDefaultStyle() {
    uiMapSettings.loadDefaultStyle();
  }

  @Override
  public CompassView getCompassView() {
    // The view getters likewise need withUiComponentsLayer to have been called, or they throw
    // NullPointerException.
    return uiComponentsLayer.getCompassView();
  }

  @Override
  public CurrentLocationView getCurrentLocationView() {
    return uiComponentsLayer.getCurrentLocationView();
  }

  @Override
  public PanningControlsView getPanningControlsView() {
    return uiComponentsLayer.getPanningControlsView();
  }

  @Override
  public ZoomingControlsView getZoomingControlsView() {
    return uiComponentsLayer.getZoomingControlsView();
  }

  @Override
  public LogoView getLogoView() {
    return uiComponentsLayer.getLogoView();
  }

  @Override
  public CopyrightsView getCopyrightsView() {
    return uiComponentsLayer.getCopyrightsView();
  }

  @Override
  public boolean isMyLocationEnabled() {
    return myLocationEnabled;
  }

  /**
   * Returns this, so the components layer and map settings can be chained onto the result of
   * create.
   */
  UiSettingsImpl withUiComponentsLayer(UiComponentsLayer uiComponentsLayer) {
    this.uiComponentsLayer = uiComponentsLayer;
    return this;
  }

  UiSettingsImpl withUiMapSettings(UIMapSettings uiMapSettings) {
    this.uiMapSettings = uiMapSettings;
    return this;
  }

  @Override
  public void onViewStateSave(MapState outState) {
    Timber.v("onViewStateSave()");
    // Only the my-location flag is saved; camera and style state are not stored by this class.
    outState.myLocationEnabled = myLocationEnabled;
  }

  @Override
  public void onViewStateRestored(MapState savedState) {
    Timber.v("onViewStateRestored()");
    myLocationEnabled = savedState.myLocationEnabled;
  }
}
