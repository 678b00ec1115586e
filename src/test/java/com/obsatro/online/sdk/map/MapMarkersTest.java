/*
 * Exercises markers on a TomtomMap hosted through MapJobBase, checking each one both on the SDK
 * side (lookups, selection, settings) and in renderer.markers, where the drawn NativeMap.Marker
 * entries are keyed by marker id. Every test first places the camera with camera(lat, lon, zoom).
 * It then drives the map with taps, long-press drags and idle periods, and compares screen points
 * got from at(...) with what the map reports. Balloons are checked against the marker's projected
 * point and icon height, drags against a 50-pixel move, and clustering against a zoom-in after a
 * tap.
 */
package com.obsatro.online.sdk.map;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obsatro.online.sdk.common.location.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.maps.NativeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Markers: icons, balloons, selection by tap, dragging, clustering and removal, on the host screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MapMarkersTest extends MapJobBase {

    /**
     * Shared position for the main marker in every test, so taps and drags can aim at
     * at(AMSTERDAM).
     */
    private static final LatLng AMSTERDAM = new LatLng(52.37, 4.89);

    @Test
    public void markersGetTheirIconsAndABalloonThatFollowsTheMap() {
        camera(52.37, 4.89, 12);
        Marker pin = map.addMarker(new MarkerBuilder(AMSTERDAM).tag("pin")
                .icon(Icon.Factory.fromResources(host.get(), R.drawable.vpin_icon))
                .markerBalloon(new SimpleMarkerBalloon("Central station")));
        Marker drawn = map.addMarker(new MarkerBuilder(new LatLng(52.36, 4.88))
                .icon(Icon.Factory.fromDrawable("post", ContextCompat.getDrawable(host.get(), R.drawable.post))));
        Marker asset = map.addMarker(new MarkerBuilder(new LatLng(52.37, 4.87))
                .icon(Icon.Factory.fromAssets(host.get(), "map_pin.png")));
        Marker plain = map.addMarker(new MarkerBuilder(new LatLng(52.38, 4.90)));

        // Each added marker, with or without an icon, gets its own native entry.
        assertEquals(4, renderer.markers.size());
        NativeMap.Marker drawnPin = renderer.markers.get(pin.getId());
        assertEquals("id" + R.drawable.vpin_icon, drawnPin.icon);
        assertEquals(96, drawnPin.width);
        assertEquals("post", renderer.markers.get(drawn.getId()).icon);
        assertEquals("map_pin.png", renderer.markers.get(asset.getId()).icon);
        assertEquals(32, renderer.markers.get(asset.getId()).height);
        assertEquals("id" + R.drawable.ic_markedlocation, renderer.markers.get(plain.getId()).icon);
        assertSame(pin, map.findMarkerByTag("pin").get());
        assertSame(drawn, map.findMarkerByID(drawn.getId()).get());
        // Lookup by position is given the exact LatLng the marker was built with.
        assertSame(plain, map.findMarkerByPosition(new LatLng(52.38, 4.90)).get());

        pin.select();
        idle(100);
        // The balloon is looked up inside the map view's balloon layer, and its text child carries
        // the SimpleMarkerBalloon text.
        ViewGroup balloons = mapView.findViewById(R.id.marker_balloons_layer);
        TextView balloon = balloons.findViewById(R.id.text);
        assertEquals("Central station", balloon.getText().toString());
        assertBalloonAbove(pin, balloons);

        // After a pan the balloon must still sit over the marker, so it tracks the map rather than
        // staying at its first screen place.
        map.moveMapBy(40, 30, 0);
        idle(100);
        assertBalloonAbove(pin, balloons);

        pin.deselect();
        // Deselecting takes the balloon view out of the layer altogether, not just hiding it.
        assertEquals(0, balloons.getChildCount());
    }

    /**
     * Checks within one pixel that the view is centred on the marker's x and that its bottom edge
     * is the icon's height above the marker's point. For example, a marker at (200, 300) with a
     * 40-pixel icon and a 120 by 60 view needs getX 140 and getY 200.
     */
    private void assertBalloonAbove(Marker marker, View balloon) {
        PointF p = at(marker.getPosition());
        assertEquals(p.x, balloon.getX() + balloon.getWidth() / 2f, 1);
        assertEquals(p.y - marker.getIconHeight(), balloon.getY() + balloon.getHeight(), 1);
    }

    @Test
    public void aTapSelectsTheMarkerUnderTheFingerAndATapBesideDeselects() {
        camera(52.37, 4.89, 12);
        Marker pin = map.addMarker(new MarkerBuilder(AMSTERDAM).markerBalloon(new SimpleMarkerBalloon("Here")));
        List<Marker> clicked = new ArrayList<>();
        map.addOnMarkerClickListener(clicked::add);

        PointF p = at(AMSTERDAM);
        // Ten pixels above the anchor lands on the icon, which is drawn above the anchor point;
        // that tap fires one click and selects the marker.
        tap(new PointF(p.x, p.y - 10));
        assertEquals(1, clicked.size());
        assertTrue(pin.isSelected());

        // A tap 100 pixels right and down misses the marker: it deselects without adding a click
        // event.
        tap(new PointF(p.x + 100, p.y + 100));
        assertFalse(pin.isSelected());
        assertEquals(1, clicked.size());
    }

    @Test
    public void aLongPressDragsADraggableMarker() {
        camera(52.37, 4.89, 12);
        Marker under = map.addMarker(new MarkerBuilder(AMSTERDAM).draggable(true));
        Marker pin = map.addMarker(new MarkerBuilder(AMSTERDAM).draggable(true));
        List<String> events = new ArrayList<>();
        map.addOnMarkerDragListener(new TomtomMapCallback.OnMarkerDragListener() {
            @Override
            public void onStartDragging(Marker marker) {
                events.add("start");
            }

            @Override
            public void onDragging(Marker marker) {
                events.add("drag");
            }

            @Override
            public void onStopDragging(Marker marker) {
                events.add("stop");
            }
        });
        PointF p = at(AMSTERDAM);
        LatLng center = map.getCenterOfMap();
        longPressAndDrag(new PointF(p.x, p.y - 10), 50, 0);

        PointF now = at(pin.getPosition());
        // The marker follows the finger's 50-pixel move: with p.x at 300, now.x must be 350 within
        // one pixel, and y must be unchanged.
        assertEquals(p.x + 50, now.x, 1);
        assertEquals(p.y, now.y, 1);
        NativeMap.Marker drawn = renderer.markers.get(pin.getId());
        // The drawn native marker must carry the same new longitude as the SDK marker.
        assertEquals(pin.getPosition().getLongitude(), drawn.longitude, 1e-9);
        // Only the first and last events are fixed; how many "drag" events come between depends on
        // the drag's steps.
        assertEquals("start", events.get(0));
        assertEquals("stop", events.get(events.size() - 1));
        assertEquals(center.getLongitude(), map.getCenterOfMap().getLongitude(), 1e-6);
        // of two markers at one place, the one drawn on top moves (the one a tap there selects)
        assertEquals(AMSTERDAM, under.getPosition());

        // a long press on a marker that can't be dragged leaves nothing that a later drag from an
        // empty spot could move, once the marker is made draggable
        LatLng fixed = new LatLng(52.36, 4.87);
        Marker still = map.addMarker(new MarkerBuilder(fixed).draggable(false));
        PointF s = at(fixed);
        longPressAndDrag(new PointF(s.x, s.y - 10), 50, 0);
        still.markAsDraggable();
        longPressAndDrag(new PointF(s.x + 100, s.y + 100), 50, 0);
        assertEquals(fixed, still.getPosition());
    }

    @Test
    public void clusteredMarkersSplitOnATapAndRemovalClearsThem() {
        // Zoom 10 keeps the two markers, 0.001 degrees apart, close on screen so that clustering
        // can merge them.
        camera(52.37, 4.89, 10);
        Marker a = map.addMarker(new MarkerBuilder(AMSTERDAM).shouldCluster(true).tag("a"));
        map.addMarker(new MarkerBuilder(new LatLng(52.371, 4.891)).shouldCluster(true));
        // Clustering is switched on after both markers exist, so markers already on the map must
        // be grouped.
        map.getMarkerSettings().setMarkersClustering(true);
        tap(at(AMSTERDAM));
        assertFalse(a.isSelected());
        idle(1200);
        assertTrue(map.getZoomLevel() > 10);

        // With clustering off, the same tap hits a single marker, and exactly one marker is
        // reported as selected.
        map.getMarkerSettings().setMarkersClustering(false);
        tap(at(AMSTERDAM));
        assertEquals(1, map.getMarkerSettings().getSelectedMarker().size());
        // Removal by tag must drop the marker both from the SDK's list and from the renderer.
        map.removeMarkerByTag("a");
        assertEquals(1, map.getMarkers().size());
        assertEquals(1, renderer.markers.size());
        map.removeMarkers();
        assertEquals(0, renderer.markers.size());
        assertTrue(map.getMarkers().isEmpty());
    }
}
