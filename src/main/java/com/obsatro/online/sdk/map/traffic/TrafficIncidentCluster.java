package com.obsatro.online.sdk.map.traffic;

import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;

/**
 * TrafficIncidentCluster class represents information about grouped traffic trafficIncidents. Such cluster
 * is displayed as one icon with number or TT logo. The number indicates how many incidents are in
 * an aggregated group.
 */
public class TrafficIncidentCluster extends TrafficIncident implements Serializable {

    private static final long serialVersionUID = 7167008457536965311L;

    /**
     * Description of traffic incident cluster
     */
    protected Optional<String> description = Optional.absent();

    /**
     * Id of cluster
     */
    protected Optional<Integer> clusterId = Optional.absent();

    /**
     * Describes a traffic congestion that has occurred
     */
    protected Optional<Integer> iconCategory = Optional.absent();

    /**
     * Name of the icon
     */
    protected Optional<String> iconName = Optional.absent();

    /**
     * Coordinates of the cluster
     */
    protected Optional<LatLng> coordinates = Optional.absent();

    /**
     * Returns description of traffic incident cluster
     *
     * @return description of traffic incident cluster
     */
    public Optional<String> getDescription() {
        return description;
    }

    /**
     * Returns id of cluster
     *
     * @return id of cluster
     */
    public Optional<Integer> getClusterId() {
        return clusterId;
    }

    /**
     * Returns describes a traffic congestion that has occurred
     *
     * @return describes a traffic congestion that has occurred
     */

    public Optional<Integer> getIconCategory() {
        return iconCategory;
    }

    /**
     * Gets the name of the icon
     *
     * @return name of the icon
     */

    public Optional<String> getIconName() {
        return iconName;
    }

    /**
     * Gets the coordinates of the cluster
     *
     * @return coordinates of a traffic incident
     */
    public Optional<LatLng> getCoordinates() {
        return coordinates;
    }

    /**
     * Private setters are never called by the code here.
     */
    private void setDescription(String description) {
        this.description = Optional.fromNullable(description);
    }

    /**
     * A boxed int is never null, so once set the id is always present.
     */
    private void setClusterId(int clusterId) {
        this.clusterId = Optional.fromNullable(clusterId);
    }

    private void setIconCategory(int iconCategory) {
        this.iconCategory = Optional.fromNullable(iconCategory);
    }

    private void setIconName(String iconName) {
        this.iconName = Optional.fromNullable(iconName);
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
