/*
 * Mirrors the native routes drawn by MapViewController in a list of RouteImpl records and
 * dispatches route taps to click listeners. addRoute draws the route first to get its native id
 * and writes that id into the RouteBuilder. It then pushes the builder's style through the
 * controller and only then builds the record. Style updates, overview display and bring-to-front
 * are all addressed by that id. Taps resolve the ids under a screen point back to stored routes.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.callbacks.CallbackContainer;
import com.obsatro.online.sdk.common.callbacks.ListCallbackContainer;
import com.obsatro.online.sdk.common.location.LatLng;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implementation of {@link RouteSettings} interface
 */
class RouteManager implements RouteSettings {

    /**
     * Package-private container of route click listeners; onMapTap notifies all of them with the
     * first stored route that was hit.
     */
    CallbackContainer<TomtomMapCallback.OnRouteClickListener> routeClickCallbacks = new ListCallbackContainer<>();
    
    /**
     * Routes in insertion order, one RouteImpl per addRoute call.
     */
    private ArrayList<Route> routes = new ArrayList<>();

    private MapViewController mapViewController;

    public RouteManager(MapViewController mapViewController) {
        this.mapViewController = mapViewController;
    }

    @Override
    public void onMapLongTap(Float x, Float y) {
        // do nothing
    }

    @Override
    public Route addRoute(RouteBuilder routeBuilder) {
        Timber.v("addRoute(routeBuilder = " + routeBuilder + ")");

        // This must happen before applyRouteStyle and build, because both read the id from the
        // builder.
        routeBuilder.id =
                addNativeRoute(routeBuilder);

        applyRouteStyle(routeBuilder);

        RouteImpl route = routeBuilder.build();

        routes.add(route);

        return route;
    }

    private long addNativeRoute(RouteBuilder routeBuilder) {
        Timber.v("createNativeRoute(routeBuilder = " + routeBuilder + ")");
        // The route is drawn with the start and end icon names; iconName passes a missing icon as
        // an empty string.
        return mapViewController.addRoute(LatLng.toArray(routeBuilder.getCoordinates()),
                iconName(routeBuilder.getStartIcon()),
                iconName(routeBuilder.getEndIcon()));
    }

    private void applyRouteStyle(RouteBuilder routeBuilder) {
        // Only style properties set on the builder are sent; unset ones are not passed to the
        // controller.
        if(routeBuilder.getRouteStyle().getWidth() != null) {
            mapViewController.setRouteWidth(routeBuilder.getId(),
                    routeBuilder.getRouteStyle().getWidth());
        }

        if(routeBuilder.getRouteStyle().getFillColor() != null) {
            mapViewController.setRouteFillColor(routeBuilder.getId(),
                    routeBuilder.getRouteStyle().getFillColor());
        }

        if(routeBuilder.getRouteStyle().getOutlineColor() != null) {
            mapViewController.setRouteOutlineColor(routeBuilder.getId(),
                    routeBuilder.getRouteStyle().getOutlineColor());
        }

        if(routeBuilder.getRouteStyle().getDashList() != null) {
            mapViewController.setRouteDashArray(routeBuilder.getId(),
                    routeBuilder.getRouteStyle().getDashList());
        }

        if(routeBuilder.getRouteStyle().getLineCapType() != null) {
            mapViewController.setRouteCapType(routeBuilder.getId(),
                    routeBuilder.getRouteStyle().getLineCapType());
        }

        if(routeBuilder.getRouteStyle().getLineJoinType() != null) {
            mapViewController.setRouteJoinType(routeBuilder.getId(),
                    routeBuilder.getRouteStyle().getLineJoinType());
        }

        if(routeBuilder.getStartIcon() != null) {
            // Icons are registered with their scale cast to float.
            mapViewController.addIcon(routeBuilder.getStartIcon(), (float) routeBuilder.getStartIcon().getScale());
        }

        if(routeBuilder.getEndIcon() != null) {
            mapViewController.addIcon(routeBuilder.getEndIcon(), (float) routeBuilder.getEndIcon().getScale());
        }
    }

    @Override
    public List<Route> getRoutes() {
        // Returns the live list, not a copy, so caller changes alter what the manager tracks and
        // finds.
        return this.routes;
    }

    private String iconName(Icon icon) {
        if(icon == null) {
            return "";
        }
        return icon.getName();
    }

    @Override
    public void clearRoute() {
        Timber.v("clearRoute()");
        // The list is cleared before the controller removes the native routes.
        routes.clear();
        mapViewController.clearRoute();
    }

    @Override
    public void displayRoutesOverview() {
        Timber.v("displayRoutesOverview()");
        mapViewController.displayRoutesOverview();
    }

    @Override
    public void displayRouteOverview(long routeId){
        Timber.v("displayRouteOverview(routeId = " + routeId + ")");
        mapViewController.displayRouteOverview(routeId);
    }

    @Override
    public void updateRouteStyle(long routeId, RouteStyle routeStyle) {
        Timber.v("updateRouteStyle(routeId = " + routeId + ", routeStyle = " + routeStyle + ")");

        // The loop does not stop at the first match, so every route with this id is updated. All
        // six properties are sent, each taking the new value or, if that is null, the value stored
        // in the RouteImpl. Example: a style with only a fill colour changes the fill and re-sends
        // the other five stored values. The stored RouteImpl is not changed, so later fallbacks
        // still use the creation values. firstNonNull throws NullPointerException when both values
        // are null. The cast needs each stored route to be a RouteImpl.
        for (Route route : routes) {
            if (route.getId() == routeId) {
                mapViewController.setRouteFillColor(routeId,
                        MoreObjects.firstNonNull(routeStyle.getFillColor(), ((RouteImpl) route).getFillColor()));
                mapViewController.setRouteOutlineColor(routeId,
                        MoreObjects.firstNonNull(routeStyle.getOutlineColor(), ((RouteImpl) route).getOutlineColor()));
                mapViewController.setRouteWidth(routeId,
                        MoreObjects.firstNonNull(routeStyle.getWidth(), ((RouteImpl) route).getWidth()));
                mapViewController.setRouteDashArray(routeId,
                        MoreObjects.firstNonNull(routeStyle.getDashList(), ((RouteImpl) route).getDashList()));
                mapViewController.setRouteJoinType(routeId,
                        MoreObjects.firstNonNull(routeStyle.getLineJoinType(), ((RouteImpl) route).getJoinType()));
                mapViewController.setRouteCapType(routeId,
                        MoreObjects.firstNonNull(routeStyle.getLineCapType(), ((RouteImpl) route).getCapType()));
            }
        }
    }

    @Override
    public void bringRouteToFront(long routeId){
        Timber.v("bringRouteToFront(routeId = " + routeId + ")");
        mapViewController.bringRouteToFront(routeId);
    }

    @Override
    public Optional<Route> findRouteByID(long id) {
        Timber.v("findRouteByID(id = " + id + ")");
        for(Route route : routes) {
            if(route.getId() == id) {
                return Optional.of(route);
            }
        }
        return Optional.absent();
    }

    @Override
    public void onViewStateSave(MapState outBundle) {
        Timber.v("onViewStateSave()");
        // Saved as a copy; restore below adopts the saved list itself.
        outBundle.routes = new ArrayList<>(this.routes);
    }

    @Override
    public void onViewStateRestored(MapState savedState) {
        Timber.v("onViewStateRestored()");
        this.routes = savedState.routes;
    }

    @Override
    public void onMapTap(Float x, Float y) {
        Timber.v("onMapTap(x = " + x + ", y = " + y + ")");
        // The native ids of routes under the point; a null or empty result produces no click.
        List<Long> routes = mapViewController.getRoutesByScreenPoint(x, y);
        if (routes != null && !routes.isEmpty()) {
            for (Long  aLong : routes) {
                Optional<Route> findRouteByID = findRouteByID(aLong);
                if (findRouteByID.isPresent()) {
                    routeClickCallbacks.doOnEachCallback(input -> input.onRouteClick(findRouteByID.get()));
                    // Stops after the first id that matches a stored route, so overlapping routes
                    // give one click. Overlay taps, by contrast, report every hit.
                    break;
                }
            }
        }
    }

    @Override
    public void addOnRouteClickListener(TomtomMapCallback.OnRouteClickListener listener) {
        Timber.v("addOnRouteClickListener(listener = " + listener + ")");
        this.routeClickCallbacks.addCallback(listener);
    }

    @Override
    public void removeOnRouteClickListener(TomtomMapCallback.OnRouteClickListener listener) {
        Timber.v("removeOnRouteClickListener(listener = " + listener + ")");
        this.routeClickCallbacks.removeCallback(listener);
    }

    @Override
    public void removeOnRouteClickListeners() {
        Timber.v("removeOnRouteClickListeners()");
        this.routeClickCallbacks.removeAllCallbacks();
    }
}
