package standin.maps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native method of the SDK's NativeImage (an image of a native style).
 */
@Implements(className = "com.obsatro.core.maps.NativeImage")
public class ShadowNativeImage {

    @Implementation
    protected static String nativeId(long handle, long nativeMapHandle) {
        return StyleStore.object(handle).id();
    }
}
