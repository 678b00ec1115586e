/*
 * Takes TrafficIncident.accept calls, with one overload for each incident kind: cluster, flow or
 * POI.
 */
package com.obsatro.online.sdk.map.traffic;

public interface TrafficIncidentVisitor {

    void visit(TrafficIncidentCluster incident);

    void visit(TrafficIncidentFlow incident);

    void visit(TrafficIncidentPoi incident);
}
