/*
 * Wraps a native map style source that takes GeoJSON, either as a URL to load or as JSON text, and
 * forwards each call to static native functions along with the pair of handles held by
 * NativeSource. Native release happens once through dispose, whether it is called directly or from
 * the finalizer.
 */
package com.obsatro.core.maps;

import com.obsatro.online.sdk.common.geojson.GeoJsonObject;
import com.obsatro.online.sdk.map.style.sources.GeoJsonSource;
import com.obsatro.online.sdk.map.style.sources.SourceVisitor;

import java.io.Serializable;

class NativeGeoJsonSource extends NativeSource implements GeoJsonSource, Serializable {
    NativeGeoJsonSource(long nativeHandle, long nativeMapHandle) {
        super(nativeHandle, nativeMapHandle);
    }

    /**
     * Calls dispose before the superclass finalizer; the finally block keeps the superclass step
     * running even if native release throws.
     */
    protected void finalize() throws Throwable {
        try {
            this.dispose();
        } finally {
            super.finalize();
        }

    }

    /**
     * Transient, so a deserialized copy starts out as not disposed.
     */
    private transient boolean disposed;

    /**
     * Releases the native source once; later calls, including the one from finalization, do
     * nothing.
     */
    public synchronized void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        nativeDispose(nativeHandle, nativeMapHandle);
    }

    native public static void nativeDispose(long handle, long nativeMapHandle);

    public void accept(SourceVisitor visitor) {
        visitor.visit(this);
    }

    native public static String nativeId(long handle, long nativeMapHandle);

    public String getId() {
        return nativeId(nativeHandle, nativeMapHandle);
    }

    native public static void nativeSetUrl(long handle, long nativeMapHandle, String url);
    native public static void nativeSetGeoJson(long handle, long nativeMapHandle, String json);

    @Override
    public void setUrl(String url) {
        nativeSetUrl(nativeHandle, nativeMapHandle, url);
    }

    @Override
    public void setGeoJson(String geoJson) {
        nativeSetGeoJson(nativeHandle, nativeMapHandle, geoJson);
    }

    @Override
    public void setGeoJson(GeoJsonObject geoJsonObject) {
        // The object is turned into JSON text with toJson and sent through the same native setter
        // as raw strings; a null object throws NullPointerException here, before any native call.
        nativeSetGeoJson(nativeHandle, nativeMapHandle, geoJsonObject.toJson());
    }
}
