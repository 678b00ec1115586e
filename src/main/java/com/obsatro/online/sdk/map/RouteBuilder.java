package com.obsatro.online.sdk.map;

import com.google.common.base.MoreObjects;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.model.LineCapType;
import com.obsatro.online.sdk.map.model.LineJoinType;

import java.io.Serializable;
import java.util.List;

/**
 * Describes a route to add with {@link TomtomMap#addRoute(RouteBuilder)}: its coordinates, the
 * icons at its start and end, its style and a tag.
 */
public class RouteBuilder {

    /**
     * Set by the route manager to the id the map gave the route.
     */
    long id;

    /**
     * Stored as passed, not copied, so later changes to the caller's list are seen here.
     */
    private final List<LatLng> coordinates;
    private Icon startIcon;
    private Icon endIcon;
    /**
     * Must not be set to null, because build() reads every value from it directly.
     */
    private RouteStyle routeStyle = RouteStyleBuilder.create().build();
    private Serializable tag;

    /**
     * Coordinates are the only required value; icons and tag stay null unless set.
     */
    public RouteBuilder(List<LatLng> coordinates) {
        this.coordinates = coordinates;
    }

    public RouteBuilder startIcon(Icon startIcon) {
        this.startIcon = startIcon;
        return this;
    }

    public RouteBuilder endIcon(Icon endIcon) {
        this.endIcon = endIcon;
        return this;
    }

    public RouteBuilder style(RouteStyle routeStyle) {
        this.routeStyle = routeStyle;
        return this;
    }

    /**
     * Serializable because it is handed to the route, which is itself Serializable.
     */
    public RouteBuilder tag(Serializable tag) {
        this.tag = tag;
        return this;
    }

    public long getId() {
        return id;
    }

    public List<LatLng> getCoordinates() {
        return coordinates;
    }

    public Icon getStartIcon() {
        return startIcon;
    }

    public Icon getEndIcon() {
        return endIcon;
    }

    public RouteStyle getRouteStyle() {
        return routeStyle;
    }

    /**
     * Reads id and tag at call time, so id must be set before this runs. Example: a style with
     * only width 5.0 gives width 5.0, both default colours, a solid line and round caps and joins.
     */
    RouteImpl build() {
        // Values the style leaves unset are the ones the map keeps by default.
        return new RouteImpl(id, tag, coordinates,
                MoreObjects.firstNonNull(routeStyle.getWidth(), 1.0),
                MoreObjects.firstNonNull(routeStyle.getFillColor(), RouteStyle.DEFAULT_ROUTE_FILL_COLOR),
                MoreObjects.firstNonNull(routeStyle.getOutlineColor(), RouteStyle.DEFAULT_ROUTE_OUTLINE_COLOR),
                MoreObjects.firstNonNull(routeStyle.getDashList(), RouteStyle.DEFAULT_DASH_LIST),
                MoreObjects.firstNonNull(routeStyle.getLineCapType(), LineCapType.ROUND),
                MoreObjects.firstNonNull(routeStyle.getLineJoinType(), LineJoinType.ROUND));
    }

    @Override
    public String toString() {
        // Id and icons are left out of the text.
        return MoreObjects.toStringHelper(this)
                .add("coordinates", coordinates)
                .add("routeStyle", routeStyle)
                .add("tag", tag)
                .toString();
    }
}
