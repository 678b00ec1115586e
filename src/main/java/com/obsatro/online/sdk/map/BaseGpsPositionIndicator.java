package com.obsatro.online.sdk.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obsatro.core.maps.NativeGpsIndicatorWrapper;
import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.common.jni.NativeObject;
import com.obsatro.online.sdk.common.location.LatLng;

import timber.log.Timber;

/**
 * The Position indicator visible on the map.
 *
 * @see GpsIndicator
 */
public class BaseGpsPositionIndicator implements GpsIndicator {

    /**
     * Null until createNative runs; every delegating method below throws before that, except
     * isPrepared.
     */
    private NativeGpsIndicatorWrapper gpsIndicator;
    private static final String POSITION_ICON_NAME = "position_color";
    private static final String POSITION_DIMMED_ICON_NAME = "position_shadow";
    private static final boolean POSITION_IS_CHEVRON = false;
    private boolean isColorSetProgrammatically = false;
    /**
     * Field initialisers run in textual order, but the static constants they read are compile-time
     * constants, so they are already set.
     */
    private int gpsActiveRadiusColor = Color.argb(GPS_RADIUS_ALPHA, GPS_ACTIVE_RADIUS_CHANNEL_RED,
            GPS_ACTIVE_RADIUS_CHANNEL_GREEN, GPS_ACTIVE_RADIUS_CHANNEL_BLUE);
    private int gpsInactiveRadiusColor = Color.argb(GPS_RADIUS_ALPHA,
            GPS_INACTIVE_RADIUS_CHANNEL_RED,
            GPS_INACTIVE_RADIUS_CHANNEL_GREEN,
            GPS_INACTIVE_RADIUS_CHANNEL_BLUE);

    private static final long serialVersionUID = -2616722134416996031L;

    private static final int GPS_ACTIVE_RADIUS_CHANNEL_RED = 0;
    private static final int GPS_ACTIVE_RADIUS_CHANNEL_GREEN = 162;
    private static final int GPS_ACTIVE_RADIUS_CHANNEL_BLUE = 189;
    private static final int GPS_INACTIVE_RADIUS_CHANNEL_RED = 128;
    private static final int GPS_INACTIVE_RADIUS_CHANNEL_GREEN = 128;
    private static final int GPS_INACTIVE_RADIUS_CHANNEL_BLUE = 128;
    /**
     * Alpha 76 of 255 is about 0.3 opacity, the default stated on the colour setters.
     */
    private static final int GPS_RADIUS_ALPHA = 76;

    /**
     * Creates Native Position indicator.
     *
     * @param mapView the Mapview Native object
     */
    void createNative(final NativeObject mapView) {
        Timber.v("createNative(%s)", mapView);
        gpsIndicator = new NativeGpsIndicatorWrapper(mapView, POSITION_ICON_NAME,
                POSITION_DIMMED_ICON_NAME, POSITION_IS_CHEVRON);
    }

    /**
     * Configuring current position icon.
     *
     * @param context       the context
     * @param mapController the mapview controller
     */
    void confIcons(Context context, MapViewController mapController) {
        Timber.v("confIcons(context = " + context + ", mapViewController = " + mapController
                + ")");
        Icon positionIcon = getGpsAvailableIcon(context);
        Icon positionShadowIcon = getGpsUnavailableIcon(context);
        Timber.d("GPS unavailable and available icons created");

        // These icon names must match the names passed to NativeGpsIndicatorWrapper in
        // createNative.
        mapController.addIcon(positionIcon, 1.0f);
        mapController.addIcon(positionShadowIcon, 1.0f);
    }

    /**
     * Gets position shadow icon if position indicator disabled.
     *
     * @param context The context
     * @return Position shadow icon
     */
    @NonNull
    private Icon getGpsUnavailableIcon(final Context context) {
        return Icon.Factory.fromDrawable(POSITION_DIMMED_ICON_NAME,
                ContextCompat.getDrawable(context, R.drawable.ic_current_position_shadow));
    }

    /**
     * Gets position icon if position indicator enabled.
     *
     * @param context the context
     * @return Position icon
     */
    @NonNull
    private Icon getGpsAvailableIcon(final Context context) {
        return Icon.Factory.fromDrawable(POSITION_ICON_NAME,
                ContextCompat.getDrawable(context, R.drawable.ic_current_position_color));
    }

    /**
     * Show the GPS indicator on the map.
     */
    @Override
    public void show() {
        gpsIndicator.show();
    }

    /**
     * Hide the GPS indicator icon on the map.
     */
    @Override
    public void hide() {
        Timber.d("hide()");
        gpsIndicator.hide();
    }

    /**
     * Whether the indicator is visible.
     *
     * @return whether the indicator is visible
     */
    @Override
    public boolean isVisible() {
        return gpsIndicator.isVisible();
    }

    /**
     * whether the indicator is dimmed.
     *
     * @return {@code true} if dimmed and {@code false} otherwise
     */
    @Override
    public boolean isDimmed() {
        return gpsIndicator.isDimmed();
    }

    /**
     * Sets whether the indicator should be dimmed.
     *
     * @param dimmed when {@code true} indicator is dimmed, otherwise not
     */
    @Override
    public void setDimmed(boolean dimmed) {
        gpsIndicator.setDimmed(dimmed);
        // The native default radius colour is left alone until a colour has been set through one
        // of the setters below.
        if (isColorSetProgrammatically) {
            gpsIndicator.setGpsRadiusAreaColor(dimmed ? gpsInactiveRadiusColor
                    : gpsActiveRadiusColor);
        }
    }

    /**
     * Set the bearing direction of the user.
     *
     * @param bearingInDegrees the bearing direction of the user in degrees
     */
    @Override
    public void setBearing(double bearingInDegrees) {
        gpsIndicator.setBearing(bearingInDegrees);
    }

    /**
     * Sets current location.
     *
     * @param location The location.
     */
    @Override
    public void setLocation(Location location) {
        gpsIndicator.setLocation(location);
    }

    /**
     * Sets the new location.
     *
     * @param latLng           new location
     * @param bearingInDegrees bearing of the location
     * @param accuracyInMeters accuracy of the location
     * @param timeInMillis     time point in milliseconds since 01-01-1970 00:00:00
     */
    @Override
    public void setLocation(LatLng latLng, double bearingInDegrees, double accuracyInMeters,
            long timeInMillis) {
        gpsIndicator.setLocation(latLng, bearingInDegrees, accuracyInMeters, timeInMillis);
    }

    /**
     * Sets the inaccuracy radius area color.
     *
     * @param areaColor area color, necessary to be a color with alpha component, default alpha 0.3
     */
    @Override
    public void setInaccuracyAreaColor(int areaColor) {
        gpsActiveRadiusColor = areaColor;
        isColorSetProgrammatically = true;
        // Reapplies the current dimmed state so the new colour takes effect at once.
        setDimmed(isDimmed());
    }

    /**
     * Sets the dimmed inaccuracy radius area color to indicate that the location provider is
     * disabled.
     *
     * @param areaColor area dimmed color, necessary a color with alpha component, default alpha 0.3
     */
    @Override
    public void setDimmedInaccuracyAreaColor(int areaColor) {
        gpsInactiveRadiusColor = areaColor;
        isColorSetProgrammatically = true;
        setDimmed(isDimmed());
    }

    boolean isAutoDisposable() {
        return gpsIndicator.isAutoDisposable();
    }

    long getNativeHandle() {
        return gpsIndicator.getNativeHandle();
    }

    boolean isPrepared() {
        // Returns false instead of throwing when the native indicator is missing or fails.
        return Try.of(()-> gpsIndicator.isPrepared()).getOrElse(false);
    }

    void dispose() {
        gpsIndicator.dispose();
    }
}
