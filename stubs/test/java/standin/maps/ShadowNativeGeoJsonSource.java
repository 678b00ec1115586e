package standin.maps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of the SDK's NativeGeoJsonSource (a GeoJSON source of a native style): its id,
 * URL and data as kept by {@link StyleStore}.
 */
@Implements(className = "com.obsatro.core.maps.NativeGeoJsonSource")
public class ShadowNativeGeoJsonSource {

    @Implementation
    protected static void nativeDispose(long handle, long nativeMapHandle) {
        StyleStore.dispose(handle);
    }

    @Implementation
    protected static String nativeId(long handle, long nativeMapHandle) {
        return StyleStore.object(handle).id();
    }

    @Implementation
    protected static void nativeSetUrl(long handle, long nativeMapHandle, String url) {
        StyleStore.object(handle).properties.put("url", url);
    }

    @Implementation
    protected static void nativeSetGeoJson(long handle, long nativeMapHandle, String json) {
        StyleStore.object(handle).properties.put("data", json);
    }
}
