/*
 * Defines the arrow panning controls. The map sets a listener that gets one callback for each
 * arrow, shows or hides the view, and places it by margins.
 */
package com.obsatro.online.sdk.map.ui.arrowbuttons;

import android.view.View;

/**
 * The arrow buttons that pan the map.
 */
public interface PanningControlsView {

    void setArrowButtonsClickListener(ArrowButtonsClickListener arrowsClickListener);

    void show();

    void hide();

    void setMargins(int left, int top, int right, int bottom);

    View getView();

    interface ArrowButtonsClickListener {

        void onArrowUp();

        void onArrowDown();

        void onArrowLeft();

        void onArrowRight();
    }
}
