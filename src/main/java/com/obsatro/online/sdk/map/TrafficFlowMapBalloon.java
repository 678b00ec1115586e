package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.traffic.TrafficFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * Balloon content for a tap on the traffic flow: the flows found at the tapped point.
 */
public class TrafficFlowMapBalloon extends BaseMarkerBalloon {

    /**
     * Kept at 1 so stored balloons stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private List<TrafficFlow> list;

    public TrafficFlowMapBalloon(final List<TrafficFlow> list) {
        // Copies the list so later changes by the caller do not reach the balloon; a null list
        // throws.
        this.list = new ArrayList<>(list);
    }

    public List<TrafficFlow> getList() {
        return list;
    }
}
