/*
 * Turns traffic flow and incidents on and off through TrafficSettings and checks the state each
 * one reports. It then taps roads and incidents set up with TrafficModel to check what the
 * balloons show, when they close, and that two nearby incidents act as a cluster that zooms in.
 * The map, view, camera and tap helpers come from MapJobBase; the balloons live in the marker
 * balloons layer.
 */
package com.obsatro.online.sdk.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.online.sdk.common.location.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.maps.TrafficModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The traffic job on the host screen (bundled styles): flow (raster and vector, with a style) and incidents
 * turned on and off with their state read back, and taps on them showing their balloons, from the traffic the
 * renderer stand-in draws ({@link TrafficModel}).
 */
@RunWith(RobolectricTestRunner.class)
public class MapTrafficTest extends MapJobBase {

    /**
     * This centre is on the west-to-east road set up in the tap test, which spans longitudes 4.87
     * to 4.91 at latitude 52.37.
     */
    private static final LatLng CENTRE = new LatLng(52.37, 4.89);

    @Test
    public void flowAndIncidentsTurnOnAndOffAndReportTheirState() {
        TrafficSettings traffic = map.getTrafficSettings();
        assertFalse(traffic.isTrafficFlowEnabled());
        assertFalse(traffic.isTrafficIncidentsEnabled());

        // Vector flow is turned on with a style, and raster flow stays off.
        traffic.turnOnVectorTrafficFlowTiles(new TrafficFlowType.RelativeDelayTrafficFlowStyle());
        assertTrue(traffic.isTrafficVectorFlowEnabled());
        assertFalse(traffic.isTrafficRasterFlowEnabled());
        assertEquals("relative-delay", traffic.getTrafficVectorFlowStyle().getTrafficStyle());
        traffic.turnOnRasterTrafficFlowTiles(new TrafficFlowType.ReducedSensitivityTrafficFlowStyle());
        assertTrue(traffic.isTrafficRasterFlowEnabled());
        assertEquals("reduced-sensitivity", traffic.getTrafficRasterFlowStyle().getTrafficStyle());
        traffic.turnOnRasterTrafficIncidents();
        assertTrue(traffic.isTrafficIncidentsEnabled());

        // trafficOff clears both flow and incidents.
        map.trafficOff();
        assertFalse(traffic.isTrafficFlowEnabled());
        assertFalse(traffic.isTrafficIncidentsEnabled());
        traffic.turnOnVectorTrafficIncidents();
        assertTrue(traffic.isTrafficIncidentsEnabled());
        traffic.turnOffTrafficIncidents();
        assertFalse(traffic.isTrafficIncidentsEnabled());
    }

    @Test
    public void tappingFlowAndIncidentsShowsTheirBalloons() {
        // The balloon for this road must show FRC2 and the yes string in its toll row.
        TrafficModel.road(new LatLng(52.37, 4.87), new LatLng(52.37, 4.91)).type("FRC2", "full", true);
        // 0.005 degrees north of the road, far enough away at zoom 14 to be a separate tap target.
        LatLng accident = new LatLng(52.375, 4.89);
        TrafficModel.incident(accident).describe("Accident", 600, 3);
        camera(CENTRE.getLatitude(), CENTRE.getLongitude(), 14);
        TrafficSettings traffic = map.getTrafficSettings();

        // nothing drawn yet: a tap on the road shows nothing
        tap(at(CENTRE));
        // Taps reach traffic only once it is turned on.
        assertEquals(0, balloons().getChildCount());

        traffic.turnOnVectorTrafficFlowTiles(new TrafficFlowType.RelativeTrafficFlowStyle());
        traffic.turnOnVectorTrafficIncidents();
        tap(at(CENTRE));
        assertEquals("FRC2", text(R.id.type_of_road_val));
        assertEquals(mapView.getContext().getString(R.string.btn_yes), text(R.id.toll_road_val));

        tap(at(accident));
        assertEquals(1, balloons().getChildCount());
        // The description begins with "Accident " and has more text after it.
        assertTrue(text(R.id.text), text(R.id.text).startsWith("Accident "));

        // a tap where there is no traffic closes the balloon; so does turning the flow off
        tap(at(new LatLng(52.36, 4.89)));
        assertEquals(0, balloons().getChildCount());
        tap(at(CENTRE));
        assertEquals(1, balloons().getChildCount());
        traffic.turnOffTrafficFlowTiles();
        assertEquals(0, balloons().getChildCount());
    }

    @Test
    public void incidentsCloseTogetherShowAsAClusterThatZoomsInWhenTapped() {
        LatLng accident = new LatLng(52.375, 4.89);
        TrafficModel.incident(accident).describe("Accident", 600, 3);
        // About 0.001 degrees from the first incident; at zoom 9 the two fall into one cluster.
        TrafficModel.incident(new LatLng(52.376, 4.891)).describe("Roadworks", 60, 1);
        camera(accident.getLatitude(), accident.getLongitude(), 9);
        map.getTrafficSettings().turnOnVectorTrafficIncidents();

        tap(at(accident));
        // A single tap on the cluster takes the zoom from 9 to 10 and opens no balloon.
        MapHostTest.await("zoomed in", () -> map.getZoomLevel() == 10);
        assertEquals(0, balloons().getChildCount());
    }

    private ViewGroup balloons() {
        return mapView.findViewById(R.id.marker_balloons_layer);
    }

    private String text(int id) {
        View view = balloons().findViewById(id);
        // The cast assumes the id names a TextView inside the balloon; if the id is absent, view
        // is null and this throws.
        return ((TextView) view).getText().toString();
    }
}
