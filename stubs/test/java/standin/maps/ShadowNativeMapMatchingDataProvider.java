package standin.maps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of the SDK's NativeMapMatchingDataProvider (the renderer's map data handed to map
 * matching): a handle per provider, kept until destroyed.
 */
@Implements(className = "com.obsatro.online.sdk.map.NativeMapMatchingDataProvider")
public class ShadowNativeMapMatchingDataProvider {

    @Implementation
    protected static long nativeCreate(long nativeMap) {
        return ShadowCopyrightsServices.keep("matching", nativeMap);
    }

    @Implementation
    protected static void nativeDestroy(long nativeHandle) {
        ShadowCopyrightsServices.drop(nativeHandle);
    }
}
