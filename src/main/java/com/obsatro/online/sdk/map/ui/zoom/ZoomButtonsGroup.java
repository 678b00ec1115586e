package com.obsatro.online.sdk.map.ui.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obsatro.online.sdk.map.ui.R;

import timber.log.Timber;

/**
 * Zoom-in and zoom-out buttons inflated from one layout, forwarding clicks to a replaceable
 * listener. The group starts hidden, like the arrow buttons.
 */
public class ZoomButtonsGroup extends FrameLayout implements ZoomingControlsView {

    /**
     * Found in init; the layout must contain both ids, or setOnClickListener fails with a
     * NullPointerException.
     */
    private View zoomInButton;
    private View zoomOutButton;

    /**
     * The default listener only logs, so clicks do something before a real listener is set.
     */
    private ZoomButtonsClickListener zoomButtonsClickListener = new ZoomButtonsClickListener() {
        @Override
        public void onZoomIn() {
            Timber.d("Map zoom in requested.");
        }

        @Override
        public void onZoomOut() {
            Timber.d("Map zoom out requested.");
        }
    };

    public ZoomButtonsGroup(Context context) {
        super(context);
        init();
    }

    public ZoomButtonsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomButtonsGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public View getZoomInButton() {
        return zoomInButton;
    }

    public View getZoomOutButton() {
        return zoomOutButton;
    }

    private void init() {
        // With this as the root, the layout's views are added as children of this frame.
        inflate(getContext(), R.layout.zoom_buttons_group, this);
        zoomInButton = findViewById(R.id.zoomInButton);
        zoomOutButton = findViewById(R.id.zoomOutButton);
        // The listener field is read at click time, so a listener set later needs no new
        // registration.
        zoomInButton.setOnClickListener(view -> zoomButtonsClickListener.onZoomIn());
        zoomOutButton.setOnClickListener(view -> zoomButtonsClickListener.onZoomOut());
        // Starts GONE, so callers must call show() for the buttons to appear and take space.
        hide();
    }

    @Override
    public void setZoomButtonsClickListener(ZoomButtonsClickListener zoomButtonsClickListener) {
        // Must not be null: clicks call the field directly, and the logging default is not
        // restored.
        this.zoomButtonsClickListener = zoomButtonsClickListener;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden group takes no layout space.
        setVisibility(View.GONE);
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        // Without MarginLayoutParams (not yet attached, or a parent without margins) the call does
        // nothing.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
            // Changing the params alone does not relayout; this applies the new margins.
            requestLayout();
        }
    }

    @Override
    public ZoomButtonsGroup getView() {
        return this;
    }
}
