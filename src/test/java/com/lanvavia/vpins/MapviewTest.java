package com.lanvavia.vpins;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.Mapview3tom;
import com.lanvavia.R;
import com.lanvavia.Vpinsearch;
import com.obsatro.online.sdk.map.MapFragment;
import com.obsatro.online.sdk.map.TomtomMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.maps.NativeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: the map button of a found vpin shows it on the map SDK's map, centred on it, its marker's balloon with its tag. */
@RunWith(RobolectricTestRunner.class)
public class MapviewTest {

    @Before
    public void server() throws Exception {
        // the map's render loop draws a frame each 16 ms of the looper's clock
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Called before each test, before the host starts and ben signs in.
        NativeMap.reset();
        AppHost.start();
        Vpins.signIn("ben", "ben123");
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void theVpinIsCentredWithItsTagInTheMarkersBalloon() {
        Vpinsearch search = SearchTest.search(Vpinsearch.class, "bread");
        Vpins.await("the vpin", () -> Vpins.rows(search) == 1);
        // Builds the found row's view from the adapter and clicks its showmap button; AppHost.next
        // then brings up the Mapview3tom it starts.
        Vpins.list(search).getAdapter().getView(0, null, Vpins.list(search)).findViewById(R.id.showmap).performClick();
        Mapview3tom screen = AppHost.next(search, Mapview3tom.class);

        TomtomMap map = map(screen, 48.8566);
        // The latitude already matched inside map(); the longitude gets the same 1e-4 tolerance.
        assertEquals(2.3522, map.getCenterOfMap().getLongitude(), 1e-4);
        assertEquals(15, map.getZoomLevel(), 1e-9);
        assertEquals(1, map.getMarkers().size());
        assertEquals(48.8566, map.getMarkers().get(0).getPosition().getLatitude(), 1e-9);
        assertTrue(map.getMarkers().get(0).isSelected());
        TextView balloon = (TextView) screen.findViewById(com.obsatro.online.sdk.map.R.id.text);
        Vpins.await("the balloon", () -> balloon != null && balloon.isShown());
        assertEquals("Bakery", balloon.getText().toString());
    }

    @Test
    public void afterARotationTheMapKeepsItsOneMarker() {
        Intent intent = new Intent().putExtra("Lat", "41.9009").putExtra("Lng", "12.4833").putExtra("Tag", "Fountain");
        ActivityController<Mapview3tom> screen = Robolectric.buildActivity(Mapview3tom.class, intent).setup();
        map(screen.get(), 41.9009);
        Bundle state = new Bundle();
        // Stands in for a rotation: the first screen goes down with its state saved, and a new one
        // is created from the same intent and restored from that Bundle.
        screen.pause().stop().saveInstanceState(state).destroy();
        ActivityController<Mapview3tom> again = Robolectric.buildActivity(Mapview3tom.class, intent)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        // One marker, not two, so restoring must not add the marker a second time.
        assertEquals(1, map(again.get(), 41.9009).getMarkers().size());
    }

    /** The screen's map, once it is centred on the given latitude. */
    private static TomtomMap map(Mapview3tom screen, double lat) {
        // getAsyncMap hands the map over through a callback, so the list collects it. The wait
        // then polls until it has arrived and its centre is within 1e-4 degrees of lat. The first
        // map delivered is returned.
        List<TomtomMap> maps = new ArrayList<>();
        ((MapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getAsyncMap(maps::add);
        Vpins.await("the map", () -> !maps.isEmpty() && Math.abs(maps.get(0).getCenterOfMap().getLatitude() - lat) < 1e-4);
        return maps.get(0);
    }
}
