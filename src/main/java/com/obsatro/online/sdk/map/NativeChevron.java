/*
 * Holds a chevron's icons, position, animation options and accuracy-radius flag in Java, and
 * drives a NativeGpsIndicatorWrapper that exists only after createNative. The constructor just
 * stores the settings. createNative builds the wrapper from the icon names and replays the stored
 * flag, position and animation options onto it. Most other methods go straight to the wrapper, so
 * calling them before createNative fails with NullPointerException.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.NativeGpsIndicatorWrapper;
import com.obsatro.online.sdk.common.jni.NativeObject;

import timber.log.Timber;

/**
 * Class for internal use only
 * For SDK internal use only
 *
 */
class NativeChevron extends ChevronOverlay {

    private Icon icon;
    private Icon dimmedIcon;
    private ChevronPosition position;
    private Chevron.AnimationOptions animationOptions;
    private boolean accuracyRadiusEnabled;

    /**
     * Null until createNative runs. Once it is set, equality and hashing are based on it.
     */
    private NativeGpsIndicatorWrapper nativeIndicator;

    NativeChevron(Icon icon, Icon dimmedIcon, ChevronPosition chevronPosition,
            Chevron.AnimationOptions animationOptions, boolean accuracyRadiusEnabled) {
        this.icon = icon;
        this.dimmedIcon = dimmedIcon;
        this.position = chevronPosition;
        this.animationOptions = animationOptions;
        this.accuracyRadiusEnabled = accuracyRadiusEnabled;
    }

    Icon getIcon() {
        return icon;
    }

    Icon getDimmedIcon() {
        return dimmedIcon;
    }

    @Override
    public void show() {
        Timber.v("show()");
        nativeIndicator.show();
    }

    @Override
    public void hide() {
        Timber.v("hide()");
        nativeIndicator.hide();
    }

    @Override
    public void setDimmed(boolean dimmed) {
        Timber.v("setDimmed()");
        nativeIndicator.setDimmed(dimmed);
    }

    @Override
    public void setBearing(final double bearingInDegrees) {
        Timber.v("setBearing(bearingInDegrees = " + bearingInDegrees + ")");
        // The stored position's bearing is updated as well, so getPosition and a later
        // createNative see the new bearing.
        this.position.setBearing((float) bearingInDegrees);
        nativeIndicator.setBearing(bearingInDegrees);
    }

    @Override
    public void setPosition(ChevronPosition chevronPosition) {
        // The position is stored as well as applied, so createNative can replay it onto a new
        // wrapper.
        this.position = chevronPosition;
        applyPosition(chevronPosition);
    }

    @Override
    public void setAccuracyRadiusEnabled(boolean accuracyRadiusEnabled) {
        // The native side is changed first. The field keeps the flag so createNative can replay
        // it.
        this.nativeIndicator.changeRadiusVisibility(accuracyRadiusEnabled);
        this.accuracyRadiusEnabled = accuracyRadiusEnabled;
    }

    private void applyPosition(ChevronPosition chevronPosition) {
        this.nativeIndicator.setLocation(chevronPosition);
    }

    @Override
    public boolean isDimmed() {
        return nativeIndicator.isDimmed();
    }

    @Override
    public long getNativeHandle() {
        return nativeIndicator.getNativeHandle();
    }

    @Override
    public void dispose() {
        nativeIndicator.dispose();
    }

    @Override
    public boolean isAutoDisposable() {
        return nativeIndicator.isAutoDisposable();
    }

    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            NativeChevron that = (NativeChevron) o;
            result = nativeIndicator.equals(that.nativeIndicator);
        }
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode;
        // Before createNative, Object's identity hash is used, and afterwards the wrapper's hash.
        // The value therefore changes when createNative runs.
        if (nativeIndicator == null) {
            hashCode = super.hashCode();
        } else {
            hashCode = nativeIndicator.hashCode();
        }
        return hashCode;
    }

    @Override
    void createNative(final NativeObject mapView) {
        Timber.v("createNative(%s)", mapView);
        // Only the icon names, not the Icon objects, are handed to the native side.
        nativeIndicator = new NativeGpsIndicatorWrapper(mapView, icon.getName(), dimmedIcon.getName(), true);
        nativeIndicator.changeRadiusVisibility(accuracyRadiusEnabled);
        // A position whose time is 0 is not pushed, so the native indicator starts without a
        // location in that case.
        if (position.getTime() != 0) {
            applyPosition(position);
        }
        // This replays the stored options, which forwards the corner-rounding flag to the new
        // wrapper.
        updateAnimationOptions(animationOptions);
        Timber.v("Native gps indicator wrapper created");
    }

    @Override
    public ChevronPosition getPosition() {
        return position;
    }

    @Override
    public void updateAnimationOptions(final Chevron.AnimationOptions animationOptions) {
        this.animationOptions = animationOptions;
        // Only the corner-rounding flag reaches the native side. The full options object is kept
        // in the field.
        nativeIndicator.setCornerRoundingEnabled(animationOptions.isCornerRoundingEnabled());
    }
}
