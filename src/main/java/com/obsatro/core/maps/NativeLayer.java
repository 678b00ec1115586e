/*
 * Wraps a native style layer identified by a layer handle and a map handle, passing both to static
 * native functions for the id, source, visibility, zoom range and filter. dispose releases the
 * native layer once and zeroes both handles, and the finalizer calls dispose as a fallback. Every
 * getter and setter still runs after disposal, passing 0 for both handles.
 */
package com.obsatro.core.maps;

import com.obsatro.online.sdk.map.style.expression.Expression;
import com.obsatro.online.sdk.map.style.layers.Layer;
import com.obsatro.online.sdk.map.style.layers.Visibility;

class NativeLayer implements Layer {
    /**
     * Both handles are protected and non-final; dispose sets them to 0 to mark the layer as
     * released.
     */
    protected long nativeHandle = 0;
    protected long nativeMapHandle = 0;

    /**
     * Private, so no Java code outside this class can create a layer directly.
     */
    private NativeLayer(long handle, long nativeMapHandle) {
        this.nativeHandle = handle;
        this.nativeMapHandle = nativeMapHandle;
    }

    protected void finalize() throws Throwable {
        // The finally block lets the superclass finalizer run even if native release throws; a
        // layer that is already disposed skips the native call.
        try {
            this.dispose();
        } finally {
            super.finalize();
        }

    }

    @Override
    public long getNativeHandle() {
        return this.nativeHandle;
    }

    @Override
    public void dispose() {
        // Handles are cleared afterwards, so a later call does not release the native layer again.
        if (nativeHandle != 0) {
            nativeDispose(nativeHandle, nativeMapHandle);
            nativeHandle = 0;
            nativeMapHandle = 0;
        }
    }

    native public static void nativeDispose(long handle, long nativeMapHandle);

    @Override
    public String getId() {
        return nativeId(nativeHandle, nativeMapHandle);
    }

    native public static String nativeId(long handle, long nativeMapHandle);

    @Override
    public String getSourceId() {
        return nativeSourceId(nativeHandle, nativeMapHandle);
    }

    native public static String nativeSourceId(long handle, long nativeMapHandle);

    @Override
    public String getSourceLayer() {
        return nativeSourceLayer(nativeHandle, nativeMapHandle);
    }

    @Override
    public void setSourceLayer(String sourceLayer) {
        nativeSetSourceLayer(nativeHandle, nativeMapHandle, sourceLayer);
    }

    native public static String nativeSourceLayer(long handle, long nativeMapHandle);
    native public static void nativeSetSourceLayer(long handle, long nativeMapHandle, String sourceLayer);

    @Override
    public Visibility getVisibility() {
        // The native side returns an int that Visibility.fromInt maps to the enum; setVisibility
        // sends back getValue from the same enum.
        return Visibility.fromInt(nativeVisibility(nativeHandle, nativeMapHandle));
    }

    @Override
    public void setVisibility(Visibility visibility) {
        nativeSetVisibility(nativeHandle, nativeMapHandle, visibility.getValue());
    }

    native public static int nativeVisibility(long handle, long nativeMapHandle);

    native public static void nativeSetVisibility(long handle, long nativeMapHandle, int visibility);

    @Override
    public float getMinZoom() {
        return nativeMinZoom(nativeHandle, nativeMapHandle);
    }

    @Override
    public float getMaxZoom() {
        return nativeMaxZoom(nativeHandle, nativeMapHandle);
    }

    @Override
    public void setMinZoom(float minZoom) {
        // Zoom bounds pass straight to native code, with no range check on the Java side.
        nativeSetMinZoom(nativeHandle, nativeMapHandle, minZoom);
    }

    @Override
    public void setMaxZoom(float maxZoom) {
        nativeSetMaxZoom(nativeHandle, nativeMapHandle, maxZoom);
    }

    native public static float nativeMinZoom(long handle, long nativeMapHandle);
    native public static float nativeMaxZoom(long handle, long nativeMapHandle);

    native public static void nativeSetMinZoom(long handle, long nativeMapHandle, float minZoom);

    native public static void nativeSetMaxZoom(long handle, long nativeMapHandle, float maxZoom);

    @Override
    public void setFilter(Expression expression) {
        // Only the expression's native handle crosses to native code; a null expression throws
        // NullPointerException before the call.
        nativeSetFilter(nativeHandle, nativeMapHandle, expression.getNativeHandle());
    }

    @Override
    public void resetFilter() {
        nativeResetFilter(nativeHandle, nativeMapHandle);
    }

    native public static void nativeSetFilter(long handle, long nativeMapHandle, long expressionHandle);
    native public static void nativeResetFilter(long handle, long nativeMapHandle);
}
