/*
 * Balloon model holding either a list of incident flows or a list of incident POIs. Each static
 * factory copies the given list into a new ArrayList and leaves the other list null. isPois lets
 * the view adapter choose which list to display.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.traffic.TrafficIncidentFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentPoi;

import java.util.ArrayList;
import java.util.List;

public class TrafficIncidentsMapBalloon extends BaseMarkerBalloon {

    private static final long serialVersionUID = 5345690093636216031L;

    private List<TrafficIncidentFlow> flows;
    private List<TrafficIncidentPoi> pois;

    /**
     * The list is copied, so later changes to the caller's list do not reach the balloon. A null
     * list throws NullPointerException from the ArrayList constructor.
     */
    public static TrafficIncidentsMapBalloon ofFlows(final List<TrafficIncidentFlow> list) {
        TrafficIncidentsMapBalloon result = new TrafficIncidentsMapBalloon();
        result.flows = new ArrayList<>(list);
        return result;
    }

    public static TrafficIncidentsMapBalloon ofPois(final List<TrafficIncidentPoi> list) {
        TrafficIncidentsMapBalloon result = new TrafficIncidentsMapBalloon();
        result.pois = new ArrayList<>(list);
        return result;
    }

    /**
     * Package-private check used to choose the POI path. It is false when the balloon was built by
     * ofFlows, leaving pois null, or from an empty POI list.
     */
    boolean isPois() {
        return pois != null && !pois.isEmpty();
    }

    public List<TrafficIncidentFlow> getFlows() {
        return flows;
    }

    public List<TrafficIncidentPoi> getPois() {
        return pois;
    }
}
