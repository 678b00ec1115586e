/*
 * Receives taps on traffic incidents, split by kind, each with the tapped map point. Flow segments
 * and POIs arrive as lists, while a cluster arrives as a single object. Each method returns a
 * boolean.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.traffic.TrafficIncidentCluster;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentPoi;

import java.util.List;

public interface OnTrafficIncidentsClickListener {

    boolean onTrafficIncidentsFlowClick(MapPoint point, List<TrafficIncidentFlow> flows);

    boolean onTrafficIncidentsPoiClick(MapPoint point, List<TrafficIncidentPoi> pois);

    boolean onTrafficIncidentsClusterClick(MapPoint point, TrafficIncidentCluster cluster);
}
