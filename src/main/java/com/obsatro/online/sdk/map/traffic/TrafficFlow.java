package com.obsatro.online.sdk.map.traffic;

import com.google.common.base.Optional;

import java.io.Serializable;

/**
 * Class keeps basic information about traffic flow
 */
public class TrafficFlow implements Serializable{

    /**
     * Fixed so serialized instances stay readable while the class layout keeps the same fields.
     */
    private static final long serialVersionUID = 1145857320338775173L;

    /**
     * true - current free-flow speed is on a toll road
     * false - current free-flow speed is on a non toll road
     */
    protected Optional<Boolean> isTollRoad = Optional.absent();

    /**
     * Type of the road
     */
    protected Optional<String> roadType = Optional.absent();

    /**
     * Function returns Traffic level value that represents the difference between the roadwide
     * road closure speed and the value of current free-flow speed expressed as miles per hour.
     */
    protected Optional<Double> trafficLevel = Optional.absent();

    /**
     * Road traffic coverage
     */
    protected Optional<String> trafficRoadCoverage = Optional.absent();

    /**
     * Travel modes which are used for calculating the ETA from current position to destination point.
     */
    protected Optional<String> travelMode = Optional.absent();

    /**
     * See {@link #isTollRoad}
     */
    public Optional<Boolean> getIsTollRoad() {
        return isTollRoad;
    }

    /**
     * See {@link #roadType}
     */
    public Optional<String> getRoadType() {
        return roadType;
    }

    /**
     * See {@link #trafficLevel}
     */
    public Optional<Double> getTrafficLevel() {
        return trafficLevel;
    }

    /**
     * See {@link #trafficRoadCoverage}
     */
    public Optional<String> getTrafficRoadCoverage() {
        return trafficRoadCoverage;
    }

    /**
     * See {@link #travelMode}
     */
    public Optional<String> getTravelMode() {
        return travelMode;
    }

    /**
     * See {@link #isTollRoad}
     */
    void setIsTollRoad(boolean tollRoad) {
        this.isTollRoad = Optional.fromNullable(tollRoad);
    }

    /**
     * See {@link #roadType}
     */
    void setRoadType(String roadType) {
        this.roadType = Optional.fromNullable(roadType);
    }

    /**
     * See {@link #trafficLevel}
     */
    void setTrafficLevel(double trafficLevel) {
        // A boxed double is never null, so this always makes the value present, including zero or
        // NaN.
        this.trafficLevel = Optional.fromNullable(trafficLevel);
    }

    /**
     * See {@link #trafficRoadCoverage}
     */
    void setTrafficRoadCoverage(String trafficRoadCoverage) {
        this.trafficRoadCoverage = Optional.fromNullable(trafficRoadCoverage);
    }

    /**
     * See {@link #travelMode}
     */
    void setTravelMode(String travelMode) {
        this.travelMode = Optional.fromNullable(travelMode);
    }
}
