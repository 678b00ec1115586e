/*
 * Checks overlays and routes on the host screen against the renderer record from MapJobBase, whose
 * shapes, routes and icons maps mirror what the map draws. Overlays are built with the circle,
 * polygon and polyline builders, tapped through click listeners for each kind, and removed one at
 * a time, by tag and all at once. Routes are added with RouteBuilder and a RouteStyleBuilder
 * style, restyled by id, fitted in overview, tapped where two cross and cleared. assertShows
 * compares the camera against getZoomLevelForBounds and the visible bounds for a box.
 */
package com.obsatro.online.sdk.map;

import android.graphics.Color;
import android.graphics.PointF;

import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.maps.NativeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Overlays and routes on the host screen: added, drawn, tapped, restyled, shown in overview and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class MapShapesTest extends MapJobBase {

    private static final LatLng CENTRE = new LatLng(52.37, 4.89);

    @Test
    public void overlaysAreTappedAndRemovedOneByOneByTagOrAll() {
        camera(52.37, 4.89, 11);
        OverlaySettings overlays = map.getOverlaySettings();
        Overlay circle = overlays.addOverlay(CircleBuilder.create().position(CENTRE).radius(200).fill(true)
                .color(Color.RED).tag("zone").build());
        Overlay square = overlays.addOverlay(PolygonBuilder.create().tag("zone").coordinates(Arrays.asList(
                new LatLng(52.38, 4.90), new LatLng(52.38, 4.92), new LatLng(52.36, 4.92), new LatLng(52.36, 4.90))).build());
        Overlay line = overlays.addOverlay(PolylineBuilder.create().width(4)
                .coordinate(new LatLng(52.33, 4.85)).coordinate(new LatLng(52.33, 4.87)).build());
        assertEquals(3, renderer.shapes.size());

        List<Overlay> tapped = new ArrayList<>();
        List<Overlay> polygonsToo = new ArrayList<>();
        TomtomMapCallback.OnPolygonClickListener polygons = tapped::add;
        map.addOnCircleClickListener(tapped::add);
        map.addOnPolygonClickListener(polygons);
        map.addOnPolygonClickListener(polygonsToo::add);
        map.addOnPolylineClickListener(tapped::add);
        // The four taps hit the circle's centre, the inside of the square, a point on the line and
        // a place outside all three. The last adds nothing, so tapped lists circle, square, line
        // in that order, and the square tap also reaches polygonsToo.
        tap(at(CENTRE));
        tap(at(new LatLng(52.37, 4.91)));
        tap(at(new LatLng(52.33, 4.86)));
        tap(at(new LatLng(52.39, 4.85)));
        assertEquals(Arrays.asList(circle, square, line), tapped);

        // removing one polygon listener leaves the other
        map.removeOnPolygonClickListener(polygons);
        // After the removal the square tap reaches only polygonsToo: tapped stays at 3 and
        // polygonsToo grows to 2.
        tap(at(new LatLng(52.37, 4.91)));
        assertEquals(3, tapped.size());
        assertEquals(2, polygonsToo.size());

        overlays.removeOverlay(line);
        assertEquals(2, renderer.shapes.size());
        overlays.removeOverlayByTag("zone");
        assertTrue(renderer.shapes.isEmpty());
        assertTrue(overlays.getOverlays().isEmpty());
        // A removed overlay can be added again, and removeOverlays clears it from both the
        // renderer and the list.
        overlays.addOverlay(line);
        overlays.removeOverlays();
        assertTrue(renderer.shapes.isEmpty());
        assertTrue(overlays.getOverlays().isEmpty());
    }

    @Test
    public void routesAreDrawnRestyledShownInOverviewTappedAndCleared() {
        camera(52.37, 4.89, 8);
        LatLng start = new LatLng(52.30, 4.70);
        LatLng end = new LatLng(52.40, 4.90);
        Icon flag = Icon.Factory.fromResources(host.get(), R.drawable.post);
        Route first = map.addRoute(new RouteBuilder(Arrays.asList(start, end)).startIcon(flag).endIcon(flag)
                .style(RouteStyleBuilder.create().withWidth(3).withFillColor(Color.RED).build()));
        Route second = map.addRoute(new RouteBuilder(Arrays.asList(new LatLng(52.45, 4.70), new LatLng(52.25, 4.90))));
        // renderer.routes is keyed by int while Route ids are long, so the id is cast.
        NativeMap.Route drawn = renderer.routes.get((int) first.getId());
        assertEquals(flag.getName(), drawn.startIcon);
        // The start icon is registered in the renderer's icon map as well as named on the route.
        assertTrue(renderer.icons.containsKey(flag.getName()));
        assertEquals(3, drawn.width, 0);
        assertEquals(Color.RED, drawn.fillColor);

        map.updateRouteStyle(first.getId(), RouteStyleBuilder.create().withWidth(6).withFillColor(Color.BLUE).build());
        // updateRouteStyle changes the drawn route in place: drawn, fetched before, now shows
        // width 6 and blue.
        assertEquals(6, drawn.width, 0);
        assertEquals(Color.BLUE, drawn.fillColor);

        map.displayRouteOverview(first.getId());
        idle(20);
        // The first route's ends, 52.30, 4.70 and 52.40, 4.90, give a top-left of 52.40, 4.70 and
        // a bottom-right of 52.30, 4.90.
        assertShows(new LatLng(52.40, 4.70), new LatLng(52.30, 4.90));
        map.displayRoutesOverview();
        idle(20);
        // Across both routes the latitudes run from 52.25 to 52.45 and the longitudes from 4.70 to
        // 4.90.
        assertShows(new LatLng(52.45, 4.70), new LatLng(52.25, 4.90));

        // where the two cross, a tap goes to the one drawn on top
        List<Route> tapped = new ArrayList<>();
        map.addOnRouteClickListener(tapped::add);
        PointF a = at(start);
        PointF b = at(end);
        // Both routes have the midpoint 52.35, 4.80, so the screen midpoint of the first route's
        // ends is taken as lying on both lines.
        PointF crossing = new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
        tap(crossing);
        map.bringRouteToFront(first.getId());
        tap(crossing);
        // The first tap goes to second, added later and so drawn on top; after bringRouteToFront
        // the same point goes to first.
        assertEquals(Arrays.asList(second, first), tapped);

        map.clearRoute();
        assertTrue(renderer.routes.isEmpty());
        assertTrue(map.getRoutes().isEmpty());
    }

    /** The camera shows the box just: the box is on screen, at the zoom that fits it. */
    private void assertShows(LatLng topLeft, LatLng bottomRight) {
        // The zoom must equal getZoomLevelForBounds to 1e-6, and the box is shrunk by 1e-6 degrees
        // on each side before the contains check, so corners lying exactly on the screen edge
        // still count.
        assertEquals(map.getZoomLevelForBounds(topLeft, bottomRight), map.getZoomLevel(), 1e-6);
        assertTrue(map.getCurrentBounds().contains(new BoundingBox(
                new LatLng(topLeft.getLatitude() - 1e-6, topLeft.getLongitude() + 1e-6),
                new LatLng(bottomRight.getLatitude() + 1e-6, bottomRight.getLongitude() - 1e-6))));
    }
}
