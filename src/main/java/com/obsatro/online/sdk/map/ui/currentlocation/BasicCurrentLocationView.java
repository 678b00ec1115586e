/*
 * An image-view button for the user's current location that fades out when the map is centered on
 * the user and fades back in when the map moves away. On click it runs the first applicable action
 * from an ordered list. Position updates arrive either as coordinates or as screen pixels and are
 * compared with the map's focal point. The result is kept in chevronCentered, and only a change of
 * that flag starts an animation. hide() and show() set alpha directly, and while hidden, updates
 * and clicks are ignored. Hidden state, the centered flag and alpha survive instance-state saving.
 */
package com.obsatro.online.sdk.map.ui.currentlocation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.obsatro.online.sdk.common.functional.Maybe;
import com.obsatro.online.sdk.map.ui.ClickableMapComponent;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Based {@link CurrentLocationView} implementation.
 */
public class BasicCurrentLocationView extends AppCompatImageView implements
        View.OnClickListener, CurrentLocationView {

    private static final String SAVED_INSTANCE_KEY = "SAVED_INSTANCE_KEY";
    private static final String CURRENT_LOCATION_ALPHA_KEY = "CURRENT_LOCATION_ALPHA_KEY";
    private static final String CURRENT_LOCATION_VISIBILITY_KEY = "CURRENT_LOCATION_VISIBILITY_KEY";
    private static final String CURRENT_LOCATION_CHEVRON_CENTERED =
            "CURRENT_LOCATION_CHEVRON_CENTERED";

    static final float VIEW_ALPHA_VISIBLE = 1f;
    static final float VIEW_ALPHA_GONE = 0f;
    private static final int COMPASS_VISIBILITY_CHANGE_ANIMATION_DURATION = 500;
    /**
     * Tolerance as a share of screen width or height below zoom level 10; on a 1080-pixel-wide
     * screen this allows about 2.16 pixels.
     */
    private static final float MIN_PERCENTAGE_OF_CURRENT_SCREEN_PIXELS = 0.002f;
    /**
     * Tolerance share used from zoom level 10 up; on a 1080-pixel-wide screen this allows 216
     * pixels horizontally.
     */
    private static final float DEFAULT_PERCENTAGE_OF_CURRENT_SCREEN_PIXELS = 0.2f;
    private static final double MIN_ZOOM_FOR_DEFAULT_PIXEL_PERCENTAGE = 10.;
    /**
     * Set only by show() and hide(); while true, location updates and clicks return early, and the
     * fade animators never change it.
     */
    private boolean isHidden;
    /**
     * Last computed centered state; startAnimationIfApplicable compares each new result against
     * it, so it is updated only after the animation decision.
     */
    private boolean chevronCentered;
    private Animator showCurrentLocation;
    private Animator hideCurrentLocation;
    /**
     * Captured once in init and used for the pixel-based tolerance.
     */
    private DisplayMetrics screenMetrics;
    private CurrentLocationViewAdapter currentLocationViewAdapter;
    /**
     * Ordered list of click actions; onClick runs only the first one whose isValid() is true. The
     * GPS-off and permission actions are added first in init, so they take precedence over any
     * later ones.
     */
    List<CurrentLocationViewAction> clickActions = new ArrayList<>();
    private CurrentLocationViewAction clickCallbackAction;
    private CurrentLocationViewAction locationStatusAction;

    public BasicCurrentLocationView(final Context context) {
        super(context);
        init();
    }

    public BasicCurrentLocationView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasicCurrentLocationView(final Context context, @Nullable final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setCurrentLocationViewAdapter(
            final CurrentLocationViewAdapter currentLocationViewAdapter) {
        this.currentLocationViewAdapter = currentLocationViewAdapter;
    }

    /**
     * Runs from every constructor, so each instance starts visible at alpha 1, listens to its own
     * clicks and already holds the two fixed actions.
     */
    private void init() {
        final Resources resources = getContext().getResources();
        screenMetrics = resources.getDisplayMetrics();

        setClickable(true);
        setOnClickListener(this);

        initClickActions();
        show();
    }

    private void initClickActions() {
        clickActions.add(new GpsOffAction(getContext()));
        clickActions.add(new LocationPermissionAction(getContext()));
    }

    @Override
    public void show() {
        setAlpha(VIEW_ALPHA_VISIBLE);
        isHidden = false;
    }

    @Override
    public void hide() {
        setAlpha(VIEW_ALPHA_GONE);
        isHidden = true;
    }

    @Override
    public void updateViewWithMapLocation(final Location userLocation, final double focalLatitude,
            final double focalLongitude) {
        // Without a location no comparison is possible; this returns before the animators are
        // created or the centered flag changes.
        if (userLocation == null) {
            Timber.d("user location is not determined, so it cannot be updated");
            return;
        }
        // Both animators must exist before startAnimationIfApplicable calls isRunning and start on
        // them.
        lazyAnimatorsInitialization();
        // While hidden the centered flag stays unchanged, so the first update after show()
        // compares against the state from before hide().
        if (isHidden) {
            return;
        }
        final boolean chevronCentered =
                isChevronCentered(userLocation, focalLatitude, focalLongitude);
        startAnimationIfApplicable(chevronCentered);
        // Stored after the animation check because that check reads the previous value from this
        // field.
        this.chevronCentered = chevronCentered;
    }

    @Override
    public void updateViewWithLocationInPixels(final double currentZoomLevel,
            final PointF focalPixels, final PointF currentLocationPixels) {
        lazyAnimatorsInitialization();
        if (isHidden) {
            return;
        }
        final boolean chevronCentered =
                isChevronCentered(currentZoomLevel, focalPixels, currentLocationPixels);
        startAnimationIfApplicable(chevronCentered);
        this.chevronCentered = chevronCentered;
    }

    /**
     * Creates each fade animator on the first update rather than in the constructor; both create
     * methods also assign the field themselves, so this assignment stores the same object.
     */
    private void lazyAnimatorsInitialization() {
        if (hideCurrentLocation == null) {
            hideCurrentLocation = createHideCurrentLocationAnimator();
        }
        if (showCurrentLocation == null) {
            showCurrentLocation = createShowCurrentLocationAnimator();
        }
    }

    private void startAnimationIfApplicable(final boolean chevronCenteredState) {
        Timber.v("startAnimationIfApplicable()");
        // Leaving the centered state fades the view in, and entering it fades the view out. If the
        // matching animator is still running, nothing starts, but the caller still updates the
        // flag.
        if (chevronCentered && !chevronCenteredState && !showCurrentLocation.isRunning()) {
            showCurrentLocation.start();
        } else if (!chevronCentered && chevronCenteredState && !hideCurrentLocation.isRunning()) {
            hideCurrentLocation.start();
        }
    }

    /**
     * Sets the previous-state flag directly without starting any animation.
     */
    void setChevronCentered(final boolean chevronCentered) {
        this.chevronCentered = chevronCentered;
    }

    @Override
    public void setMargins(final int left, final int top, final int right, final int bottom) {
        // Margins apply only when the parent supplied margin-capable layout params; otherwise the
        // call does nothing. requestLayout makes the new margins take effect.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.setMargins(left, top, right, bottom);
            requestLayout();
        }
    }

    @Override
    public ImageView getView() {
        return this;
    }

    Animator createHideCurrentLocationAnimator() {
        hideCurrentLocation = ObjectAnimator.ofFloat(this, View.ALPHA,
                VIEW_ALPHA_VISIBLE, VIEW_ALPHA_GONE);
        hideCurrentLocation.setDuration(COMPASS_VISIBILITY_CHANGE_ANIMATION_DURATION);
        return hideCurrentLocation;
    }

    Animator createShowCurrentLocationAnimator() {
        showCurrentLocation = ObjectAnimator.ofFloat(this, View.ALPHA,
                VIEW_ALPHA_GONE, VIEW_ALPHA_VISIBLE);
        showCurrentLocation.setDuration(COMPASS_VISIBILITY_CHANGE_ANIMATION_DURATION);
        return showCurrentLocation;
    }

    boolean isChevronCentered(final double currentZoomLevel, final PointF focalPixels,
            final PointF currentLocationPixels) {
        // Example: on a 1080x1920 screen at zoom 12 the limits are 216 and 384 pixels; at zoom 9
        // they are about 2.16 and 3.84 pixels.
        final float percentage = currentZoomLevel >= MIN_ZOOM_FOR_DEFAULT_PIXEL_PERCENTAGE
                ? DEFAULT_PERCENTAGE_OF_CURRENT_SCREEN_PIXELS
                : MIN_PERCENTAGE_OF_CURRENT_SCREEN_PIXELS;

        // A difference exactly equal to the limit still counts as centered, since only a greater
        // difference returns false.
        if (Math.abs(focalPixels.x - currentLocationPixels.x)
                > screenMetrics.widthPixels * percentage) {
            return false;
        }

        if (Math.abs(focalPixels.y - currentLocationPixels.y)
                > screenMetrics.heightPixels * percentage) {
            return false;
        }
        return true;
    }

    boolean isChevronCentered(final Location userLocation,
            final double focalLatitude, final double focalLongitude) {
        // Both differences must be strictly below this limit; a focal latitude 0.0004 degrees from
        // the user counts as centered, 0.0006 does not.
        final double diffLatitude = 0.0005f;
        final double diffLongitude = 0.0005f;
        return Math.abs(focalLatitude - userLocation.getLatitude()) < diffLatitude
                && Math.abs(focalLongitude - userLocation.getLongitude()) < diffLongitude;
    }

    /**
     * Replaces the action of an earlier call (the map sets it again on each resume). It ranks after
     * the GPS and permission actions.
     */
    @Override
    public void setOnMapComponentClickCallback(
            final ClickableMapComponent.MapComponentClickCallback clickCallback) {
        clickActions.remove(clickCallbackAction);
        clickCallbackAction = new CurrentLocationClickAction(clickCallback);
        clickActions.add(clickCallbackAction);
    }

    /**
     * Replaces the action of an earlier call and goes to the end like the click callback, so it
     * only runs when no earlier action is valid.
     */
    @Override
    public void setLocationStatusListener(final LocationStatusListener locationStatusListener) {
        clickActions.remove(locationStatusAction);
        locationStatusAction = new GpsWaitingAction(getContext(), locationStatusListener);
        clickActions.add(locationStatusAction);
    }

    @Override
    public void onClick(final View view) {
        // Clicks are dropped entirely while hidden, even though the view stays clickable.
        Timber.v("onClick(): discarding=%b", isHidden);
        if (isHidden) {
            return;
        }
        // Uses the adapter's context when an adapter has been set and falls back to the view's own
        // context; the chosen context is handed to the action that runs.
        final Context context = Maybe.ofNullable(currentLocationViewAdapter)
                .map(CurrentLocationViewAdapter::getContext).getOrElse(getContext());

        // Only the first valid action runs; if none is valid the click does nothing.
        for (CurrentLocationViewAction clickAction : clickActions) {
            if (clickAction.isValid()) {
                clickAction.perform(context);
                break;
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a bundle alongside this view's own values, so
        // onRestoreInstanceState can unpack both.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
        bundle.putBoolean(CURRENT_LOCATION_VISIBILITY_KEY, isHidden);
        bundle.putBoolean(CURRENT_LOCATION_CHEVRON_CENTERED, chevronCentered);
        bundle.putFloat(CURRENT_LOCATION_ALPHA_KEY, getAlpha());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable bundle) {
        // Expects the bundle built in onSaveInstanceState. A missing alpha key reads as 0, which
        // leaves the view transparent; the superclass state is restored last from its nested key.
        final Bundle bundleCompass = (Bundle) bundle;
        setAlpha(bundleCompass.getFloat(CURRENT_LOCATION_ALPHA_KEY));
        isHidden = bundleCompass.getBoolean(CURRENT_LOCATION_VISIBILITY_KEY, false);
        chevronCentered = bundleCompass.getBoolean(CURRENT_LOCATION_CHEVRON_CENTERED, false);
        super.onRestoreInstanceState(bundleCompass.getParcelable(SAVED_INSTANCE_KEY));
    }

}
