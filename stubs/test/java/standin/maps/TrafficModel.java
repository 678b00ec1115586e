package standin.maps;

import android.graphics.PointF;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.traffic.TrafficFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncident;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentCluster;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentPoi;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the traffic the map SDK's renderer shows from its traffic tiles (no traffic service here): roads
 * with their flow, and incidents (a point with its description and delay, or a stretch of road), as a test lays
 * them out, the way the server stand-in's seed lays out its rows. A map answers a tap on its traffic from this:
 * flows of the roads drawn under the point while a flow layer is on, incidents drawn there while an incidents
 * layer is on; incident points drawn near each other below {@link #CLUSTER_ZOOM} come as one cluster. The renderer
 * hands them to Java as the SDK's traffic objects, filled through their setters as the engine fills them.
 */
public final class TrafficModel {

    /** Half the width of a drawn traffic line, and half the size of an incident icon, in dp. */
    static final double LINE_HALF_WIDTH = 4;
    static final double ICON_HALF_SIZE = 12;
    /** Below this zoom incident points closer than {@link #CLUSTER_DISTANCE} dp are drawn as one cluster. */
    static final double CLUSTER_ZOOM = 11;
    static final double CLUSTER_DISTANCE = 40;

    /** A road with its traffic flow. */
    public static final class Road {
        public final List<LatLng> line;
        public String roadType, coverage, travelMode;
        public Boolean toll;
        public double trafficLevel;

        Road(List<LatLng> line) {
            this.line = line;
        }

        public Road type(String roadType, String coverage, boolean toll) {
            this.roadType = roadType;
            this.coverage = coverage;
            this.toll = toll;
            return this;
        }
    }

    /** An incident: at a point (an icon) or along a stretch of road. */
    public static final class Incident {
        public final List<LatLng> line;
        public String description, roadType, coverage;
        public int delaySeconds = -1, magnitude;

        Incident(List<LatLng> line) {
            this.line = line;
        }

        boolean isPoint() {
            return line.size() == 1;
        }

        public Incident describe(String description, int delaySeconds, int magnitude) {
            this.description = description;
            this.delaySeconds = delaySeconds;
            this.magnitude = magnitude;
            return this;
        }
    }

    private static final List<Road> ROADS = new ArrayList<>();
    private static final List<Incident> INCIDENTS = new ArrayList<>();

    private TrafficModel() {
    }

    public static synchronized void reset() {
        ROADS.clear();
        INCIDENTS.clear();
    }

    public static synchronized Road road(LatLng... line) {
        Road road = new Road(Arrays.asList(line));
        ROADS.add(road);
        return road;
    }

    /** An incident at one point, or along the road through the points. */
    public static synchronized Incident incident(LatLng... at) {
        Incident incident = new Incident(Arrays.asList(at));
        INCIDENTS.add(incident);
        return incident;
    }

    /** Flows of the roads drawn within the deviation (dp) of the point, while a flow layer is on. */
    static synchronized List<TrafficFlow> flowsAt(NativeMap map, double x, double y, int deviation) {
        List<TrafficFlow> flows = new ArrayList<>();
        if (!map.flowRaster && !map.flowVector) {
            return flows;
        }
        for (Road road : ROADS) {
            if (map.distanceToLine(x, y, road.line) <= LINE_HALF_WIDTH + deviation) {
                TrafficFlow flow = new TrafficFlow();
                set(flow, "setRoadType", String.class, road.roadType);
                set(flow, "setTrafficRoadCoverage", String.class, road.coverage);
                set(flow, "setTravelMode", String.class, road.travelMode);
                set(flow, "setTrafficLevel", double.class, road.trafficLevel);
                if (road.toll != null) {
                    set(flow, "setIsTollRoad", boolean.class, road.toll);
                }
                flows.add(flow);
            }
        }
        return flows;
    }

    /** Incidents drawn within the deviation (dp) of the point, while an incidents layer is on. */
    static synchronized List<TrafficIncident> incidentsAt(NativeMap map, double x, double y, int deviation) {
        List<TrafficIncident> found = new ArrayList<>();
        if (!map.incidentsRaster && !map.incidentsFlowVector && !map.incidentsPoiVector) {
            return found;
        }
        List<Incident> points = new ArrayList<>();
        for (Incident incident : INCIDENTS) {
            if (incident.isPoint()) {
                points.add(incident);
            } else if (map.distanceToLine(x, y, incident.line) <= LINE_HALF_WIDTH + deviation) {
                TrafficIncidentFlow flow = new TrafficIncidentFlow();
                fill(flow, incident);
                for (LatLng point : incident.line) {
                    set(flow, "addCoordinatesToGeometry", LatLng.class, point);
                }
                found.add(flow);
            }
        }
        for (List<Incident> group : groups(map, points)) {
            LatLng at = middle(group);
            PointF p = map.toScreen(at.getLatitude(), at.getLongitude());
            if (Math.abs(p.x - x) > ICON_HALF_SIZE + deviation || Math.abs(p.y - y) > ICON_HALF_SIZE + deviation) {
                continue;
            }
            if (group.size() > 1) {
                TrafficIncidentCluster cluster = new TrafficIncidentCluster();
                set(cluster, "setDescription", String.class, group.size() + " incidents");
                set(cluster, "setCoordinates", LatLng.class, at);
                found.add(cluster);
            } else {
                TrafficIncidentPoi poi = new TrafficIncidentPoi();
                fill(poi, group.get(0));
                set(poi, "setDescription", String.class, group.get(0).description);
                if (group.get(0).delaySeconds >= 0) {
                    set(poi, "setDelay", int.class, group.get(0).delaySeconds);
                }
                set(poi, "setCoordinates", LatLng.class, at);
                found.add(poi);
            }
        }
        return found;
    }

    /** Incident points as drawn: each alone, or (below the cluster zoom) together with those close to it. */
    private static List<List<Incident>> groups(NativeMap map, List<Incident> points) {
        List<List<Incident>> groups = new ArrayList<>();
        List<Incident> free = new ArrayList<>(points);
        while (!free.isEmpty()) {
            Incident first = free.remove(0);
            List<Incident> group = new ArrayList<>();
            group.add(first);
            if (map.zoom < CLUSTER_ZOOM) {
                PointF a = map.toScreen(first.line.get(0).getLatitude(), first.line.get(0).getLongitude());
                for (Incident other : new ArrayList<>(free)) {
                    PointF b = map.toScreen(other.line.get(0).getLatitude(), other.line.get(0).getLongitude());
                    if (Math.hypot(a.x - b.x, a.y - b.y) <= CLUSTER_DISTANCE) {
                        group.add(other);
                        free.remove(other);
                    }
                }
            }
            groups.add(group);
        }
        return groups;
    }

    private static LatLng middle(List<Incident> group) {
        double lat = 0, lng = 0;
        for (Incident incident : group) {
            lat += incident.line.get(0).getLatitude();
            lng += incident.line.get(0).getLongitude();
        }
        return new LatLng(lat / group.size(), lng / group.size());
    }

    private static void fill(Object incident, Incident model) {
        set(incident, "setRoadType", String.class, model.roadType);
        set(incident, "setTrafficRoadCoverage", String.class, model.coverage);
        set(incident, "setMagnitude", int.class, model.magnitude);
    }

    private static <T> void set(Object target, String setter, Class<T> type, T value) {
        ReflectionHelpers.callInstanceMethod(target, setter, ClassParameter.from(type, value));
    }
}
