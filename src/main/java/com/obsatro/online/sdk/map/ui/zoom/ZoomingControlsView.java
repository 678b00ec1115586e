package com.obsatro.online.sdk.map.ui.zoom;

import android.view.View;

/**
 * The buttons that zoom the map in and out.
 */
public interface ZoomingControlsView {

    void setZoomButtonsClickListener(ZoomButtonsClickListener zoomButtonsClickListener);

    void show();

    void hide();

    void setMargins(int left, int top, int right, int bottom);

    View getView();

    interface ZoomButtonsClickListener {

        void onZoomIn();

        void onZoomOut();
    }
}
