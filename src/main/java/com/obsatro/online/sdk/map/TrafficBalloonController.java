/*
 * Turns taps on traffic flow and incident data into click callbacks, and shows one balloon view
 * for the selected traffic point, kept aligned to the map on each rendered frame. Traffic on/off
 * and style calls pass straight to TrafficService. A tap runs through onMapTap to dispatchTap,
 * which offers it to the incidents listener through an ordered chain of TrafficTapHandler objects
 * and then, unless one consumes it, to the flow listener. The show methods store a
 * TrafficSelectedState and build the view through an adapter. onDidFinishRenderingFrame then
 * repositions the balloon, dismisses it after a zoom change and periodically re-taps it.
 * selectedState survives view-state save and restore and is rebuilt once the map finishes
 * initializing.
 */
package com.obsatro.online.sdk.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.core.maps.MapChangedListenerAdapter;
import com.obsatro.core.maps.MarkerCluster;
import com.obsatro.online.sdk.common.func.Block;
import com.obsatro.online.sdk.common.func.FuncUtils;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.model.TrafficFlowTilesType;
import com.obsatro.online.sdk.map.model.TrafficIncidentsTilesType;
import com.obsatro.online.sdk.map.traffic.TrafficFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncident;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentCluster;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentPoi;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentVisitor;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class TrafficBalloonController extends MapChangedListenerAdapter implements TomtomMapCallback.OnMapTapListener, TrafficSettings {

    protected OnTrafficFlowClickListener flowClickListener;
    protected OnTrafficIncidentsClickListener incidentsClickListener;
    /**
     * Set whenever a balloon is shown and cleared on dismiss; it is also the value saved and
     * restored with the view state, so after a restore it can be non-null while balloonView is
     * still null.
     */
    TrafficSelectedState selectedState;
    private final MapViewController mapViewController;
    private final TomtomMap tomtomMap;

    /**
     * hasSelectedBalloon needs both this and selectedState, and dismissTrafficBalloon does nothing
     * while this is null.
     */
    private View balloonView;
    /**
     * Pixel margin passed to the controller's traffic lookups around a tap; it starts at 1 and is
     * replaced as given by setMarginAroundTouchedPointPx.
     */
    private int touchMarginPx = 1;
    private ZoomChangeTracker zoomTracker;

    private MapBalloonViewAdapter<TrafficFlowMapBalloon> flowBalloonAdapter;
    private MapBalloonViewAdapter<TrafficIncidentsMapBalloon> incidentsBalloonAdapter;

    private final TrafficService trafficService;
    private final ViewGroup balloonsLayerView;

    TrafficBalloonController(TomtomMap tomtomMap, MapViewController mapViewController,
                             ViewGroup balloonsLayerView, TrafficService trafficService) {
        this.tomtomMap = tomtomMap;
        this.mapViewController = mapViewController;
        this.balloonsLayerView = balloonsLayerView;
        this.trafficService = trafficService;
        this.zoomTracker = new ZoomChangeTracker();
    }

    @Override
    @Deprecated
    public void turnOnVectorTrafficFlowTiles() {
        // Without an explicit style, these deprecated calls fall back to RelativeTrafficFlowStyle.
        TrafficFlowType.RelativeTrafficFlowStyle trafficStyle = new TrafficFlowType.RelativeTrafficFlowStyle();
        trafficService.turnOnTrafficFlow(TrafficFlowTilesType.VECTOR, trafficStyle.getTrafficStyle());
    }

    @Override
    @Deprecated
    public void turnOnRasterTrafficFlowTiles() {
        TrafficFlowType.RelativeTrafficFlowStyle trafficStyle = new TrafficFlowType.RelativeTrafficFlowStyle();
        trafficService.turnOnTrafficFlow(TrafficFlowTilesType.RASTER, trafficStyle.getTrafficStyle());
    }

    @Override
    @Deprecated
    public void turnOnVectorTrafficFlowTiles(TrafficFlowType.VectorTrafficFlowType trafficFlowTilesStyle) {
        trafficService.turnOnTrafficFlow(TrafficFlowTilesType.VECTOR, trafficFlowTilesStyle.getTrafficStyle());
    }

    @Override
    @Deprecated
    public void turnOnRasterTrafficFlowTiles(TrafficFlowType.RasterTrafficFlowType trafficFlowTilesStyle) {
        trafficService.turnOnTrafficFlow(TrafficFlowTilesType.RASTER, trafficFlowTilesStyle.getTrafficStyle());
    }

    @Override
    public void turnOffTrafficFlowTiles() {
        // The balloon is dismissed before flow is switched off, whether it shows flow or
        // incidents; turning incidents off alone leaves it in place.
        this.dismissTrafficBalloon();
        trafficService.turnOffTrafficFlow();
    }

    @Override
    public void turnOnTrafficFlowTiles() {
        trafficService.turnOnTrafficFlow();
    }

    @Override
    @Deprecated
    public void turnOnVectorTrafficIncidents() {
        trafficService.turnOnTrafficIncidents(TrafficIncidentsTilesType.VECTOR);
    }

    @Override
    @Deprecated
    public void turnOnRasterTrafficIncidents() {
        trafficService.turnOnTrafficIncidents(TrafficIncidentsTilesType.RASTER);
    }

    @Override
    public void turnOffTrafficIncidents() {
        trafficService.turnOffTrafficIncidents();
    }

    @Override
    public void turnOnTrafficIncidents() {
        trafficService.turnOnTrafficIncidents();
    }

    @Override
    public void turnOffTraffic() {
        // Flow goes first, so any shown balloon is removed along the way.
        turnOffTrafficFlowTiles();
        turnOffTrafficIncidents();
    }

    @Override
    public void onMapTap(Float x, Float y) {
        // Taps landing on a marker or marker cluster are left to them; traffic is queried only
        // when both lookups at that screen point are empty.
        if (hasNoMarkersAt(x, y)) {
            dispatchTap(x, y, toMapPoint(x, y));
        }
    }

    private void dispatchTap(Float x, Float y, MapPoint point) {
        // Incidents take priority: the flow listener is reached only when no incidents listener is
        // set or no tap handler returned true.
        if (hasIncidentsListener() && handleIncidentsTap(point, x, y)) {
            return;
        }

        if (hasFlowListener()) {
            handleFlowTap(point, x, y);
        }
    }

    private boolean handleIncidentsTap(MapPoint point, Float x, Float y) {
        // Incidents within touchMarginPx of the tap are sorted by the visitor into clusters, POIs
        // and flows, then offered to the handlers in creation order. A handler is tried only if
        // canHandle accepts, and the first handleClick returning true ends the search.
        List<TrafficIncident> trafficIncidents = mapViewController.getTrafficIncidents(x, y, touchMarginPx);
        TrafficIncidentCollector collector = new TrafficIncidentCollector();
        FuncUtils.forEach(trafficIncidents, i -> i.accept(collector));
        for (TrafficTapHandler tapHandler : createTapHandlers()) {
            if (tapHandler.canHandle(collector)) {
                if (tapHandler.handleClick(collector, incidentsClickListener, point)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handleFlowTap(MapPoint point, Float x, Float y) {
        // Flow data is looked up with the same margin and passed on as returned, with no check for
        // an empty result.
        List<TrafficFlow> trafficFlows = mapViewController.getTrafficFlow(x, y, touchMarginPx);
        flowClickListener.onTrafficFlowClick(point, trafficFlows);
    }

    private LatLngMapPoint toMapPoint(Float x, Float y) {
        // The tap pixel is converted to a coordinate once, so every listener in the chain receives
        // the same MapPoint.
        LatLng latLng = mapViewController.latLngForPixel(new PointF(x, y));
        return new LatLngMapPoint(latLng);
    }

    /**
     * Order matters: clusters before POIs before flows. FlowTapHandler and NoFlowTapHandler have
     * opposite conditions, so exactly one of them runs whenever the chain reaches them.
     */
    private List<TrafficTapHandler> createTapHandlers() {
        List<TrafficTapHandler> handlers = new ArrayList<>();
        handlers.add(new ClusterTapHandler());
        handlers.add(new PoiTapHandler());
        handlers.add(new FlowTapHandler());
        handlers.add(new NoFlowTapHandler());
        return handlers;
    }

    private boolean hasIncidentsListener() {
        return incidentsClickListener != null;
    }

    private boolean hasFlowListener() {
        return flowClickListener != null;
    }

    private boolean hasNoMarkersAt(Float x, Float y) {
        List<Long> markers = mapViewController.getMarkersByScreenPoint(x, y);
        List<MarkerCluster> clusters = mapViewController.getMarkerClustersByScreenPoint(x, y);
        return markers.isEmpty() && clusters.isEmpty();
    }

    @Override
    public void setMarginAroundTouchedPointPx(int pixels) {
        touchMarginPx = pixels;
    }

    @Override
    public boolean isTrafficFlowEnabled() {
        return trafficService.isTrafficFlowEnabled();
    }

    @Override
    public boolean isTrafficVectorFlowEnabled() {
        return trafficService.isTrafficFlowEnabled(TrafficFlowTilesType.VECTOR);
    }

    @Override
    public boolean isTrafficRasterFlowEnabled() {
        return trafficService.isTrafficFlowEnabled(TrafficFlowTilesType.RASTER);
    }

    @Override
    public boolean isTrafficIncidentsEnabled() {
        return trafficService.isTrafficIncidentsEnabled();
    }

    @Override
    public TrafficFlowType.VectorTrafficFlowType getTrafficVectorFlowStyle() {
        return TrafficFlowType.VectorTrafficFlowType.Factory.create(trafficService.getVectorTrafficFlowStyle());
    }

    @Override
    public TrafficFlowType.RasterTrafficFlowType getTrafficRasterFlowStyle() {
        return TrafficFlowType.RasterTrafficFlowType.Factory.create(trafficService.getRasterTrafficFlowStyle());
    }

    @Override
    public void setOnTrafficFlowClickListener(OnTrafficFlowClickListener onTrafficFlowClickListener) {
        flowClickListener = onTrafficFlowClickListener;
    }

    @Override
    public void setOnTrafficIncidentsClickListener(OnTrafficIncidentsClickListener onTrafficIncidentsClickListener) {
        incidentsClickListener = onTrafficIncidentsClickListener;
    }

    @Override
    public void setTrafficFlowBalloonViewAdapter(MapBalloonViewAdapter<TrafficFlowMapBalloon> trafficFlowBalloonAdapter) {
        flowBalloonAdapter = trafficFlowBalloonAdapter;
    }

    @Override
    public void setTrafficIncidentsBalloonViewAdapter(MapBalloonViewAdapter<TrafficIncidentsMapBalloon> trafficIncidentsBalloonViewAdapter) {
        incidentsBalloonAdapter = trafficIncidentsBalloonViewAdapter;
    }

    @Override
    public void showTrafficFlowBalloon(MapPoint location, TrafficFlowMapBalloon trafficFlowMapBalloon) {
        selectedState = new TrafficSelectedState(location, trafficFlowMapBalloon);
        // The lambda ignores its argument and captures location and the balloon directly; it
        // assigns balloonView so the later frame pass can move it.
        showBalloon(trafficFlowMapBalloon, balloonContentToBind -> {
            balloonView = flowBalloonAdapter.onCreateView(balloonsLayerView, location, trafficFlowMapBalloon);
            flowBalloonAdapter.onBindView(balloonView, location, trafficFlowMapBalloon);
        });
    }

    @Override
    public void showTrafficIncidentBalloon(MapPoint location, TrafficIncidentsMapBalloon trafficIncidentsMapBalloon) {
        selectedState = new TrafficSelectedState(location, trafficIncidentsMapBalloon);
        showBalloon(trafficIncidentsMapBalloon, balloonContentToBind -> {
            balloonView = incidentsBalloonAdapter.onCreateView(balloonsLayerView, location, trafficIncidentsMapBalloon);
            incidentsBalloonAdapter.onBindView(balloonView, location, trafficIncidentsMapBalloon);
        });
    }

    /**
     * Clears the layer before the adapter builds the new view, then records the zoom at show time
     * as the baseline for dismissal, then posts a positioning pass. Recording here also replaces
     * ZoomChangeTracker's zero defaults before any balloon is positioned.
     */
    private void showBalloon(BaseMarkerBalloon balloon, Block balloonContentToBind) {
        balloonsLayerView.removeAllViews();
        balloonContentToBind.apply(balloon);
        if (zoomTracker.isEnabled()) {
            zoomTracker.recordZoom(tomtomMap.getZoomLevel());
        }

        requestFrameRender();
    }

    protected void requestFrameRender() {
        // Posting to the layer view runs the positioning pass after the current UI work even when
        // the map renders no frame; onDidFinishRenderingFrame is called directly.
        balloonsLayerView.post(this::onDidFinishRenderingFrame);
    }

    @Override
    public void dismissTrafficBalloon() {
        // Guarded on balloonView, so a restored selection whose view is not yet rebuilt is not
        // cleared here.
        if (balloonView != null) {
            balloonView = null;
            selectedState = null;
            balloonsLayerView.removeAllViews();
            requestFrameRender();
        }
    }

    @Override
    public void onDidFinishInitializingMap() {
        super.onDidFinishInitializingMap();
        // Defaults are installed before restoring, because rebuilding the balloon calls the
        // adapters; listeners and adapters already set by the caller are kept.
        setDefaultBalloonAdapters();
        setDefaultClickListeners();

        if (selectedState != null) {
            // Restores a selection that onViewStateRestored put back; the type check picks which
            // adapter rebuilds the view.
            LatLngMapPoint locationMapPoint = new LatLngMapPoint(selectedState.selectedTrafficPoint);

            if (isFlowSelected(selectedState)) {
                showBalloon(selectedState.flowMapBalloon, balloonContentToBind -> {
                    balloonView = flowBalloonAdapter.onCreateView(balloonsLayerView, locationMapPoint, selectedState.flowMapBalloon);
                    flowBalloonAdapter.onBindView(balloonView, locationMapPoint, selectedState.flowMapBalloon);
                });
            } else {
                showBalloon(selectedState.incidentsMapBalloon, balloonContentToBind -> {
                    balloonView = incidentsBalloonAdapter.onCreateView(balloonsLayerView, locationMapPoint, selectedState.incidentsMapBalloon);
                    incidentsBalloonAdapter.onBindView(balloonView, locationMapPoint, selectedState.incidentsMapBalloon);
                });
            }
            requestFrameRender();
        }
    }

    private void setDefaultClickListeners() {
        if (flowClickListener == null) {
            Timber.d("Set default traffic flow click listener");
            setOnTrafficFlowClickListener(new DefaultOnTrafficFlowClickListener(tomtomMap));
        }

        if (incidentsClickListener == null) {
            Timber.d("Set default traffic incidents click listener");
            setOnTrafficIncidentsClickListener(new DefaultOnTrafficIncidentClickListener(tomtomMap));
        }
    }

    private void setDefaultBalloonAdapters() {
        if (flowBalloonAdapter == null) {
            Timber.d("Set default traffic flow adapter");
            setTrafficFlowBalloonViewAdapter(new TrafficFlowBalloonViewAdapter.Default());
        }

        if (incidentsBalloonAdapter == null) {
            Timber.d("Set default traffic incidents adapter");
            setTrafficIncidentsBalloonViewAdapter(new TrafficIncidentsBalloonViewAdapter.Default());
        }
    }

    @Override
    public void onDidFinishRenderingFrame() {
        super.onDidFinishRenderingFrame();

        if (hasSelectedBalloon()) {
            // The selected coordinate is projected to screen pixels and shifted by the adapter's
            // offset. For example, pixel (200, 300) with offset (-50, -120) places the view at
            // (150, 180).
            PointF balloonPoint = mapViewController.pixelForLatLng(selectedState.selectedTrafficPoint);

            Point adapterOffset;
            LatLngMapPoint locationMapPoint = new LatLngMapPoint(selectedState.selectedTrafficPoint);

            if (isFlowSelected(selectedState)) {
                adapterOffset = flowBalloonAdapter.getBalloonOffset(locationMapPoint);
            } else {
                adapterOffset = incidentsBalloonAdapter.getBalloonOffset(locationMapPoint);
            }

            balloonView.setX(balloonPoint.x + adapterOffset.x);
            balloonView.setY(balloonPoint.y + adapterOffset.y);

            Timber.d("Traffic Balloon position: (" + balloonView.getX() + "," + balloonView.getY() + ")");

            // A zoom more than one level from the recorded baseline dismisses the balloon. For
            // example, recorded 12.0 and now 13.2 gives 1.2 and dismisses, while 12.9 keeps it.
            if (zoomTracker.isEnabled() && zoomTracker.hasZoomChanged(tomtomMap.getZoomLevel())) {
                dismissTrafficBalloon();
            }

            // After more than a second since the last record, the timer is reset but the stored
            // zoom is kept. The tap pipeline then reruns at the balloon's pixel so listeners can
            // respond to current data there. hasSelectedBalloon is checked again because the step
            // above may have dismissed the balloon.
            if (zoomTracker.isEnabled() && hasSelectedBalloon() && zoomTracker.hasTimeElapsed()) {
                zoomTracker.recordZoom(zoomTracker.zoomLevel);
                dispatchTap(balloonPoint.x, balloonPoint.y, locationMapPoint);
            }
        }
    }

    private boolean isFlowSelected(TrafficSelectedState selectedState) {
        // Compares the class name stored in the state with TrafficFlowMapBalloon's; every other
        // value counts as an incidents balloon.
        return TrafficFlowMapBalloon.class.getName().equals(selectedState.selectedType);
    }

    private boolean hasSelectedBalloon() {
        return selectedState != null && balloonView != null;
    }

    @Override
    public void onViewStateSave(MapState outState) {
        Timber.v("onViewStateSave()");
        // Only the selection is saved; the view itself is rebuilt in onDidFinishInitializingMap.
        outState.trafficSelectedState = selectedState;
    }

    @Override
    public void onViewStateRestored(MapState savedState) {
        Timber.v("onViewStateRestored()");
        this.selectedState = savedState.trafficSelectedState;
    }

    @Override
    public void onMapLongTap(Float x, Float y) {
        // ignore it
    }

    /**
     * canHandle gates handleClick, and a true result from handleClick consumes the tap so the flow
     * listener is not called.
     */
    interface TrafficTapHandler {
        boolean canHandle(TrafficIncidentCollector collector);

        boolean handleClick(TrafficIncidentCollector collector, OnTrafficIncidentsClickListener clickListener, MapPoint point);
    }

    class ClusterTapHandler implements TrafficTapHandler {
        @Override
        public boolean canHandle(TrafficIncidentCollector collector) {
            return collector.hasClusters();
        }

        @Override
        public boolean handleClick(TrafficIncidentCollector collector, OnTrafficIncidentsClickListener clickListener, MapPoint point) {
            // Only the first collected cluster is reported, even if several lie within the margin.
            return clickListener.onTrafficIncidentsClusterClick(
                    point, collector.getClusters().get(0));
        }
    }

    class PoiTapHandler implements TrafficTapHandler {
        @Override
        public boolean canHandle(TrafficIncidentCollector collector) {
            return collector.hasPois();
        }

        @Override
        public boolean handleClick(TrafficIncidentCollector collector, OnTrafficIncidentsClickListener clickListener, MapPoint point) {
            // All POIs found within the margin are passed together in one call.
            return clickListener.onTrafficIncidentsPoiClick(
                    point, collector.getPois());
        }
    }


    class FlowTapHandler implements TrafficTapHandler {
        @Override
        public boolean canHandle(TrafficIncidentCollector collector) {
            return collector.hasFlows();
        }

        @Override
        public boolean handleClick(TrafficIncidentCollector collector, OnTrafficIncidentsClickListener clickListener, MapPoint point) {
            return clickListener.onTrafficIncidentsFlowClick(point, collector.getFlows());
        }
    }

    class NoFlowTapHandler implements TrafficTapHandler {
        @Override
        public boolean canHandle(TrafficIncidentCollector collector) {
            // Runs whenever no incident flows were found, and still reports them to the incidents
            // listener as an empty list. Returning false hands the tap on to the flow listener.
            return !collector.hasFlows();
        }

        @Override
        public boolean handleClick(TrafficIncidentCollector collector, OnTrafficIncidentsClickListener clickListener, MapPoint point) {
            clickListener.onTrafficIncidentsFlowClick(point, collector.getFlows());
            return false;
        }
    }

    /**
     * isEnabled is always true, so zoom and time checks always apply. Time is the uptime clock.
     */
    private static class ZoomChangeTracker {
        private long lastUpdateTimeMs;
        private double zoomLevel;

        /**
         * Stores the zoom together with the current uptime, which sets both the dismissal baseline
         * and the start of the one-second timer.
         */
        public void recordZoom(double zoom) {
            this.zoomLevel = zoom;
            this.lastUpdateTimeMs = SystemClock.uptimeMillis();
        }

        public boolean hasZoomChanged(double newZoomLevel) {
            return Math.abs(newZoomLevel - zoomLevel) > 1;
        }

        public boolean hasTimeElapsed() {
            // Requires strictly more than 1000 ms since recordZoom; the absolute value makes the
            // order of subtraction irrelevant.
            return Math.abs(lastUpdateTimeMs - SystemClock.uptimeMillis()) > 1000;
        }

        boolean isEnabled() {
            return true;
        }
    }

    /**
     * Allows traversing incidents and complete abstraction from polymorphic types
     */
    static class TrafficIncidentCollector implements TrafficIncidentVisitor {

        /**
         * The getters return these lists themselves, not copies.
         */
        List<TrafficIncidentCluster> clusters = new ArrayList<>();
        List<TrafficIncidentPoi> pois = new ArrayList<>();
        List<TrafficIncidentFlow> flows = new ArrayList<>();

        public List<TrafficIncidentCluster> getClusters() {
            return clusters;
        }

        public List<TrafficIncidentPoi> getPois() {
            return pois;
        }

        public List<TrafficIncidentFlow> getFlows() {
            return flows;
        }

        /**
         * Each visit overload appends to its own list. Once accept has run on every incident, the
         * three lists split the input by type in arrival order.
         */
        @Override
        public void visit(TrafficIncidentCluster incident) {
            Timber.d("Traffic visit cluster " + incident.getDescription());
            clusters.add(incident);
        }

        @Override
        public void visit(TrafficIncidentFlow incident) {
            Timber.d("Traffic visit TrafficIncidentFlow " + incident);
            flows.add(incident);
        }

        @Override
        public void visit(TrafficIncidentPoi incident) {
            Timber.d("Traffic visit TrafficIncidentPoi " + incident);
            pois.add(incident);
        }

        public boolean hasClusters() {
            return !clusters.isEmpty();
        }

        public boolean hasPois() {
            return !pois.isEmpty();
        }

        public boolean hasFlows() {
            return !flows.isEmpty();
        }
    }
}
