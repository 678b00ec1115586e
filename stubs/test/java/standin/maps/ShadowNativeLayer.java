/*
 * Keeps a layer's id, source, source layer, visibility, zoom range and filter as entries in its
 * StyleStore properties. A missing visibility reads as 1. A missing zoom bound reads as
 * NativeMap's renderer limit, and resetting the filter removes its entry.
 */
package standin.maps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of the SDK's NativeLayer (a layer of a native style): its properties as kept by
 * {@link StyleStore}.
 */
@Implements(className = "com.obsatro.core.maps.NativeLayer")
public class ShadowNativeLayer {

    @Implementation
    protected static void nativeDispose(long handle, long nativeMapHandle) {
        StyleStore.dispose(handle);
    }

    @Implementation
    protected static String nativeId(long handle, long nativeMapHandle) {
        return (String) StyleStore.object(handle).properties.get("id");
    }

    @Implementation
    protected static String nativeSourceId(long handle, long nativeMapHandle) {
        return (String) StyleStore.object(handle).properties.get("source");
    }

    @Implementation
    protected static String nativeSourceLayer(long handle, long nativeMapHandle) {
        return (String) StyleStore.object(handle).properties.get("source-layer");
    }

    @Implementation
    protected static void nativeSetSourceLayer(long handle, long nativeMapHandle, String sourceLayer) {
        StyleStore.object(handle).properties.put("source-layer", sourceLayer);
    }

    @Implementation
    protected static int nativeVisibility(long handle, long nativeMapHandle) {
        Object visibility = StyleStore.object(handle).properties.get("visibility");
        return visibility == null ? 1 : (Integer) visibility;
    }

    @Implementation
    protected static void nativeSetVisibility(long handle, long nativeMapHandle, int visibility) {
        StyleStore.object(handle).properties.put("visibility", visibility);
    }

    @Implementation
    protected static float nativeMinZoom(long handle, long nativeMapHandle) {
        Object zoom = StyleStore.object(handle).properties.get("minzoom");
        return zoom == null ? (float) NativeMap.MIN_ZOOM : (Float) zoom;
    }

    @Implementation
    protected static float nativeMaxZoom(long handle, long nativeMapHandle) {
        Object zoom = StyleStore.object(handle).properties.get("maxzoom");
        return zoom == null ? (float) NativeMap.MAX_ZOOM : (Float) zoom;
    }

    @Implementation
    protected static void nativeSetMinZoom(long handle, long nativeMapHandle, float minZoom) {
        StyleStore.object(handle).properties.put("minzoom", minZoom);
    }

    @Implementation
    protected static void nativeSetMaxZoom(long handle, long nativeMapHandle, float maxZoom) {
        StyleStore.object(handle).properties.put("maxzoom", maxZoom);
    }

    @Implementation
    protected static void nativeSetFilter(long handle, long nativeMapHandle, long expressionHandle) {
        StyleStore.object(handle).properties.put("filter", RenderedFeatures.expression(expressionHandle));
    }

    @Implementation
    protected static void nativeResetFilter(long handle, long nativeMapHandle) {
        StyleStore.object(handle).properties.remove("filter");
    }
}
