/*
 * Shows a balloon for a selected marker and clears it on deselection, all inside one shared
 * ViewGroup. The balloon view is created and bound by the marker manager's balloon adapter. It is
 * then stored back on the manager as balloonView.
 */
package com.obsatro.online.sdk.map;

import android.view.View;
import android.view.ViewGroup;

import com.obsatro.online.sdk.common.func.FuncUtils;

import timber.log.Timber;

/**
 * Class for internal use only
 * For SDK internal use only
 *
 */
class MarkerBalloonListener implements OnMarkerSelectedListener {

    private ViewGroup balloonsLayer;
    private MarkerManagerImpl markerSettings;

    public MarkerBalloonListener(ViewGroup balloonsLayer, MarkerManagerImpl markerSettings) {
        this.balloonsLayer = balloonsLayer;
        this.markerSettings = markerSettings;
    }

    @Override
    public void onMarkerSelected(final Marker marker) {
        Timber.v("onMarkerSelected(marker = " + marker + ")");
        showMarkerBalloon(marker);
    }

    public void showMarkerBalloon(final Marker marker) {
        Timber.v("onCreateMarkerBalloon(marker = " + marker + ")");
        // Markers that cannot show a balloon are ignored, and any balloon already in the layer
        // stays in place.
        if (marker.canShowBalloon()) {
            Timber.v("Marker balloon can be shown");
            FuncUtils.apply(marker.getMarkerBalloon(), balloon -> {
                createBalloonView(marker, balloon);
                Timber.v("Marker balloon has been created");
            });
        }
    }

    private void createBalloonView(Marker marker, MarkerBalloon balloon) {
        // Clearing the layer first leaves only the new marker's balloon in it.
        balloonsLayer.removeAllViews();
        View balloonView = markerSettings.getMarkerBalloonViewAdapter().onCreateView(balloonsLayer, marker, balloon);
        // The view is stored before binding, so the manager already refers to it while onBindView
        // runs.
        markerSettings.balloonView = balloonView;
        markerSettings.getMarkerBalloonViewAdapter().onBindView(balloonView, marker, balloon);
    }

    @Override
    public void onMarkerDeselected(Marker marker) {
        Timber.v("onMarkerDeselected(marker = " + marker + ")");
        // This removes every view in the layer, not only the balloon of this marker.
        FuncUtils.apply(marker.getMarkerBalloon(), input -> balloonsLayer.removeAllViews());
    }
}
