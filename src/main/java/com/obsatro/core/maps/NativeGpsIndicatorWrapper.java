/*
 * Drives a native GPS position marker drawn on a map component. prepare creates the native object
 * from the map's handle and two icon names, and every later setter or query passes that handle to
 * a native method. Location updates can come from a LatLng with separate bearing and accuracy,
 * from an Android Location, or from a ChevronPosition, and all of them go through one native
 * setter. The handle serves as the object's identity for equals and hashCode, and dispose resets
 * it to 0.
 */
package com.obsatro.core.maps;

import android.graphics.Color;
import android.location.Location;

import com.google.common.base.Objects;
import com.obsatro.online.sdk.common.jni.NativeObject;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.ChevronPosition;

import java.io.Serializable;

public class NativeGpsIndicatorWrapper implements NativeObject, Serializable {

    private static final long serialVersionUID = -2616722134416996030L;

    /**
     * Set by prepare; dispose does not clear it.
     */
    private boolean isPrepared;

    /**
     * Stays 0 until prepare runs and returns to 0 after dispose; native methods called in either
     * state receive 0.
     */
    private long nativeHandle = 0L;

    /**
     * Scales 0–255 Android color channels into the 0–1 range the native color setter takes.
     */
    private static final float COLOR_PARSE_DIVIDER = 255f;

    private static final double DEFAULT_SPEED = 0.0;

    public NativeGpsIndicatorWrapper() {}

    public NativeGpsIndicatorWrapper(NativeObject mapView, String chevronIcon, String gpsIcon, boolean useDimming) {
        prepare(mapView, chevronIcon, gpsIcon, useDimming);
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void prepare(NativeObject mapView, String chevronIcon, String gpsPin, boolean useDimming) {
        nativeHandle = nativeInit(mapView.getNativeHandle(), chevronIcon, gpsPin, useDimming);
        isPrepared = true;
    }

    native long nativeInit(long componentHandle, String chevronIcon, String gpsPin, boolean useDimming);

    public void setBearing(double bearing) {
        nativeSetBearing(nativeHandle, bearing);
    }

    native void nativeSetBearing(long handle,  double bearing);

    public void setGpsRadiusAreaColor(int color) {
        // Each channel is scaled to 0–1: for example, 0x80FF0000 gives a≈0.502, r=1, g=0, b=0. The
        // native call takes the channels in r, g, b, a order.
        float a = Color.alpha(color) / COLOR_PARSE_DIVIDER;
        float r = Color.red(color) / COLOR_PARSE_DIVIDER;
        float g = Color.green(color) / COLOR_PARSE_DIVIDER;
        float b = Color.blue(color) / COLOR_PARSE_DIVIDER;
        nativeSetInaccuracyAreaColor(nativeHandle, r, g, b, a);
    }

    native void nativeSetInaccuracyAreaColor(long handle, float r, float g, float b, float a);

    public void setLocation(LatLng coordinates, double bearing, double accuracy, long time) {
        // This overload has no speed input, so speed is sent as 0.0.
        nativeSetLocation(nativeHandle, coordinates.getLatitude(), coordinates.getLongitude(), bearing, accuracy, DEFAULT_SPEED, time);
    }

    native void nativeSetLocation(long handle, double lat, double lon, double bearing, double accuracy, double speed, long time);


    //Show indicator on map component
    public void show() {
        nativeShow(nativeHandle);
    }

    native void nativeShow(long handle);


    //Hide indicator from map component
    public void hide() {
        nativeHide(nativeHandle);
    }

    native void nativeHide(long handle);

    //Set Dimming status for indicator;
    public void setDimmed(boolean dimmed) {
        nativeSetDimmed(nativeHandle, dimmed);
    }

    native void nativeSetDimmed(long handle, boolean isDimmed);

    public void setCornerRoundingEnabled(boolean isEnabled) {
        nativeUpdateAnimationOptions(nativeHandle, isEnabled);
    }

    native void nativeUpdateAnimationOptions(long handle, boolean isEnabled);

    public void setLocation(Location location) {
        // Android Location supplies bearing, accuracy and speed as floats, which are widened to
        // double; time is the fix time in milliseconds.
        nativeSetLocation(nativeHandle, location.getLatitude(), location.getLongitude(), location.getBearing(), location.getAccuracy(), location.getSpeed(), location.getTime());
    }

    public void setLocation(ChevronPosition position) {
        nativeSetLocation(nativeHandle, position.getCoordinates().getLatitude(), position.getCoordinates().getLongitude(), position.getBearing(), position.getAccuracy(), position.getSpeed(), position.getTime());
    }

    // Return true if indicator is currently dimmed and false if not
    public boolean isDimmed() {
        return nativeIsDimmed(nativeHandle);
    }

    native boolean nativeIsDimmed(long handle);

    public boolean isVisible() {
        return nativeIsVisible(nativeHandle);
    }

    native boolean nativeIsVisible(long handle);

    public void changeRadiusVisibility(boolean visible) {
        // The boolean returned by the native method is discarded.
        nativeChangeRadiusVisibility(nativeHandle, visible);
    }

    native boolean nativeChangeRadiusVisibility(long handle, boolean visible);


    public long getNativeHandle() {
        return nativeHandle;
    }

    public void dispose() {
        // The handle is zeroed after release, but isPrepared stays true.
        nativeDestruct(nativeHandle);
        nativeHandle = 0L;
    }

    native void nativeDestruct(long handle);

    @Override
    public boolean isAutoDisposable() {
        // The class has no finalizer, so the native object is released only when dispose is
        // called.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NativeGpsIndicatorWrapper that = (NativeGpsIndicatorWrapper) o;
        // Identity rests on the native handle alone, so all unprepared or disposed wrappers, each
        // holding 0, compare equal.
        return nativeHandle == that.nativeHandle;
    }

    @Override
    public int hashCode() {
        // Guava boxes the handle into a varargs array and hashes only that value, which keeps
        // hashCode consistent with equals.
        return Objects.hashCode(nativeHandle);
    }
}
