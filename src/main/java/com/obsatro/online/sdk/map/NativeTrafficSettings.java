/*
 * Controls the traffic flow and incident overlays through the native view's separate raster and
 * vector switches; MapServicesContainer builds this class for SDK_BUNDLED styles. Turning a kind
 * on picks one tile family, and turning it off clears both families. The combined enabled checks
 * report true if either family is on. The parameterless turn-on methods throw
 * UnsupportedStyleConfigurationException here.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.NativeMapView;
import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.map.model.TrafficFlowTilesType;
import com.obsatro.online.sdk.map.model.TrafficIncidentsTilesType;

import timber.log.Timber;

class NativeTrafficSettings implements TrafficLayerSettings {

  private final NativeMapView nativeMapView;

  NativeTrafficSettings(NativeMapView nativeMapView) {
    this.nativeMapView = nativeMapView;
  }


  @Override
  public Try<Boolean> turnOffTrafficFlow() {
    Timber.v("setTrafficFlowDisabled()");
    // Both native calls run inside Try, so an exception from either is captured in the returned
    // Try rather than thrown, and success yields true. If the raster call throws, the vector call
    // is not made.
    return Try.of(() -> {
      nativeMapView.turnOffTrafficFlowRaster();
      nativeMapView.turnOffTrafficFlowVector();
      return true;
    });
  }

  @Override
  public void turnOnTrafficFlow(TrafficFlowTilesType type, String styleName) {
    Timber.v("setTrafficFlowEnabled(type = " + type + ", style = " + styleName + ")");
    // Only RASTER selects the raster switch; every other type goes to the vector switch.
    switch (type) {
      case RASTER:
        nativeMapView.turnOnTrafficFlowRaster(styleName);
        break;
      default:
        nativeMapView.turnOnTrafficFlowVector(styleName);
        break;
    }
  }

  @Override
  public Try<Boolean> turnOnTrafficFlow() {
    // Throws on every call. In this legacy-style mode, flow is turned on through the overload that
    // takes a tile type and a style name.
    throw new UnsupportedStyleConfigurationException("Initialized with legacy styles but used map styles method.");
  }

  @Override
  public void turnOnTrafficIncidents(TrafficIncidentsTilesType type) {
    Timber.v("setTrafficIncidentsEnabled(type = " + type + ")");
    switch (type) {
      case RASTER:
        this.nativeMapView.turnOnTrafficIncidentsRaster();
        break;
      default:
        this.nativeMapView.turnOnTrafficIncidentsVector();
        break;
    }
  }

  @Override
  public Try<Boolean> turnOffTrafficIncidents() {
    Timber.v("setTrafficIncidentsDisabled()");
    return Try.of(() -> {
      nativeMapView.turnOffTrafficIncidentsRaster();
      nativeMapView.turnOffTrafficIncidentsVector();
      return true;
    });
  }

  @Override
  public Try<Boolean> turnOnTrafficIncidents() {
    // Throws on every call. In this legacy-style mode, incidents are turned on through the
    // overload that takes a tile type.
    throw new UnsupportedStyleConfigurationException("Initialized with legacy styles but used map styles method.");
  }

  @Override
  public boolean isTrafficFlowEnabled() {
    // Vector is checked first, and the raster check (with its log line) is skipped when vector is
    // already on.
    return isTrafficFlowEnabled(TrafficFlowTilesType.VECTOR) || isTrafficFlowEnabled(TrafficFlowTilesType.RASTER);
  }

  @Override
  public boolean isTrafficIncidentsEnabled() {
    return isTrafficIncidentsEnabled(TrafficFlowTilesType.VECTOR) || isTrafficIncidentsEnabled(TrafficFlowTilesType.RASTER);
  }

  @Override
  public boolean isTrafficFlowEnabled(TrafficFlowTilesType type) {
    Timber.v("isTrafficFlowEnabled(type = " + type + ")");
    switch (type) {
      case RASTER:
        return nativeMapView.isTrafficFlowRasterEnabled();
      default:
        return nativeMapView.isTrafficFlowVectorEnabled();
    }
  }

  /**
   * Takes the flow tile type enum, routing RASTER to the raster incidents check and anything else
   * to the vector one.
   */
  public boolean isTrafficIncidentsEnabled(TrafficFlowTilesType type) {
    Timber.v("isTrafficIncidentsEnabled(type = " + type + ")");
    switch (type) {
      case RASTER:
        return nativeMapView.isTrafficIncidentsRasterEnabled();
      default:
        return nativeMapView.isTrafficIncidentsVectorEnabled();
    }
  }

  @Override
  public String getVectorTrafficFlowStyle() {
    return nativeMapView.getTrafficVectorFlowStyle();
  }

  @Override
  public String getRasterTrafficFlowStyle() {
    return nativeMapView.getTrafficRasterFlowStyle();
  }

}
