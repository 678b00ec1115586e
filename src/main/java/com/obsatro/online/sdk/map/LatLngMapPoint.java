/*
 * Map point whose location is a fixed LatLng, given at construction and returned unchanged by
 * getPosition.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.location.LatLng;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class LatLngMapPoint implements MapPoint {

  private final LatLng position;

  @Override
  public LatLng getPosition() {
    return this.position;
  }

}
