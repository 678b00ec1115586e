/*
 * Turns the SDK's MapConfiguration into the NativeMapConfig that starts the native map, carrying
 * keys, paths, style options, padding and the initial camera. toNativeMapConfig first copies the
 * plain values into a builder. It then sets the initial camera from either the focus area or the
 * camera position, and builds the result.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.LayerSetConfigValue;
import com.obsatro.online.sdk.common.functional.Maybe;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.common.util.Mapper;

class NativeMapConfigMapper implements Mapper {

  private final LayerSetConfigMapper layerSetConfigMapper = new LayerSetConfigMapper();

  @Override
  public Object map(Object o) {
    // Untyped entry point for the Mapper interface. An argument that is not a MapConfiguration
    // throws ClassCastException.
    return toNativeMapConfig((MapConfiguration)o);
  }

  public NativeMapConfig toNativeMapConfig(MapConfiguration mapConfig) {
    // Legacy styles are enabled only for SDK_BUNDLED, and a missing layer-set configuration
    // becomes null. getPadding must not return null, since all four sides are read from it.
    NativeMapConfig.NativeMapConfigBuilder builder = NativeMapConfig.builder()
        .legacyStylesEnabled(isSdkBundled(mapConfig.getMapStyleSource()))
        .layerSetConfiguration(mapLayerSetConfiguration(mapConfig.getLayerSetConfiguration()))
        .onlineMapsKey(mapConfig.getMapsApiKey())
        .onlineTrafficKey(mapConfig.getTrafficApiKey())
        .customStyleUri(mapConfig.getCustomStyleUri())
        .applicationDataDir(mapConfig.getApplicationDataDir())
        .endpointConfigFile(mapConfig.getEndpointConfigFile())
        .cachePath(mapConfig.getCachePath())
        .assetPath(mapConfig.getAssetPath())
        .paddingTop(mapConfig.getPadding().getPaddingTop())
        .paddingLeft(mapConfig.getPadding().getPaddingLeft())
        .paddingBottom(mapConfig.getPadding().getPaddingBottom())
        .paddingRight(mapConfig.getPadding().getPaddingRight());
    // A camera focus area takes priority. When it is present, its bounding box, pitch and bearing
    // are used and the camera position is ignored, even if one is set.
    mapConfig.getCameraFocusArea().ifJust(position -> applyBoundingBox(builder, position));
    mapConfig.getCameraFocusArea().ifNothing(() -> {
      mapConfig.getCameraPosition().ifJust(cameraPosition -> {
        LatLng startingPosition = cameraPosition.getFocusPosition();
        // With no focus area, a camera position whose focus position is null leaves the starting
        // location, zoom, pitch and bearing unset on the builder.
        if(startingPosition != null) {
          applyStartingPosition(builder, cameraPosition, startingPosition);
        }
      });
    });

    return builder.build();
  }

  private boolean isSdkBundled(MapStyleSource mapStyleSource) {
    return mapStyleSource == MapStyleSource.SDK_BUNDLED;
  }

  private LayerSetConfigValue[] mapLayerSetConfiguration(Maybe<LayerSetConfiguration> layerSetConfigurationMaybe) {
    return layerSetConfigurationMaybe.map(layerSetConfigMapper::toNativeConfigValues).getOrNull();
  }

  private void applyBoundingBox(NativeMapConfig.NativeMapConfigBuilder builder, CameraFocusArea position) {
    builder.topLeftLatLng(position.getBoundingBox().getTopLeft())
        .bottomRightLatLng(position.getBoundingBox().getBottomRight())
        .pitch(position.getPitch())
        .bearing(position.getBearing());
  }

  private void applyStartingPosition(NativeMapConfig.NativeMapConfigBuilder builder, CameraPosition cameraPosition, LatLng startingPosition) {
    builder.startingLatLng(startingPosition)
        .zoom(cameraPosition.getZoom())
        .pitch(cameraPosition.getPitch())
        .bearing(cameraPosition.getBearing());
  }

}
