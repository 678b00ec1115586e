/*
 * Compass image that turns opposite to the map's yaw, fading itself in while the map is rotated
 * and out when it returns to north-up. rotate drives these automatic fades through two alpha
 * animators created on the first rotate call; show and hide cancel them and set visibility
 * directly, and hide also blocks the automatic fades until show is called. Clicks go to an
 * optional callback, and rotation and visibility are kept across saved instance state.
 */
package com.obsatro.online.sdk.map.ui.compass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obsatro.online.sdk.map.ui.ClickableMapComponent;
import com.obsatro.online.sdk.map.ui.R;

import timber.log.Timber;

/**
 * Basic compass UI component. Follows the map's rotation and notifies a callback when clicked.
 */
public class BasicCompassView extends AppCompatImageView implements View.OnClickListener, CompassView {

    /**
     * Fade length in milliseconds, shared by both animators.
     */
    private static final int COMPASS_VISIBILITY_CHANGE_ANIMATION_DURATION = 500;

    private static final float VIEW_ALPHA_VISIBLE = 1f;
    private static final float VIEW_ALPHA_GONE = 0f;

    private final String COMPASS_ROTATION_KEY = "COMPASS_ROTATION_KEY";
    private final String COMPASS_VISIBILITY_KEY = "COMPASS_VISIBILITY_KEY";
    private final String SAVED_INSTANCE_KEY = "SAVED_INSTANCE_KEY";

    private ClickableMapComponent.MapComponentClickCallback compassCallback;

    private Animator hideCompassAnimator;
    private Animator showCompassAnimator;

    /**
     * Whether the compass was hidden explicitly through {@link #hide()}.
     */
    private boolean isHidden;

    /**
     * Negated map yaw in degrees; a yaw of 90 is stored as -90. Zero means north-up.
     */
    private float currentRotation = 0f;

    public BasicCompassView(Context context) {
        super(context);
        init();
    }

    public BasicCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasicCompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.btn_compass);
        setClickable(true);
        setOnClickListener(this);

        // currentRotation is still 0 here, so a new compass starts unrotated and GONE until the
        // map is rotated.
        if (currentRotation == 0) {
            setRotation(0);
            setVisibility(GONE);
        }
    }

    /**
     * Makes compass visible.
     */
    @Override
    public void show() {
        cancelAllAnimations();
        setVisibility(VISIBLE);
        setAlpha(VIEW_ALPHA_VISIBLE);
        isHidden = false;
    }

    /**
     * Makes compass hidden.
     */
    @Override
    public void hide() {
        cancelAllAnimations();
        setVisibility(GONE);
        setAlpha(VIEW_ALPHA_GONE);
        isHidden = true;
    }

    /**
     * Rotates compass's image.
     *
     * @param yawDegrees map yaw in degrees; the image is rotated by its negation.
     */
    @Override
    public void rotate(float yawDegrees) {
        Timber.v("rotate() %f", yawDegrees);

        // Animators are built on first use, so cancelAllAnimations does nothing before the first
        // rotate call.
        lazyAnimatorsInitialization();

        currentRotation = -yawDegrees;
        setRotation(currentRotation);
        startNorthUpAnimationIfApplicable();
    }

    private void lazyAnimatorsInitialization() {
        if (showCompassAnimator == null && hideCompassAnimator == null) {
            hideCompassAnimator = createHideCompassAnimator();
            showCompassAnimator = createShowCompassAnimator();
        }
    }

    private void cancelAllAnimations() {
        // Both animators are created together, so checking both covers the not-yet-created case.
        if (showCompassAnimator != null && hideCompassAnimator != null) {
            showCompassAnimator.cancel();
            hideCompassAnimator.cancel();
        }
    }

    private boolean isCompassRotated() {
        return currentRotation != 0;
    }

    @Override
    public void setOnMapComponentClickCallback(ClickableMapComponent.MapComponentClickCallback callback) {
        compassCallback = callback;
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
            requestLayout();
        }
    }

    /**
     * Fades the compass in when the map gets rotated and fades it out when the map is north-up,
     * unless the compass was hidden explicitly.
     */
    protected void startNorthUpAnimationIfApplicable() {
        // Example: rotate(30) stores -30, and if the compass is GONE the show animator makes it
        // VISIBLE at start and fades alpha from 0 to 1 over 500 ms. rotate(0) on a VISIBLE compass
        // fades alpha to 0 and sets GONE when the fade ends. The visibility checks keep repeated
        // rotate calls at the same side of north-up from restarting a fade.
        if (!isHidden && isCompassRotated() && this.getVisibility() == View.GONE) {
            cancelAllAnimations();
            showCompassAnimator.start();
        } else if (!isHidden && !isCompassRotated() && this.getVisibility() == View.VISIBLE) {
            cancelAllAnimations();
            hideCompassAnimator.start();
        }
    }

    /* Animator initialization. */

    Animator createHideCompassAnimator() {
        Animator animator = ObjectAnimator.ofFloat(this, ALPHA, VIEW_ALPHA_VISIBLE, VIEW_ALPHA_GONE);
        animator.setDuration(COMPASS_VISIBILITY_CHANGE_ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                BasicCompassView.this.setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is applied only after the fade ends so the fade stays visible; until then
                // the view is still VISIBLE.
                BasicCompassView.this.setVisibility(View.GONE);
            }
        });
        return animator;
    }

    Animator createShowCompassAnimator() {
        Animator animator = ObjectAnimator.ofFloat(this, ALPHA, VIEW_ALPHA_GONE, VIEW_ALPHA_VISIBLE);
        animator.setDuration(COMPASS_VISIBILITY_CHANGE_ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                BasicCompassView.this.setSelected(false);
                // Must become VISIBLE at the start, since a GONE view would not show the fade.
                BasicCompassView.this.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    @Override
    public void onClick(View view) {
        if (compassCallback != null) {
            compassCallback.onMapComponentClicked();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state in a Bundle with the compass values; onRestoreInstanceState
        // relies on receiving this same Bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
        bundle.putInt(COMPASS_VISIBILITY_KEY, getVisibility());
        bundle.putFloat(COMPASS_ROTATION_KEY, currentRotation);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        currentRotation = bundle.getFloat(COMPASS_ROTATION_KEY, 0f);
        setRotation(currentRotation);
        // Falls back to VISIBLE if no visibility was saved, as rotation falls back to north-up.
        setVisibility(bundle.getInt(COMPASS_VISIBILITY_KEY, VISIBLE));
        super.onRestoreInstanceState(bundle.getParcelable(SAVED_INSTANCE_KEY));
    }

    @Override
    public ImageView getView() {
        return this;
    }
}
