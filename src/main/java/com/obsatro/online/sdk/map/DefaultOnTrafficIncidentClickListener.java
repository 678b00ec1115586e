/*
 * Default reaction to taps on traffic incidents. Each handler first deselects all selected markers
 * and then returns true. Flow taps show a balloon for the flows, or dismiss the open balloon when
 * the list is empty. POI taps always show a balloon. Cluster taps move the camera onto the tapped
 * point one zoom level closer and close any balloon.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.traffic.TrafficIncidentCluster;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentPoi;

import java.util.List;

import timber.log.Timber;

public class DefaultOnTrafficIncidentClickListener implements OnTrafficIncidentsClickListener {

    private final TomtomMap tomtomMap;

    public DefaultOnTrafficIncidentClickListener(TomtomMap tomtomMap) {
        this.tomtomMap = tomtomMap;
    }

    @Override
    public boolean onTrafficIncidentsFlowClick(MapPoint mapPoint,
            List<TrafficIncidentFlow> incidentsFlows) {

        Timber.d("incidents flow %s", incidentsFlows.size());
        disableAllMarkers();

        if (incidentsFlows.isEmpty()) {
            tomtomMap.getTrafficSettings().dismissTrafficBalloon();
        } else {
            tomtomMap.getTrafficSettings()
                    .showTrafficIncidentBalloon(mapPoint,
                                                TrafficIncidentsMapBalloon.ofFlows(incidentsFlows));
        }

        return true;
    }

    @Override
    public boolean onTrafficIncidentsPoiClick(MapPoint mapPoint,
            List<TrafficIncidentPoi> incidentsPois) {

        Timber.d("incidents poi %s", incidentsPois.size());
        disableAllMarkers();

        // Unlike the flow handler, this one does not check for an empty POI list, so a balloon is
        // built from whatever list arrives.
        tomtomMap.getTrafficSettings()
                .showTrafficIncidentBalloon(mapPoint,
                                            TrafficIncidentsMapBalloon.ofPois(incidentsPois));

        return true;
    }

    @Override
    public boolean onTrafficIncidentsClusterClick(MapPoint mapPoint,
            TrafficIncidentCluster incidentsCluster) {

        disableAllMarkers();

        tomtomMap.getUiSettings().setCameraPosition(
                CameraPosition.builder().focusPosition(mapPoint.getPosition())
                        .zoom(countNewZoom(incidentsCluster)).build()
        );
        tomtomMap.getTrafficSettings().dismissTrafficBalloon();

        return true;
    }

    /**
     * Example: at zoom level 12 the cluster click sets zoom 13, centred on the tapped position.
     */
    private double countNewZoom(TrafficIncidentCluster incidentsCluster) {
        double newZoom = tomtomMap.getZoomLevel() + 1;
        return newZoom;
    }

    /**
     * Iterates over the selected markers reported by the marker settings and deselects each one.
     */
    private void disableAllMarkers() {
        for (Marker marker : tomtomMap.getMarkerSettings().getSelectedMarker()) {
            marker.deselect();
        }
    }
}
