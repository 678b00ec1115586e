package standin.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.obsatro.core.maps.MarkerCluster;
import com.obsatro.core.maps.NativeLayerSet;
import com.obsatro.core.maps.NativeMapViewImpl;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.MarkerAnchor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map SDK's native renderer (the library "mapssdk-android", which can't be had here): one native
 * map, as the Java side knows it by its config handle. It draws nothing. It keeps what the SDK hands it (camera,
 * markers, shapes, routes, style, tiles, traffic and tracking state), answers the queries from that state (Web
 * Mercator projection of 512-unit tiles on the surface's size, in the density-independent units the Java side
 * sends) and calls back the map events on the main looper the way the engine does: initialised, style and map
 * loaded after {@link #create}, a frame on each {@link #render()}, camera events around each camera move (the move
 * lands after its duration; cancelling drops it). The traffic it draws is that of {@link TrafficModel}; rendered
 * features are those of its style's GeoJSON layers ({@link RenderedFeatures}).
 * <p>
 * Maps live in a table by config handle and survive their Java view: after a rotation the new view hands the saved
 * handle to createMap and finds the same map again, as with the engine.
 */
public final class NativeMap {

    static final double TILE_SIZE = 512;
    static final double MIN_ZOOM = 0;
    static final double MAX_ZOOM = 22;
    private static final double MAX_LATITUDE = 85.05112878;

    private static final Map<Long, NativeMap> MAPS = new HashMap<>();
    private static final Map<Long, NativeMap> BY_MAP_HANDLE = new HashMap<>();
    private static long nextHandle = 1000;
    private static long nextId = 1;

    /** A map; handle -1 (no map created yet) and unknown handles give a fresh map that is not kept. */
    public static synchronized NativeMap of(long configHandle) {
        NativeMap map = MAPS.get(configHandle);
        return map != null ? map : new NativeMap(-1);
    }

    public static synchronized boolean exists(long configHandle) {
        return MAPS.containsKey(configHandle);
    }

    /** The map a derived map handle (NativeMapView.getNativeHandle()) belongs to. */
    public static synchronized NativeMap ofMapHandle(long mapHandle) {
        NativeMap map = BY_MAP_HANDLE.get(mapHandle);
        return map != null ? map : new NativeMap(-1);
    }

    /** Every map, for tests that look at what the renderer was told. */
    public static synchronized List<NativeMap> all() {
        return new ArrayList<>(MAPS.values());
    }

    /** Forgets every native object (maps, style objects, indicators, service handles): for a test's start. */
    public static synchronized void reset() {
        MAPS.clear();
        BY_MAP_HANDLE.clear();
        StyleStore.reset();
        ShadowNativeGpsIndicatorWrapper.reset();
        ShadowCopyrightsServices.reset();
        TrafficModel.reset();
    }

    static synchronized long newId() {
        return nextId++;
    }

    /**
     * nativeCreateMap: the map under the given handle when there is one (a view made anew for a kept map), else a
     * new map; the view is attached and the start-up events follow.
     */
    static synchronized NativeMap create(NativeMapViewImpl view, long configHandle, float pixelRatio, int[] surfacePx) {
        NativeMap map = MAPS.get(configHandle);
        if (map == null) {
            map = new NativeMap(nextHandle);
            nextHandle += 2;
            MAPS.put(map.configHandle, map);
            BY_MAP_HANDLE.put(map.mapHandle, map);
            StyleStore.load(map.mapHandle, null);
        }
        map.attach(view, pixelRatio, surfacePx);
        return map;
    }

    final long configHandle;
    final long mapHandle;

    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeMapViewImpl view;
    private float pixelRatio = 1f;
    boolean initialized;
    boolean destroyed;
    public boolean resumed;
    public int framesRendered;

    // camera, in density-independent units
    double width = TILE_SIZE;
    double height = TILE_SIZE;
    double paddingTop, paddingLeft, paddingBottom, paddingRight;
    double latitude, longitude, zoom = 2, bearing, pitch;
    double minZoom = MIN_ZOOM, maxZoom = MAX_ZOOM;
    LatLng maxBoundsTopLeft, maxBoundsBottomRight;
    private Runnable pendingMove;
    boolean gestureInProgress;

    // markers, shapes, routes
    public final Map<Long, Marker> markers = new LinkedHashMap<>();
    public final Map<String, byte[]> icons = new HashMap<>();
    public boolean clustering;
    public int clusterRadius = 60, clusterMaxZoom = 14;
    public final Map<Long, Shape> shapes = new LinkedHashMap<>();
    public final Map<Integer, Route> routes = new LinkedHashMap<>();
    private int nextRouteId = 1;

    // style, tiles, layers, language
    public String styleUrl, styleJson;
    public boolean defaultStyle = true;
    public final Map<Integer, Boolean> layerSets = new HashMap<>();
    /** The source of each layer set, as the style's layer-set configuration names it: its layers show and hide with it. */
    public final Map<Integer, String> layerSetSources = new HashMap<>();
    public String tileFamily = "vector";
    public String tileType = "basic";
    public String language, geopoliticalView;
    public int poiLayerSource;
    public boolean poisVisible = true;
    public final Map<String, Boolean> poiCategories = new HashMap<>();

    // traffic
    public boolean flowRaster, flowVector, incidentsRaster, incidentsFlowVector, incidentsPoiVector;
    public String rasterFlowStyle = "relative", vectorFlowStyle = "relative";

    // tracking
    public long trackedHandle;
    public boolean tracking;
    public double trackingX = -1, trackingY = -1;
    public long bearingSmoothing;

    private NativeMap(long configHandle) {
        this.configHandle = configHandle;
        this.mapHandle = configHandle + 1;
    }

    // ---------------------------------------------------------------- life cycle and events

    private void attach(NativeMapViewImpl newView, float ratio, int[] surfacePx) {
        view = newView;
        pixelRatio = ratio > 0 ? ratio : 1f;
        destroyed = false;
        setSurface(surfacePx);
        // the engine starts loading on its own thread and reports back: initialised, style and map loaded
        post(() -> {
            if (view != newView) {
                return;
            }
            newView.notifyOnWillStartLoadingMap();
            initialized = true;
            newView.notifyOnDidFinishInitializingMap();
            newView.notifyOnDidFinishLoadingStyle();
            newView.notifyOnDidFinishLoadingMap();
        });
    }

    void setSurface(int[] surfacePx) {
        if (surfacePx != null && surfacePx[0] > 0 && surfacePx[1] > 0) {
            width = surfacePx[0] / pixelRatio;
            height = surfacePx[1] / pixelRatio;
        }
    }

    void destroySurface() {
        cancelTransitions();
    }

    void destroy() {
        destroyed = true;
        cancelTransitions();
        view = null;
        synchronized (NativeMap.class) {
            MAPS.remove(configHandle);
            BY_MAP_HANDLE.remove(mapHandle);
        }
    }

    void render() {
        if (view == null || !initialized) {
            return;
        }
        framesRendered++;
        view.notifyOnWillStartRenderingFrame();
        view.notifyOnDidFinishRenderingFrame();
    }

    /**
     * A style (by URL, JSON or the default one) is loaded: its layers are built, then "style loaded" follows. A
     * style by URL is fetched first, on a thread of its own as the engine does; when it can't be had, "failed
     * loading" follows and the style shown stays.
     */
    void loadStyle(String url, String json, boolean byDefault) {
        styleUrl = url;
        styleJson = json;
        defaultStyle = byDefault;
        final NativeMapViewImpl current = view;
        if (url != null) {
            new Thread(() -> {
                String fetched = StyleStore.fetch(url);
                post(() -> {
                    if (!url.equals(styleUrl)) {
                        return; // another style was asked for meanwhile
                    }
                    if (fetched != null) {
                        styleJson = fetched;
                        buildStyle(fetched);
                        styleLoaded(current);
                    } else if (current != null && view == current) {
                        current.notifyOnDidFailLoadingMap();
                    }
                });
            }, "style-fetch").start();
            return;
        }
        buildStyle(json);
        post(() -> styleLoaded(current));
    }

    /** The style's layers and sources, those of a layer set shown or hidden with it. */
    private void buildStyle(String json) {
        StyleStore.load(mapHandle, json);
        for (Map.Entry<Integer, String> layerSet : layerSetSources.entrySet()) {
            StyleStore.showSource(mapHandle, layerSet.getValue(), Boolean.TRUE.equals(layerSets.get(layerSet.getKey())));
        }
    }

    private void styleLoaded(NativeMapViewImpl current) {
        if (current != null && view == current) {
            current.notifyOnWillStartLoadingMap();
            current.notifyOnDidFinishLoadingStyle();
            current.notifyOnSourceChanged();
            current.notifyOnDidFinishLoadingMap();
        }
    }

    /**
     * A layer set of a map style shown or hidden (by NativeLayerSet ordinal: map, traffic flow, traffic
     * incidents); the traffic ones are the vector traffic layers.
     */
    void setLayerSet(int layerSet, boolean visible) {
        layerSets.put(layerSet, visible);
        if (layerSetSources.containsKey(layerSet)) {
            StyleStore.showSource(mapHandle, layerSetSources.get(layerSet), visible);
        }
        if (layerSet == NativeLayerSet.FlowVector.ordinal()) {
            flowVector = visible;
        } else if (layerSet == NativeLayerSet.IncidentsVector.ordinal()) {
            incidentsFlowVector = visible;
            incidentsPoiVector = visible;
        }
    }

    void invalidate() {
        post(() -> {
            if (view != null) {
                view.notifyOnSourceChanged();
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    public long configHandle() {
        return configHandle;
    }

    // ---------------------------------------------------------------- camera

    public LatLng center() {
        return new LatLng(latitude, longitude);
    }

    public double zoom() {
        return zoom;
    }

    public double bearing() {
        return bearing;
    }

    public double pitch() {
        return pitch;
    }

    /**
     * A camera move: "will change" and "is changing" now, the new camera after the duration, then "did change".
     * A move replaces one still running.
     */
    void move(long durationMs, Runnable apply) {
        cancelTransitions();
        final NativeMapViewImpl current = view;
        if (durationMs <= 0) {
            apply.run();
            post(() -> {
                if (current != null) {
                    current.notifyOnCameraWillChange();
                    current.notifyOnCameraIsChanging();
                    current.notifyOnCameraDidChange();
                }
            });
            return;
        }
        post(() -> {
            if (current != null) {
                current.notifyOnCameraWillChange();
                current.notifyOnCameraIsChanging();
            }
        });
        pendingMove = () -> {
            pendingMove = null;
            apply.run();
            if (current != null) {
                current.notifyOnCameraDidChange();
            }
        };
        main.postDelayed(pendingMove, durationMs);
    }

    void cancelTransitions() {
        if (pendingMove != null) {
            main.removeCallbacks(pendingMove);
            pendingMove = null;
        }
    }

    void setCamera(double lat, double lng, double newZoom, double newBearing, double newPitch) {
        zoom = clamp(newZoom, Math.max(minZoom, MIN_ZOOM), Math.min(maxZoom, MAX_ZOOM));
        latitude = clamp(lat, -MAX_LATITUDE, MAX_LATITUDE);
        longitude = wrap(lng);
        if (maxBoundsTopLeft != null) {
            latitude = clamp(latitude, maxBoundsBottomRight.getLatitude(), maxBoundsTopLeft.getLatitude());
            longitude = clamp(longitude, maxBoundsTopLeft.getLongitude(), maxBoundsBottomRight.getLongitude());
        }
        bearing = ((newBearing % 360) + 360) % 360;
        pitch = clamp(newPitch, 0, 60);
    }

    void setZoomLimits(double min, double max) {
        minZoom = min < 0 ? MIN_ZOOM : min;
        maxZoom = max < 0 ? MAX_ZOOM : max;
        setCamera(latitude, longitude, zoom, bearing, pitch);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double wrap(double lng) {
        return lng >= -180 && lng <= 180 ? lng : ((lng + 180) % 360 + 360) % 360 - 180;
    }

    static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    static double[] project(double lat, double lng, double zoom) {
        double size = worldSize(zoom);
        double sin = Math.sin(Math.toRadians(clamp(lat, -MAX_LATITUDE, MAX_LATITUDE)));
        double x = (lng + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng unproject(double x, double y, double zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(clamp(lat, -MAX_LATITUDE, MAX_LATITUDE), wrap(lng));
    }

    /** The screen point the camera centre is drawn at: the middle of the area inside the padding. */
    double[] centerOnScreen() {
        return new double[]{paddingLeft + (width - paddingLeft - paddingRight) / 2,
                paddingTop + (height - paddingTop - paddingBottom) / 2};
    }

    /** Screen point (density-independent units) of a coordinate. */
    public PointF toScreen(double lat, double lng) {
        // Pitch is stored but never used here or in toLatLng, so points are placed as on a flat,
        // untilted map at any pitch, unlike the engine, whose tilted view moves them on screen.
        double[] c = project(latitude, longitude, zoom);
        double[] p = project(lat, lng, zoom);
        double dx = p[0] - c[0];
        double dy = p[1] - c[1];
        double size = worldSize(zoom);
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        double angle = Math.toRadians(-bearing);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        double[] s = centerOnScreen();
        return new PointF((float) (s[0] + rx), (float) (s[1] + ry));
    }

    /** Coordinate under a screen point (density-independent units). */
    public LatLng toLatLng(double x, double y) {
        double[] s = centerOnScreen();
        double rx = x - s[0];
        double ry = y - s[1];
        double angle = Math.toRadians(bearing);
        double dx = rx * Math.cos(angle) - ry * Math.sin(angle);
        double dy = rx * Math.sin(angle) + ry * Math.cos(angle);
        double[] c = project(latitude, longitude, zoom);
        return unproject(c[0] + dx, c[1] + dy, zoom);
    }

    /** [top-left, bottom-right] of what the screen shows. */
    LatLng[] bounds() {
        double north = -90, south = 90, west = 180, east = -180;
        for (double[] corner : new double[][]{{0, 0}, {width, 0}, {0, height}, {width, height}}) {
            LatLng at = toLatLng(corner[0], corner[1]);
            north = Math.max(north, at.getLatitude());
            south = Math.min(south, at.getLatitude());
            west = Math.min(west, at.getLongitude());
            east = Math.max(east, at.getLongitude());
        }
        return new LatLng[]{new LatLng(north, west), new LatLng(south, east)};
    }

    /** The zoom at which the box of the two corners fits the area inside the padding. */
    double zoomForBounds(LatLng a, LatLng b) {
        double[] p = project(a.getLatitude(), a.getLongitude(), 0);
        double[] q = project(b.getLatitude(), b.getLongitude(), 0);
        double boxWidth = Math.max(Math.abs(q[0] - p[0]), 1e-9);
        double boxHeight = Math.max(Math.abs(q[1] - p[1]), 1e-9);
        double availableWidth = Math.max(width - paddingLeft - paddingRight, 1);
        double availableHeight = Math.max(height - paddingTop - paddingBottom, 1);
        double z = Math.log(Math.min(availableWidth / boxWidth, availableHeight / boxHeight)) / Math.log(2);
        return clamp(z, Math.max(minZoom, MIN_ZOOM), Math.min(maxZoom, MAX_ZOOM));
    }

    /** Camera centre and zoom that show all the coordinates. */
    double[] fit(List<LatLng> points) {
        double north = -90, south = 90, west = 180, east = -180;
        for (LatLng point : points) {
            north = Math.max(north, point.getLatitude());
            south = Math.min(south, point.getLatitude());
            west = Math.min(west, point.getLongitude());
            east = Math.max(east, point.getLongitude());
        }
        LatLng topLeft = new LatLng(north, west);
        LatLng bottomRight = new LatLng(south, east);
        double z = zoomForBounds(topLeft, bottomRight);
        double[] p = project(north, west, 0);
        double[] q = project(south, east, 0);
        LatLng middle = unproject((p[0] + q[0]) / 2, (p[1] + q[1]) / 2, 0);
        return new double[]{middle.getLatitude(), middle.getLongitude(), z};
    }

    static List<LatLng> coordinates(double[] latLngs) {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i + 1 < latLngs.length; i += 2) {
            points.add(new LatLng(latLngs[i], latLngs[i + 1]));
        }
        return points;
    }

    float pixelRatio() {
        return pixelRatio;
    }

    // ---------------------------------------------------------------- markers, shapes, routes

    /** A marker as the renderer got it. */
    public static final class Marker {
        public final long id;
        public double latitude, longitude;
        public String icon;
        public int width, height;
        public float scale;
        public int anchor;
        public boolean decal, cluster, animated;

        Marker(long id) {
            this.id = id;
        }
    }

    long addMarker(double lat, double lng, String icon, int w, int h, float scale, byte[] pixels, int anchor,
                   boolean decal, boolean cluster, boolean animated) {
        Marker marker = new Marker(newId());
        marker.latitude = lat;
        marker.longitude = lng;
        marker.decal = decal;
        marker.cluster = cluster;
        marker.animated = animated;
        setMarkerImage(marker, icon, w, h, scale, pixels, anchor);
        markers.put(marker.id, marker);
        return marker.id;
    }

    void setMarkerImage(Marker marker, String icon, int w, int h, float scale, byte[] pixels, int anchor) {
        marker.icon = icon;
        // an animated (GIF) icon comes without its size: the renderer decodes it; here it counts as 48 by 48
        marker.width = w > 0 ? w : 48;
        marker.height = h > 0 ? h : 48;
        marker.scale = scale;
        marker.anchor = anchor;
        icons.put(icon, pixels);
    }

    /** The screen rectangle of a marker's icon: left, top, right, bottom. */
    double[] iconRect(Marker marker) {
        PointF at = toScreen(marker.latitude, marker.longitude);
        MarkerAnchor anchor = MarkerAnchor.values()[Math.max(0, Math.min(marker.anchor, MarkerAnchor.values().length - 1))];
        double w = marker.width * marker.scale / pixelRatio;
        double h = marker.height * marker.scale / pixelRatio;
        double left = at.x - w * (0.5 + anchor.xIconOffset);
        double top = at.y + h * anchor.yIconOffset;
        return new double[]{left, top, left + w, top + h};
    }

    /** Markers drawn alone (not in a cluster) whose icon holds the point, bottom-most first. */
    List<Long> markersAt(double x, double y) {
        List<Long> clustered = new ArrayList<>();
        for (MarkerCluster cluster : clusters()) {
            clustered.addAll(cluster.getMarkerIds());
        }
        List<Long> ids = new ArrayList<>();
        for (Marker marker : markers.values()) {
            double[] r = iconRect(marker);
            if (!clustered.contains(marker.id) && x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3]) {
                ids.add(marker.id);
            }
        }
        return ids;
    }

    /**
     * Clusters while clustering is on and the zoom is at most the cluster zoom: markers that may cluster and lie
     * within the radius of the first marker of a group, two or more a group.
     */
    List<MarkerCluster> clusters() {
        List<MarkerCluster> clusters = new ArrayList<>();
        if (!clustering || zoom > clusterMaxZoom) {
            return clusters;
        }
        List<Marker> free = new ArrayList<>();
        for (Marker marker : markers.values()) {
            if (marker.cluster) {
                free.add(marker);
            }
        }
        while (!free.isEmpty()) {
            Marker first = free.remove(0);
            PointF at = toScreen(first.latitude, first.longitude);
            List<Marker> group = new ArrayList<>();
            group.add(first);
            for (Marker other : new ArrayList<>(free)) {
                PointF p = toScreen(other.latitude, other.longitude);
                if (Math.hypot(p.x - at.x, p.y - at.y) <= clusterRadius) {
                    group.add(other);
                    free.remove(other);
                }
            }
            if (group.size() > 1) {
                List<Long> ids = new ArrayList<>();
                double lat = 0, lng = 0;
                for (Marker marker : group) {
                    ids.add(marker.id);
                    lat += marker.latitude;
                    lng += marker.longitude;
                }
                // zoom levels until the group's markers are a radius apart
                double spread = 0;
                for (Marker marker : group) {
                    PointF p = toScreen(marker.latitude, marker.longitude);
                    spread = Math.max(spread, Math.hypot(p.x - at.x, p.y - at.y));
                }
                double delta = spread > 0 ? Math.max(1, Math.ceil(Math.log(clusterRadius / spread) / Math.log(2))) : 1;
                clusters.add(new MarkerCluster(ids, new LatLng(lat / group.size(), lng / group.size()), delta));
            }
        }
        return clusters;
    }

    List<MarkerCluster> clustersAt(double x, double y) {
        List<MarkerCluster> found = new ArrayList<>();
        for (MarkerCluster cluster : clusters()) {
            PointF at = toScreen(cluster.getPosition().getLatitude(), cluster.getPosition().getLongitude());
            if (Math.hypot(at.x - x, at.y - y) <= 24) {
                found.add(cluster);
            }
        }
        return found;
    }

    List<MarkerCluster> clustersIn(LatLng topLeft, LatLng bottomRight) {
        List<MarkerCluster> found = new ArrayList<>();
        for (MarkerCluster cluster : clusters()) {
            LatLng at = cluster.getPosition();
            if (at.getLatitude() <= topLeft.getLatitude() && at.getLatitude() >= bottomRight.getLatitude()
                    && at.getLongitude() >= topLeft.getLongitude() && at.getLongitude() <= bottomRight.getLongitude()) {
                found.add(cluster);
            }
        }
        return found;
    }

    /** A circle, polyline or polygon as the renderer got it. */
    public static final class Shape {
        public enum Kind { CIRCLE, POLYLINE, POLYGON }

        public final long id;
        public final Kind kind;
        public List<LatLng> points = new ArrayList<>();
        public double radius;
        public float width;
        public float opacity;
        public int color, outlineColor;
        public boolean fill;

        Shape(long id, Kind kind) {
            this.id = id;
            this.kind = kind;
        }
    }

    long addShape(Shape shape) {
        shapes.put(shape.id, shape);
        return shape.id;
    }

    List<Long> shapesAt(Shape.Kind kind, double x, double y, double tolerance) {
        List<Long> ids = new ArrayList<>();
        LatLng at = toLatLng(x, y);
        for (Shape shape : shapes.values()) {
            if (shape.kind != kind) {
                continue;
            }
            boolean hit;
            switch (kind) {
                case CIRCLE:
                    hit = metres(at, shape.points.get(0)) <= shape.radius;
                    break;
                case POLYGON:
                    hit = inside(x, y, shape.points);
                    break;
                default:
                    hit = distanceToLine(x, y, shape.points) <= tolerance;
            }
            if (hit) {
                ids.add(shape.id);
            }
        }
        return ids;
    }

    /** A route as the renderer got it. */
    public static final class Route {
        public final int id;
        public final List<LatLng> points;
        public String startIcon, endIcon, style, capType, joinType;
        public float width;
        public float[] dashes;
        public int fillColor, outlineColor;

        Route(int id, List<LatLng> points) {
            this.id = id;
            this.points = points;
        }
    }

    int addRoute(double[] latLngs, String startIcon, String endIcon) {
        Route route = new Route(nextRouteId++, coordinates(latLngs));
        route.startIcon = startIcon;
        route.endIcon = endIcon;
        routes.put(route.id, route);
        return route.id;
    }

    /** Routes whose line passes within the tolerance, the one drawn on top first. */
    List<Long> routesAt(double x, double y, double tolerance) {
        List<Long> ids = new ArrayList<>();
        for (Route route : routes.values()) {
            if (distanceToLine(x, y, route.points) <= tolerance) {
                ids.add(0, (long) route.id);
            }
        }
        return ids;
    }

    void bringToFront(int routeId) {
        Route route = routes.remove(routeId);
        if (route != null) {
            routes.put(routeId, route);
        }
    }

    double distanceToLine(double x, double y, List<LatLng> points) {
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < points.size(); i++) {
            PointF a = toScreen(points.get(i).getLatitude(), points.get(i).getLongitude());
            PointF b = toScreen(points.get(i + 1).getLatitude(), points.get(i + 1).getLongitude());
            double dx = b.x - a.x, dy = b.y - a.y;
            double t = dx == 0 && dy == 0 ? 0 : clamp(((x - a.x) * dx + (y - a.y) * dy) / (dx * dx + dy * dy), 0, 1);
            best = Math.min(best, Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy)));
        }
        return best;
    }

    private boolean inside(double x, double y, List<LatLng> polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = toScreen(polygon.get(i).getLatitude(), polygon.get(i).getLongitude());
            PointF b = toScreen(polygon.get(j).getLatitude(), polygon.get(j).getLongitude());
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }

    static double metres(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double dp = p2 - p1, dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }
}
