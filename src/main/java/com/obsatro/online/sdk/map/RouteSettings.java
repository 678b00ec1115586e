/*
 * Manages routes made from RouteBuilder: adding, listing and clearing them, showing an overview of
 * all routes or one, and restyling, raising or finding a route by id. It also handles route click
 * listeners. It extends the map tap listener and Persistable, so routes can receive taps and be
 * saved and restored with the view state.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Routes of the map and their click listeners.
 */
public interface RouteSettings extends TomtomMapCallback.OnMapTapListener, Persistable {

    Route addRoute(RouteBuilder routeBuilder);

    List<Route> getRoutes();

    void clearRoute();

    void displayRoutesOverview();

    void displayRouteOverview(long routeId);

    void updateRouteStyle(long routeId, RouteStyle routeStyle);

    void bringRouteToFront(long routeId);

    Optional<Route> findRouteByID(long id);

    void addOnRouteClickListener(TomtomMapCallback.OnRouteClickListener listener);

    void removeOnRouteClickListener(TomtomMapCallback.OnRouteClickListener listener);

    void removeOnRouteClickListeners();
}
