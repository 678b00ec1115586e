package standin.maps;

import com.google.gson.Gson;
import com.obsatro.online.sdk.map.R;
import com.obsatro.online.sdk.map.copyrights.CaptionResponse;
import com.obsatro.online.sdk.map.copyrights.CopyrightsContext;
import com.obsatro.online.sdk.map.copyrights.CopyrightsResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-ins for the native copyrights services of the map SDK (the renderer library asks the map data's
 * copyrights service; no such service can be reached here): the caption query answers {@link #CAPTION}, the
 * copyrights query answers the SDK's own whole-world copyrights (res/raw/default_copyrights) whatever the area.
 * Queries and service instances are kept by handle until destroyed.
 */
public final class ShadowCopyrightsServices {

    /** The caption the stand-in service gives. */
    public static final String CAPTION = "© map data providers (stand-in renderer)";

    /** What each service instance and query was made with, by handle. */
    public static final Map<Long, Object[]> HANDLES = new HashMap<>();

    private ShadowCopyrightsServices() {
    }

    static synchronized void reset() {
        HANDLES.clear();
    }

    static synchronized long keep(Object... made) {
        long handle = NativeMap.newId();
        HANDLES.put(handle, made);
        return handle;
    }

    static synchronized void drop(long handle) {
        HANDLES.remove(handle);
    }

    static synchronized boolean exists(long handle) {
        return HANDLES.containsKey(handle);
    }

    @Implements(className = "com.obsatro.online.sdk.map.copyrights.NativeCopyrightsCaptionService")
    public static class ShadowNativeCopyrightsCaptionService {

        @Implementation
        protected static long nativeConstruct(String url, String apiVersion, String key) {
            return keep(url, apiVersion, key);
        }

        @Implementation
        protected static void nativeDestruct(long handler) {
            drop(handler);
        }

        @Implementation
        protected static CaptionResponse nativeRequestSync(long handler, long queryId) {
            return exists(handler) && exists(queryId) ? new CaptionResponse(CAPTION) : new CaptionResponse(null);
        }

        @Implementation
        protected static void nativeInitializeAnalytics(long nativeHandle, String sdkVersion, String applicationClientId,
                                                        String applicationClientVer) {
        }
    }

    @Implements(className = "com.obsatro.online.sdk.map.copyrights.NativeCopyrightsService")
    public static class ShadowNativeCopyrightsService {

        @Implementation
        protected static long nativeConstruct(String url, String apiVersion, String key) {
            return keep(url, apiVersion, key);
        }

        @Implementation
        protected static void nativeDestruct(long handler) {
            drop(handler);
        }

        @Implementation
        protected static CopyrightsResponse nativeRequestSync(long handler, long queryId) {
            if (!exists(handler) || !exists(queryId)) {
                return new CopyrightsResponse();
            }
            try (InputStreamReader json = new InputStreamReader(RuntimeEnvironment.getApplication().getResources()
                    .openRawResource(R.raw.default_copyrights), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(json, CopyrightsResponse.class);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected static void nativeInitializeAnalytics(long nativeHandle, String sdkVersion, String applicationClientId,
                                                        String applicationClientVer) {
        }
    }

    @Implements(className = "com.obsatro.online.sdk.map.copyrights.CaptionQuery")
    public static class ShadowCaptionQuery {

        @Implementation
        protected static long nativeConstruct() {
            return keep("caption");
        }

        @Implementation
        protected static void nativeDestruct(long nativeHandle) {
            drop(nativeHandle);
        }
    }

    @Implements(className = "com.obsatro.online.sdk.map.copyrights.CopyrightsQuery")
    public static class ShadowCopyrightsQuery {

        @Implementation
        protected static long nativeConstruct(CopyrightsContext context) {
            return keep("copyrights", context, false);
        }

        @Implementation
        protected static void nativeDestruct(long nativeHandle) {
            drop(nativeHandle);
        }

        @Implementation
        protected static void nativeWithNoText(long nativeHandle, boolean noText) {
            Object[] made = HANDLES.get(nativeHandle);
            if (made != null) {
                made[2] = noText;
            }
        }
    }
}
