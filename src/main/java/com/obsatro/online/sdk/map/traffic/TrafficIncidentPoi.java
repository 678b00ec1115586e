package com.obsatro.online.sdk.map.traffic;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;

/**
 * TrafficIncidentPoi class represents information about traffic trafficIncidents on POI - Reverse
 * Geocoding
 */
public class TrafficIncidentPoi extends BaseTrafficIncident implements Serializable {

    private static final long serialVersionUID = -3440269968467009538L;

    /**
     * Address of the reverse geocoded point
     */
    protected Optional<String> poiType = Optional.absent();

    /**
     * Delay caused by the traffic incident expressed as minutes. Absent if the delay is unknown.
     */
    protected Optional<Integer> delay = Optional.absent();

    /**
     * Description of traffic incident
     */
    protected Optional<String> description = Optional.absent();

    /**
     * The angular heading of the incident measured in degrees from north (positive Y axis) with increasing values
     * going clockwise
     */
    protected Optional<Double> heading = Optional.absent();

    /**
     * Describes a traffic congestion that has occurred
     */
    protected Optional<Integer> iconCategory = Optional.absent();

    /**
     * Name of the icon
     */
    protected Optional<String> iconName = Optional.absent();

    /**
     * Identifier of cluster. If traffic incident is cluster then the cluster contains incident with
     * the same id
     */
    protected Optional<Integer> clusterId = Optional.absent();

    /**
     * Coordinates of the POI
     */
    protected Optional<LatLng> coordinates = Optional.absent();

    /**
     * Returns an address of the reverse geocoded point
     *
     * @return an address of the reverse geocoded point
     */
    public Optional<String> getPoiType() {
        return poiType;
    }

    /**
     * Returns delay caused by the traffic incident expressed as minutes. Absent if the delay is
     * unknown.
     *
     * @return Delay caused by the traffic incident expressed as minutes. Absent if the delay is
     *         unknown.
     */
    public Optional<Integer> getDelay() {
        return delay;
    }

    /**
     * Returns description of traffic incident
     *
     * @return description of traffic incident
     */
    public Optional<String> getDescription() {
        return description;
    }

    /**
     * Returns angular heading of the incident measured in degrees from north (positive Y axis) with
     * increasing values going clockwise.
     *
     * @return angular heading of the incident measured in degrees from north (positive Y axis) with
     *         increasing values going clockwise.
     */
    public Optional<Double> getHeading() {
        return heading;
    }

    /**
     * Returns the describes a traffic congestion that has occurred
     *
     * @return the describes a traffic congestion that has occurred
     */

    public Optional<Integer> getIconCategory() {
        return iconCategory;
    }

    /**
     * Returns name of the icon
     *
     * @return name of the icon
     */
    public Optional<String> getIconName() {
        return iconName;
    }

    /**
     * Returns an identifier of cluster. If traffic incident is cluster then the cluster contains
     * incident with the same id
     *
     * @return an identifier of cluster. If traffic incident is cluster then the cluster contains
     *         incident with the same id
     */
    public Optional<Integer> getClusterId() {
        return clusterId;
    }

    /**
     * Returns the coordinates of the POI.
     *
     * @return coordinates of the POI
     */
    public Optional<LatLng> getCoordinates() {
        return coordinates;
    }

    void setPoiType(String poiType) {
        this.poiType = Optional.fromNullable(poiType);
    }

    /**
     * A boxed int is never null, so after this the delay is present even when zero.
     */
    void setDelay(int delay) {
        this.delay = Optional.fromNullable(delay);
    }

    void setDescription(String description) {
        this.description = Optional.fromNullable(description);
    }

    /**
     * A boxed double is never null, so this always makes the heading present.
     */
    void setHeading(double heading) {
        this.heading = Optional.fromNullable(heading);
    }

    void setIconCategory(int iconCategory) {
        this.iconCategory = Optional.fromNullable(iconCategory);
    }

    private void setIconName(String iconName) {
        this.iconName = Optional.fromNullable(iconName);
    }

    private void setClusterId(int clusterId) {
        this.clusterId = Optional.fromNullable(clusterId);
    }

    /**
     * A null coordinate leaves the value absent.
     */
    private void setCoordinates(LatLng coordinates) {
        this.coordinates = Optional.fromNullable(coordinates);
    }

    @Override
    public void accept(TrafficIncidentVisitor visitor) {
        visitor.visit(this);
    }
}
