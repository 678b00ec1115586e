/*
 * Declares the traffic settings handed out by the map. They turn flow and incidents on and off in
 * vector or raster form, report which form and style is enabled, and handle taps through listeners
 * and balloons. The interface also extends the map-changed listener, the map-tap listener and
 * Persistable, so an implementation is itself fed map changes and taps.
 */
package com.obsatro.online.sdk.map;

/**
 * Traffic flow and traffic incidents: switching them, their state, tapping them and their balloons.
 */
public interface TrafficSettings extends TomtomMapCallback.OnMapChangedListener,
        TomtomMapCallback.OnMapTapListener, Persistable {

    /**
     * The two deprecated no-argument flow turn-ons sit beside forms that take a vector or raster
     * flow type.
     */
    @Deprecated
    void turnOnVectorTrafficFlowTiles();

    @Deprecated
    void turnOnRasterTrafficFlowTiles();

    void turnOnVectorTrafficFlowTiles(TrafficFlowType.VectorTrafficFlowType trafficFlowTilesStyle);

    void turnOnRasterTrafficFlowTiles(TrafficFlowType.RasterTrafficFlowType trafficFlowTilesStyle);

    void turnOnVectorTrafficIncidents();

    void turnOnRasterTrafficIncidents();

    void turnOffTrafficFlowTiles();

    /**
     * Flow and incidents are switched separately; turnOffTraffic covers both in one call.
     */
    void turnOnTrafficFlowTiles();

    void turnOffTrafficIncidents();

    void turnOnTrafficIncidents();

    void turnOffTraffic();

    /**
     * The margin is given in pixels, not in map units.
     */
    void setMarginAroundTouchedPointPx(int pixels);

    boolean isTrafficFlowEnabled();

    boolean isTrafficVectorFlowEnabled();

    boolean isTrafficRasterFlowEnabled();

    boolean isTrafficIncidentsEnabled();

    /**
     * Vector and raster flow each report their own style type.
     */
    TrafficFlowType.VectorTrafficFlowType getTrafficVectorFlowStyle();

    TrafficFlowType.RasterTrafficFlowType getTrafficRasterFlowStyle();

    void setOnTrafficFlowClickListener(OnTrafficFlowClickListener onTrafficFlowClickListener);

    void setOnTrafficIncidentsClickListener(OnTrafficIncidentsClickListener onTrafficIncidentsClickListener);

    /**
     * Balloon adapters are typed by balloon class. A TrafficFlowMapBalloon holds its own copy of
     * the list of flows it was given.
     */
    void setTrafficFlowBalloonViewAdapter(MapBalloonViewAdapter<TrafficFlowMapBalloon> trafficFlowBalloonAdapter);

    void setTrafficIncidentsBalloonViewAdapter(MapBalloonViewAdapter<TrafficIncidentsMapBalloon> trafficIncidentsBalloonViewAdapter);

    void showTrafficFlowBalloon(MapPoint location, TrafficFlowMapBalloon trafficFlowMapBalloon);

    void showTrafficIncidentBalloon(MapPoint location, TrafficIncidentsMapBalloon trafficIncidentsMapBalloon);

    /**
     * One dismiss call covers both the flow and the incident balloon.
     */
    void dismissTrafficBalloon();
}
