package com.obsatro.online.sdk.map;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.copyrights.CopyrightsExtension;
import com.obsatro.online.sdk.map.ui.ClickableMapComponent;
import com.obsatro.online.sdk.map.ui.arrowbuttons.PanningControlsView;
import com.obsatro.online.sdk.map.ui.compass.CompassView;
import com.obsatro.online.sdk.map.ui.copyrights.CopyrightsView;
import com.obsatro.online.sdk.map.ui.currentlocation.CurrentLocationView;
import com.obsatro.online.sdk.map.ui.logo.LogoView;
import com.obsatro.online.sdk.map.ui.zoom.ZoomingControlsView;

import timber.log.Timber;

/**
 * Class for internal use only
 * For SDK internal use only
 *
 */
class MapUiLayer implements TomtomMapCallback.OnCameraChangedListener, UiComponentsLayer {

    protected ViewGroup markerBalloonsLayer;
    protected CurrentLocationView currentLocationView;
    /**
     * Null until attachMap runs. createCopyrightsExtension and detachMap dereference it, so both
     * need attachMap to have run first.
     */
    protected TomtomMap map;
    protected LogoController logoController;
    protected LogoView logoView;
    protected TextView copyrightText;
    protected CopyrightsExtension copyrights;
    protected MapView mapView;
    protected CompassView compassView;
    protected PanningControlsView panningControls;
    protected ZoomingControlsView zoomingControls;

    public MapUiLayer(MapView mapView) {
        this.mapView = mapView;
        initViews(mapView);
    }

    protected void initViews(MapView view) {
        Timber.v("initViews(view = " + view + ")");
        compassView = view.findViewById(R.id.compass);
        currentLocationView = view.findViewById(R.id.centerOnCurrentLocation);
        panningControls = view.findViewById(R.id.panningControls);
        zoomingControls = view.findViewById(R.id.zoomingControls);
        markerBalloonsLayer = view.findViewById(R.id.marker_balloons_layer);
        // Looked up on the stored mapView rather than the parameter. When called from the
        // constructor, both are the same view.
        copyrightText = mapView.findViewById(R.id.copyright_text_view);
        copyrightText.setText(String.format(view.getContext().getString(R.string.copyright_default), 2020));
        logoView = view.findViewById(R.id.logo_image_view);
        logoController = new LogoController(mapView.getContext(), logoView, copyrightText);
        // Whether the logo is hidden is decided once, at construction, from the display config,
        // before any map is attached.
        logoController.hideLogoIfDisabled();
    }

    protected CopyrightsExtension createCopyrightsExtension(){
        return new CopyrightsExtension(
            map.getUiSettings(),
            copyrightText,
            mapView.createMapConfig().get("OnlineMaps.Key").getValue()
        );
    }

    @Override
    public CompassView getCompassView() {
        return compassView;
    }

    @Override
    public CopyrightsView getCopyrightsView() {
        return (CopyrightsView) copyrightText;
    }

    @Override
    public PanningControlsView getPanningControlsView() {
        return panningControls;
    }

    @Override
    public ZoomingControlsView getZoomingControlsView() {
        return zoomingControls;
    }

    @Override
    public ViewGroup getMarkerBalloonsLayerView() {
        return markerBalloonsLayer;
    }

    @Override
    public CurrentLocationView getCurrentLocationView() {
        return currentLocationView;
    }

    @Override
    public LogoView getLogoView() {
        return logoView;
    }

    public void initCopyrights() {
        Timber.v("initCopyrights()");
        copyrights = createCopyrightsExtension();
        copyrights.setupCopyrightsCaption();
        // The click listener captures the extension and the map current at this call. A later
        // attachMap installs a new listener holding the new ones.
        copyrightText.setOnClickListener(new CopyrightsClickListener(copyrights, map));
    }

    public void attachMap(TomtomMap map) {
        this.map = map;
        initCopyrights();
        copyrights.onResume();
        map.addOnCameraChangedListener(this);
        compassView.setOnMapComponentClickCallback(new ResetBearingCallback(map));
        currentLocationView.setLocationStatusListener(new LocationAvailabilityListener(map));
        currentLocationView.setOnMapComponentClickCallback(new CenterOnLocationCallback(map));
        panningControls.setArrowButtonsClickListener(new ArrowButtonsListener(map));
        zoomingControls.setZoomButtonsClickListener(new ZoomButtonsListener(map));
    }

    public void detachMap() {
        copyrights.onPause();
        logoController.cancel();
        map.removeOnCameraChangedListener(this);
        // Setting each callback to null drops the listener objects, and with them their references
        // to the map.
        compassView.setOnMapComponentClickCallback(null);
        currentLocationView.setLocationStatusListener(null);
        currentLocationView.setOnMapComponentClickCallback(null);
        panningControls.setArrowButtonsClickListener(null);
        zoomingControls.setZoomButtonsClickListener(null);
    }

    public void checkLogoVisibility() {
        logoController.scheduleVisibilityCheck();
    }

    public void scaleLogo(double mapHeight, double mapWidth) {
        logoController.scaleLogoContainer(mapHeight, mapWidth);
    }

    @Override
    public void onCameraChanged(final CameraPosition cameraPosition) {
        // The compass rotates on every camera change, even when no user location is known.
        this.compassView.rotate((float) cameraPosition.getBearing());
        Location userLocation = map.getUserLocation();
        if (userLocation != null) {
            LatLng userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            final LatLng focusPosition = cameraPosition.getFocusPosition();
            // The zoom and the screen pixels of the camera focus and the user are passed on only
            // when a user location exists. This lets the view place itself relative to the focus
            // point.
            this.currentLocationView.updateViewWithLocationInPixels(
                cameraPosition.getZoom(),
                map.pixelForLatLng(focusPosition),
                map.pixelForLatLng(userLatLng)
            );
        }
    }

    static class LocationAvailabilityListener implements CurrentLocationView.LocationStatusListener {
        private TomtomMap map;

        public LocationAvailabilityListener(TomtomMap map) {
            this.map = map;
        }

        @Override
        public boolean isAvailable() {
            // Both conditions are needed: location enabled but no location fix yet still counts as
            // unavailable.
            return map.isMyLocationEnabled() && map.getUserLocation() != null;
        }
    }

    static class ArrowButtonsListener implements PanningControlsView.ArrowButtonsClickListener {
        private final TomtomMap map;

        public ArrowButtonsListener(TomtomMap map) {
            this.map = map;
        }

        @Override
        public void onArrowUp() {
            // Opposite arrows pass opposite signs. Up and down move by 200 on the second offset,
            // left and right by 200 on the first, and each passes 500 as the last argument.
            map.moveMapBy(0.0, 200.0, 500L);
        }

        @Override
        public void onArrowDown() {
            map.moveMapBy(0.0, -200.0, 500L);
        }

        @Override
        public void onArrowLeft() {
            map.moveMapBy(200.0, 0.0, 500L);
        }

        @Override
        public void onArrowRight() {
            map.moveMapBy(-200.0, 0.0, 500L);
        }
    }

    static class ZoomButtonsListener implements ZoomingControlsView.ZoomButtonsClickListener {
        private final TomtomMap map;

        public ZoomButtonsListener(TomtomMap map) {
            this.map = map;
        }

        @Override
        public void onZoomIn() {
            map.zoomIn();
        }

        @Override
        public void onZoomOut() {
            map.zoomOut();
        }
    }

    static class CenterOnLocationCallback implements ClickableMapComponent.MapComponentClickCallback {

        private TomtomMap map;

        public CenterOnLocationCallback(TomtomMap map) {
            this.map = map;
        }

        @Override
        public void onMapComponentClicked() {
            Timber.d("updateViewWithLocationInPixels");
            // The map centres on the user's location on every click, whether or not a location is
            // currently known.
            this.map.centerOnMyLocation();
        }

    }

    static class ResetBearingCallback implements ClickableMapComponent.MapComponentClickCallback {

        private TomtomMap map;

        public ResetBearingCallback(TomtomMap map) {
            this.map = map;
        }

        @Override
        public void onMapComponentClicked() {
            // Only the bearing is set, to 0. The other camera fields are left unset in the
            // position passed to centerOn.
            this.map.centerOn(CameraPosition.builder().bearing(0).build());
        }

    }

    static class CopyrightsClickListener implements View.OnClickListener {

        private TomtomMap map;
        private CopyrightsExtension copyrights;

        public CopyrightsClickListener(CopyrightsExtension copyrights, TomtomMap map) {
            this.map = map;
            this.copyrights = copyrights;
        }

        @Override
        public void onClick(View v) {
            this.copyrights.showCopyrights(this.map.getCurrentBounds());
        }

    }

}
