package com.obsatro.online.sdk.map.traffic;

import java.io.Serializable;

/**
 * A traffic incident found at a point of the map: a cluster, a flow or a POI.
 */
public abstract class TrafficIncident implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void accept(TrafficIncidentVisitor visitor);
}
