/*
 * Default reaction to a tap on traffic flow. A tap with no flows closes any open traffic balloon
 * and reports false. Otherwise every selected marker is deselected, a balloon listing the tapped
 * flows is shown at the tap point, and true is reported.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.traffic.TrafficFlow;

import java.util.List;

import timber.log.Timber;

public class DefaultOnTrafficFlowClickListener implements OnTrafficFlowClickListener {

    private final TomtomMap tomtomMap;

    public DefaultOnTrafficFlowClickListener(TomtomMap tomtomMap) {
        this.tomtomMap = tomtomMap;
    }


    @Override
    public boolean onTrafficFlowClick(MapPoint mapPoint, List<TrafficFlow> flows) {
        if (flows.isEmpty()) {
            Timber.d("onTrafficFlowClick empty flow");
            tomtomMap.getTrafficSettings().dismissTrafficBalloon();
            return false;
        }

        for (Marker marker : tomtomMap.getMarkerSettings().getSelectedMarker()) {
            marker.deselect();
        }

        tomtomMap.getTrafficSettings()
                .showTrafficFlowBalloon(mapPoint, new TrafficFlowMapBalloon(flows));
        return true;
    }

}
