package com.obsatro.online.sdk.map.traffic;

import com.google.common.collect.ImmutableList;
import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * TrafficIncidentFlow class represents information about traffic trafficIncidents on road segments.
 */
public class TrafficIncidentFlow extends BaseTrafficIncident implements Serializable {

    private static final long serialVersionUID = 1203856510870390142L;

    /**
     * Starts empty, so a flow without added points returns an empty geometry list.
     */
    private List<LatLng> geometry = new ArrayList<>();

    /**
     * Gets a list containing all points of the incident on the road segment containing the incident
     * 
     * @return a list containing all points of the incident on the road segment containing the incident
     */
    public ImmutableList<LatLng> getGeometry() {
        // Returns a copy, so callers cannot change the stored points; a null entry would make
        // copyOf throw.
        return ImmutableList.copyOf(geometry);
    }

    /**
     * Points are appended in call order, which becomes the order of the geometry.
     */
    protected void addCoordinatesToGeometry(LatLng coordinates) {
        geometry.add(coordinates);
    }

    @Override
    public void accept(TrafficIncidentVisitor visitor) {
        visitor.visit(this);
    }
}
