package standin.maps;

import com.obsatro.online.sdk.common.location.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Stand-in for the native methods of the SDK's NativeImageSource (an image source of a native style): its id, URL,
 * image and corner coordinates as kept by {@link StyleStore}.
 */
@Implements(className = "com.obsatro.core.maps.NativeImageSource")
public class ShadowNativeImageSource {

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
    protected static void nativeSetImage(long handle, long nativeMapHandle, int width, int height, byte[] pixels) {
        StyleStore.object(handle).properties.put("image", new int[]{width, height});
    }

    @Implementation
    protected static void nativeSetCoordinates(long handle, long nativeMapHandle, LatLng[] coordinates) {
        StyleStore.object(handle).properties.put("coordinates", Arrays.asList(coordinates));
    }
}
