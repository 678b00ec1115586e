/*
 * Groups four arrow buttons for panning the map and turns their clicks into up, down, left and
 * right callbacks. Each constructor inflates the layout into this frame, looks up the buttons,
 * wires their clicks and then hides the group. Each click reads the listener field when it fires,
 * so a listener set later replaces the logging default without rewiring the buttons.
 */
package com.obsatro.online.sdk.map.ui.arrowbuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obsatro.online.sdk.map.ui.R;

import timber.log.Timber;

public class ArrowButtonsGroup extends FrameLayout implements PanningControlsView {

    private ArrowButton arrowUpButton;
    private ArrowButton arrowDownButton;
    private ArrowButton arrowLeftButton;
    private ArrowButton arrowRightButton;

    /**
     * Default listener that only logs each direction until setArrowButtonsClickListener replaces
     * it.
     */
    private ArrowButtonsClickListener arrowsClickListener = new ArrowButtonsClickListener() {
        @Override
        public void onArrowUp() {
            Timber.d("Map move up requested.");
        }

        @Override
        public void onArrowDown() {
            Timber.d("Map move down requested.");
        }

        @Override
        public void onArrowLeft() {
            Timber.d("Map move left requested.");
        }

        @Override
        public void onArrowRight() {
            Timber.d("Map move right requested.");
        }
    };

    public ArrowButton getArrowUpButton() {
        return arrowUpButton;
    }

    public ArrowButton getArrowDownButton() {
        return arrowDownButton;
    }

    public ArrowButton getArrowLeftButton() {
        return arrowLeftButton;
    }

    public ArrowButton getArrowRightButton() {
        return arrowRightButton;
    }

    public ArrowButtonsGroup(Context context) {
        super(context);
        init();
    }

    public ArrowButtonsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowButtonsGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: the layout must be inflated before the buttons can be found, and the buttons
     * must be found before listeners are attached, or the lookups and setOnClickListener calls
     * would fail.
     */
    private void init() {
        inflate(getContext(), R.layout.arrow_buttons_group, this);
        initViews();
        setDefaultClickListeners();
        initDefaultState();
    }

    private void initDefaultState() {
        // The group starts GONE and takes no layout space until show is called.
        hide();
    }

    private void initViews() {
        arrowUpButton = (ArrowButton) findViewById(R.id.arrowUpButton);
        arrowDownButton = (ArrowButton) findViewById(R.id.arrowDownButton);
        arrowLeftButton = (ArrowButton) findViewById(R.id.arrowLeftButton);
        arrowRightButton = (ArrowButton) findViewById(R.id.arrowRightButton);
    }

    private void setDefaultClickListeners() {
        arrowUpButton.setOnClickListener(view -> arrowsClickListener.onArrowUp());
        arrowDownButton.setOnClickListener(view -> arrowsClickListener.onArrowDown());
        arrowLeftButton.setOnClickListener(view -> arrowsClickListener.onArrowLeft());
        arrowRightButton.setOnClickListener(view -> arrowsClickListener.onArrowRight());
    }

    @Override
    public void setArrowButtonsClickListener(ArrowButtonsClickListener arrowsClickListener) {
        this.arrowsClickListener = arrowsClickListener;
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        // Margins only apply when the parent has given this view MarginLayoutParams; with other
        // params, or with none before the view is added to a parent, the call does nothing.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
            requestLayout();
        }
    }

    @Override
    public ArrowButtonsGroup getView() {
        return this;
    }

}
