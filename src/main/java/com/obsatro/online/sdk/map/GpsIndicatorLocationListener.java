/*
 * Feeds each location update into the map's GPS position indicator.
 */
package com.obsatro.online.sdk.map;

import android.location.Location;

import com.google.common.base.Preconditions;
import com.obsatro.online.sdk.common.func.FuncUtils;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.location.LocationUpdateListener;

/**
 * Updates the map's GPS position indicator with every new location and shows it.
 */
class GpsIndicatorLocationListener implements LocationUpdateListener {

    private final TomtomMap tomtomMap;

    GpsIndicatorLocationListener(TomtomMap tomtomMap) {
        Preconditions.checkNotNull(tomtomMap);

        this.tomtomMap = tomtomMap;
    }

    /**
     * Passes the fix's coordinates, bearing, accuracy and time in one setLocation call, then calls
     * show. The indicator is therefore made visible again on every update, not only on the first.
     */
    @Override
    public void onLocationChanged(Location location) {
        FuncUtils.apply(tomtomMap.getGpsPositionIndicator(), positionIndicator -> {
            positionIndicator.setLocation(
                new LatLng(location),
                location.getBearing(),
                location.getAccuracy(),
                location.getTime());
            positionIndicator.show();
        });
    }
}
