package com.obsatro.online.sdk.map.traffic;

import com.google.common.base.Optional;

/**
 * Class keeps basic information about traffic incidents
 */
public abstract class BaseTrafficIncident extends TrafficIncident {

    /**
     * Every field starts absent and only becomes present once its setter runs, so absent means
     * never set.
     */
    private Optional<Long> id = Optional.absent();

    private Optional<String> roadType = Optional.absent();

    private Optional<Boolean> isLeftHandTraffic = Optional.absent();

    private Optional<Integer> magnitude = Optional.absent();

    private Optional<String> trafficRoadCoverage = Optional.absent();

    /**
     * Returns an id of the traffic incident
     *
     * @return id of the traffic incident
     */
    @Deprecated
    public Optional<Long> getId() {
        return id;
    }

    /**
     * @return type of the road
     */
    public Optional<String> getRoadType() {
        return roadType;
    }

    /**
     * @return true if traffic incident is on road, where vehicles are driving left
     */
    public Optional<Boolean> getIsLeftHandTraffic() {
        return isLeftHandTraffic;
    }

    /**
     * @return the degree of the traffic incident
     */
    public Optional<Integer> getMagnitude() {
        return magnitude;
    }

    /**
     * @return a value describing the road traffic coverage
     */
    public Optional<String> getTrafficRoadCoverage() {
        return trafficRoadCoverage;
    }

    /**
     * The primitive argument is boxed and never null, so after this call the value is always
     * present.
     */
    protected void setId(long id) {
        this.id = Optional.fromNullable(id);
    }

    protected void setRoadType(String roadType) {
        this.roadType = Optional.fromNullable(roadType);
    }

    /**
     * The primitive argument is boxed and never null, so after this call the value is always
     * present.
     */
    protected void setIsLeftHandTraffic(boolean leftHandTraffic) {
        this.isLeftHandTraffic = Optional.fromNullable(leftHandTraffic);
    }

    protected void setMagnitude(int magnitude) {
        this.magnitude = Optional.fromNullable(magnitude);
    }

    /**
     * A null string leaves the value absent instead of storing null.
     */
    protected void setTrafficRoadCoverage(String trafficRoadCoverage) {
        this.trafficRoadCoverage = Optional.fromNullable(trafficRoadCoverage);
    }
}
