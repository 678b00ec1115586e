/*
 * Defines the current-location button. It reports clicks through ClickableMapComponent. It takes
 * an adapter that gives it a context, and a listener it asks whether location is available. It is
 * kept up to date either with a geographic location and the focal point, or with the zoom level
 * and screen points in pixels.
 */
package com.obsatro.online.sdk.map.ui.currentlocation;

import android.graphics.PointF;
import android.location.Location;
import android.view.View;

import com.obsatro.online.sdk.map.ui.ClickableMapComponent;

/**
 * The button that centres the map on the user's location.
 */
public interface CurrentLocationView extends ClickableMapComponent {

    void setCurrentLocationViewAdapter(CurrentLocationViewAdapter currentLocationViewAdapter);

    void show();

    void hide();

    void updateViewWithMapLocation(Location userLocation, double focalLatitude, double focalLongitude);

    void updateViewWithLocationInPixels(double currentZoomLevel, PointF focalPoint, PointF userLocationPoint);

    void setMargins(int left, int top, int right, int bottom);

    View getView();

    void setLocationStatusListener(LocationStatusListener locationStatusListener);

    interface LocationStatusListener {

        boolean isAvailable();
    }
}
