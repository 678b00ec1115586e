/*
 * Serializable record of the currently selected traffic balloon and the point where it was
 * selected. Each model constructor sets exactly one of the two balloon fields, leaving the other
 * null. It also stores the runtime class name of the balloon that was set in selectedType. The
 * fields are package-private, so code in this package can read and set them directly as well as
 * through the accessors.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;

public class TrafficSelectedState implements Serializable {

    private static final long serialVersionUID = -8900499307473761355L;

    TrafficFlowMapBalloon flowMapBalloon;

    TrafficIncidentsMapBalloon incidentsMapBalloon;

    LatLng selectedTrafficPoint;

    String selectedType;

    public TrafficFlowMapBalloon getFlowMapBalloon() {
        return flowMapBalloon;
    }

    public void setFlowMapBalloon(TrafficFlowMapBalloon flowMapBalloon) {
        this.flowMapBalloon = flowMapBalloon;
    }

    public TrafficIncidentsMapBalloon getIncidentsMapBalloon() {
        return incidentsMapBalloon;
    }

    public void setIncidentsMapBalloon(TrafficIncidentsMapBalloon incidentsMapBalloon) {
        this.incidentsMapBalloon = incidentsMapBalloon;
    }

    public LatLng getSelectedTrafficPoint() {
        return selectedTrafficPoint;
    }

    public void setSelectedTrafficPoint(LatLng selectedTrafficPoint) {
        this.selectedTrafficPoint = selectedTrafficPoint;
    }

    public TrafficSelectedState() {
        // Public default constructor
    }

    /**
     * mapPoint and model must be non-null, because both are dereferenced. Since getClass() is the
     * runtime class, a subclass of the balloon stores the subclass name in selectedType.
     */
    public TrafficSelectedState(MapPoint mapPoint, TrafficFlowMapBalloon model) {
        this.selectedTrafficPoint = mapPoint.getPosition();
        flowMapBalloon = model;
        selectedType = flowMapBalloon.getClass().getName();
    }

    public TrafficSelectedState(MapPoint mapPoint, TrafficIncidentsMapBalloon model) {
        this.selectedTrafficPoint = mapPoint.getPosition();
        incidentsMapBalloon = model;
        selectedType = incidentsMapBalloon.getClass().getName();
    }
}
