/*
 * Builds and holds the per-map set of services that all work on one NativeMapView, and hands them
 * out through package-private getters. The two event publishers are created in field initializers
 * and are shared. The gesture publisher goes to the camera, camera-events and gesture-events
 * services. The camera publisher goes to the camera-events and gesture-events services, so camera
 * moves and gestures from several services reach one place. The style source in MapProperties
 * picks which traffic and layer/tile implementations are built, and dispose releases the three
 * services that hold publishers.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;

import com.obsatro.core.maps.NativeMapView;
import com.obsatro.online.sdk.common.Disposable;
import com.obsatro.online.sdk.map.camera.application.CameraEventsListener;
import com.obsatro.online.sdk.map.camera.application.CameraEventsPublisher;
import com.obsatro.online.sdk.map.camera.application.CameraEventsService;
import com.obsatro.online.sdk.map.camera.application.CameraService;
import com.obsatro.online.sdk.map.camera.application.DefaultCameraEventsService;
import com.obsatro.online.sdk.map.camera.application.DefaultCameraService;
import com.obsatro.online.sdk.map.gestures.application.DefaultGestureEventsService;
import com.obsatro.online.sdk.map.gestures.application.GestureEventsListener;
import com.obsatro.online.sdk.map.gestures.application.GestureEventsPublisher;
import com.obsatro.online.sdk.map.gestures.application.GestureEventsService;
import com.obsatro.online.sdk.map.settings.poi.PoiService;
import com.obsatro.online.sdk.map.settings.poi.PoiServiceImpl;

class MapServicesContainer implements Disposable {

  /**
   * getGestureEventsChannel returns this object typed as EventChannel, while the services get the
   * same instance as a publisher.
   */
  private final GestureEventsPublisher gestureEventsPublisher = new GestureEventsPublisher();
  private final CameraEventsPublisher cameraEventsPublisher = new CameraEventsPublisher();

  private final TrafficLayerSettings trafficSettings;
  private final MapSettings mapSettings;
  private final LayersTilesSettings layersTilesSettings;
  private final CameraService cameraService;
  private final CameraEventsService cameraEventsService;
  private final GestureEventsService gestureEventsService;

  private final PoiService poiService;

  MapServicesContainer(Context context,
      MapProperties mapProperties,
      NativeMapView nativeMapView,
      MapEventsSource mapEventsSource) {
    // The publishers passed to the factories below are already non-null here, because field
    // initializers run before the constructor body.
    trafficSettings = createTrafficSettings(mapProperties, nativeMapView);
    mapSettings = createMapSettings(nativeMapView);
    layersTilesSettings = createLayersTilesSettings(mapProperties, nativeMapView);
    cameraService = createCameraService(nativeMapView, gestureEventsPublisher);
    cameraEventsService = createCameraEventsService(nativeMapView, cameraEventsPublisher, gestureEventsPublisher);
    gestureEventsService = createGestureEventsService(context, nativeMapView, cameraEventsPublisher, gestureEventsPublisher);
    poiService = createPoiService(nativeMapView);
  }

  private GestureEventsService createGestureEventsService(Context context,
      NativeMapView nativeMapView,
      CameraEventsPublisher cameraEventsPublisher,
      GestureEventsPublisher gestureEventsPublisher) {
    return new DefaultGestureEventsService(context, nativeMapView, gestureEventsPublisher, cameraEventsPublisher);
  }

  private CameraEventsService createCameraEventsService(NativeMapView nativeMapView,
      CameraEventsPublisher cameraEventsPublisher,
      GestureEventsPublisher gestureEventsPublisher) {
    return new DefaultCameraEventsService(nativeMapView, cameraEventsPublisher, gestureEventsPublisher);
  }

  private CameraService createCameraService(NativeMapView nativeMapView, GestureEventsPublisher gestureEventsPublisher) {
    return new DefaultCameraService(nativeMapView, gestureEventsPublisher);
  }

  private MapSettings createMapSettings(NativeMapView nativeMapView) {
    return new NativeStyleLoader(nativeMapView);
  }

  private TrafficLayerSettings createTrafficSettings(MapProperties properties, NativeMapView nativeMapView) {
    final TrafficLayerSettings result;
    // SDK_BUNDLED styles use the native legacy traffic switches. Any other value, including a null
    // style source, takes the second branch and gets a TrafficLayerController over the native
    // layer-set service.
    if(properties.mapStyleSource() == MapStyleSource.SDK_BUNDLED) {
      result = new NativeTrafficSettings(nativeMapView);
    } else {
      result = new TrafficLayerController(new NativeLayerSetService(nativeMapView));
    }
    return result;
  }

  private LayersTilesSettings createLayersTilesSettings(MapProperties properties, NativeMapView nativeMapView) {
    final LayersTilesSettings result;
    // Only SDK_BUNDLED styles get native layer and tile control. Any other source gets
    // UnsupportedLegacyMapStyles, which is what getLayersTilesSettings then returns.
    if(properties.mapStyleSource() == MapStyleSource.SDK_BUNDLED) {
      result = new NativeLayersTilesSettings(nativeMapView);
    } else {
      result = new UnsupportedLegacyMapStyles();
    }
    return result;
  }

  private PoiService createPoiService(NativeMapView nativeMapView) {
    return new PoiServiceImpl(nativeMapView);
  }

  /**
   * Returns the very publisher instance that the constructor handed to the services.
   */
  EventChannel<GestureEventsListener> getGestureEventsChannel(){
    return gestureEventsPublisher;
  }

  EventChannel<CameraEventsListener> getCameraEventsChannel(){
    return cameraEventsPublisher;
  }

  GestureEventsService getGestureEventsService() {
    return gestureEventsService;
  }

  TrafficLayerSettings getTrafficSettings() {
    return trafficSettings;
  }

  MapSettings getMapSettings() {
    return mapSettings;
  }

  LayersTilesSettings getLayersTilesSettings() {
    return layersTilesSettings;
  }

  CameraService getCameraService() {
    return cameraService;
  }

  CameraEventsService getCameraEventsService() {
    return cameraEventsService;
  }

  PoiService getPoiService() {
    return poiService;
  }

  @Override
  public void dispose() {
    // Only these three services are disposed. The settings objects, the poi service and the
    // publishers are not touched here.
    cameraService.dispose();
    cameraEventsService.dispose();
    gestureEventsService.dispose();
  }

}
