package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.traffic.TrafficFlow;

import java.util.List;

/**
 * Gets the tapped point and every traffic flow found there.
 */
public interface OnTrafficFlowClickListener {

    /**
     * @return true when the tap was handled
     */
    boolean onTrafficFlowClick(MapPoint point, List<TrafficFlow> trafficFlows);
}
