/*
 * Drives the native view's raster and vector switches for tiles and layers, reading the current
 * state back from the native view rather than caching it. Changing either the layers type or the
 * tiles type re-applies the full combination. The other half of the pair is kept as the native
 * view currently reports it.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.NativeMapView;
import com.obsatro.online.sdk.map.model.MapLayersType;
import com.obsatro.online.sdk.map.model.MapTilesType;

class NativeLayersTilesSettings implements LayersTilesSettings {

  private NativeMapView nativeMapView;

  public NativeLayersTilesSettings(NativeMapView nativeMapView) {
    this.nativeMapView = nativeMapView;
  }

  @Override
  public void setMapLayersType(MapLayersType mapLayersType) {
    // The current tile kind decides which native family gets switched. If it is neither RASTER nor
    // VECTOR, no case matches and the call changes nothing.
    MapTilesType mapTilesType = getMapTilesType();
    switch (mapTilesType) {
      case RASTER:  {
        applyRasterLayers(mapLayersType);
        break;
      }
      case VECTOR: {
        applyVectorLayers(mapLayersType);
        break;
      }
    }
  }

  @Override
  public void setMapTilesType(MapTilesType mapTilesType) {
    // Keeps the current layers type: for example, layers HYBRID with the tiles switched to VECTOR
    // calls turnOnVectorHybrid. Any tile value other than RASTER or VECTOR turns both families
    // off.
    MapLayersType mapLayersType = getMapLayersType();
    switch(mapTilesType) {
      case RASTER: {
        applyRasterLayers(mapLayersType);
        break;
      }
      case VECTOR: {
        applyVectorLayers(mapLayersType);
        break;
      }
      default: {
        disableAllTiles();
        break;
      }
    }
  }

  @Override
  public MapLayersType getMapLayersType() {
    return MapLayersType.fromString(this.nativeMapView.getMapLayersType());
  }

  @Override
  public MapTilesType getMapTilesType() {
    return MapTilesType.fromString(this.nativeMapView.getMapTilesType());
  }

  private void applyRasterLayers(MapLayersType value) {
    switch (value) {
      case NONE:
        this.nativeMapView.turnOnRasterNone();
        break;
      case LABELS:
        this.nativeMapView.turnOnRasterLabels();
        break;
      case HYBRID:
        this.nativeMapView.turnOnRasterHybrid();
        break;
      case BASIC:
        // BASIC maps to the plain raster switch, which has no layer suffix.
        this.nativeMapView.turnOnRaster();
        break;
    }
  }

  private void applyVectorLayers(MapLayersType value) {
    switch (value) {
      case NONE:
        this.nativeMapView.turnOnVectorNone();
        break;
      case LABELS:
        this.nativeMapView.turnOnVectorLabels();
        break;
      case HYBRID:
        this.nativeMapView.turnOnVectorHybrid();
        break;
      case BASIC:
        this.nativeMapView.turnOnVector();
        break;
    }
  }

  private void disableAllTiles() {
    this.nativeMapView.turnOffRaster();
    this.nativeMapView.turnOffVector();
  }

}
