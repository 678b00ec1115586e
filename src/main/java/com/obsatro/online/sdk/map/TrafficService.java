/*
 * Offers two ways to turn each traffic layer on. One takes an explicit tiles type, plus a style
 * name for flow, and returns nothing. The other takes no arguments and reports its outcome as a
 * Try of Boolean, as turning off does.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.map.model.TrafficFlowTilesType;
import com.obsatro.online.sdk.map.model.TrafficIncidentsTilesType;

/**
 * Switches the traffic flow and traffic incidents layers of the map on and off.
 */
interface TrafficService {

    void turnOnTrafficFlow(TrafficFlowTilesType type, String styleName);

    Try<Boolean> turnOnTrafficFlow();

    Try<Boolean> turnOffTrafficFlow();

    void turnOnTrafficIncidents(TrafficIncidentsTilesType type);

    Try<Boolean> turnOnTrafficIncidents();

    Try<Boolean> turnOffTrafficIncidents();

    boolean isTrafficFlowEnabled();

    /**
     * Flow can be asked about in general or for one tiles type, while incidents have only the
     * general check.
     */
    boolean isTrafficFlowEnabled(TrafficFlowTilesType type);

    boolean isTrafficIncidentsEnabled();

    /**
     * Vector and raster flow styles are returned as plain style name strings.
     */
    String getVectorTrafficFlowStyle();

    String getRasterTrafficFlowStyle();
}
