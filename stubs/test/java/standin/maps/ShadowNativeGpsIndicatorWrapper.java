/*
 * Keeps indicators in a static map under handles from NativeMap.newId, added by nativeInit and
 * removed by nativeDestruct. A setter given an unknown handle writes to a new Indicator that is
 * never stored, so the value is lost. When a tracked indicator gets a new location, follow moves
 * the map's camera to it at once with its bearing. If a tracking point is set, follow then mirrors
 * that point about the screen centre to put the indicator there.
 */
package standin.maps;

import com.obsatro.core.maps.NativeGpsIndicatorWrapper;
import com.obsatro.online.sdk.common.location.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native methods of {@link NativeGpsIndicatorWrapper} (the position indicator and the driving
 * chevron the renderer draws): each indicator keeps its icons, location, bearing, visibility, dimming and colours.
 * A map tracking an indicator (startTracking with its handle) moves its camera to each new location of it, putting
 * it at the tracking screen point (the middle when none is set) and turning the map to its bearing.
 */
@Implements(NativeGpsIndicatorWrapper.class)
public class ShadowNativeGpsIndicatorWrapper {

    /** An indicator as the renderer got it. */
    public static final class Indicator {
        public final long handle;
        public final long mapHandle;
        public String chevronIcon, gpsIcon;
        public boolean useDimming, visible, dimmed, radiusVisible = true, cornerRounding;
        public LatLng location;
        public double bearing, accuracy, speed;
        public long time;
        public float[] inaccuracyAreaColor;

        Indicator(long handle, long mapHandle) {
            this.handle = handle;
            this.mapHandle = mapHandle;
        }
    }

    private static final Map<Long, Indicator> INDICATORS = new HashMap<>();

    static synchronized void reset() {
        INDICATORS.clear();
    }

    public static synchronized Indicator indicator(long handle) {
        Indicator indicator = INDICATORS.get(handle);
        return indicator != null ? indicator : new Indicator(handle, 0);
    }

    /** Moves a tracking map's camera to the indicator it tracks. */
    static void follow(NativeMap map) {
        Indicator tracked = INDICATORS.get(map.trackedHandle);
        if (!map.tracking || tracked == null || tracked.location == null) {
            return;
        }
        map.move(0, () -> {
            map.setCamera(tracked.location.getLatitude(), tracked.location.getLongitude(), map.zoom, tracked.bearing, map.pitch);
            if (map.trackingX >= 0 && map.trackingY >= 0) {
                double[] c = map.centerOnScreen();
                LatLng center = map.toLatLng(2 * c[0] - map.trackingX, 2 * c[1] - map.trackingY);
                map.setCamera(center.getLatitude(), center.getLongitude(), map.zoom, map.bearing, map.pitch);
            }
        });
    }

    @Implementation
    protected long nativeInit(long componentHandle, String chevronIcon, String gpsPin, boolean useDimming) {
        Indicator indicator = new Indicator(NativeMap.newId(), componentHandle);
        indicator.chevronIcon = chevronIcon;
        indicator.gpsIcon = gpsPin;
        indicator.useDimming = useDimming;
        synchronized (ShadowNativeGpsIndicatorWrapper.class) {
            INDICATORS.put(indicator.handle, indicator);
        }
        return indicator.handle;
    }

    @Implementation
    protected void nativeSetBearing(long handle, double bearing) {
        indicator(handle).bearing = bearing;
    }

    @Implementation
    protected void nativeSetInaccuracyAreaColor(long handle, float r, float g, float b, float a) {
        indicator(handle).inaccuracyAreaColor = new float[]{r, g, b, a};
    }

    @Implementation
    protected void nativeSetLocation(long handle, double lat, double lon, double bearing, double accuracy, double speed, long time) {
        Indicator indicator = indicator(handle);
        indicator.location = new LatLng(lat, lon);
        indicator.bearing = bearing;
        indicator.accuracy = accuracy;
        indicator.speed = speed;
        indicator.time = time;
        NativeMap map = NativeMap.ofMapHandle(indicator.mapHandle);
        if (map.tracking && map.trackedHandle == handle) {
            follow(map);
        }
    }

    @Implementation
    protected void nativeShow(long handle) {
        indicator(handle).visible = true;
    }

    @Implementation
    protected void nativeHide(long handle) {
        indicator(handle).visible = false;
    }

    @Implementation
    protected void nativeSetDimmed(long handle, boolean isDimmed) {
        indicator(handle).dimmed = isDimmed;
    }

    @Implementation
    protected void nativeUpdateAnimationOptions(long handle, boolean isEnabled) {
        indicator(handle).cornerRounding = isEnabled;
    }

    @Implementation
    protected boolean nativeIsDimmed(long handle) {
        return indicator(handle).dimmed;
    }

    @Implementation
    protected boolean nativeIsVisible(long handle) {
        return indicator(handle).visible;
    }

    @Implementation
    protected boolean nativeChangeRadiusVisibility(long handle, boolean visible) {
        indicator(handle).radiusVisible = visible;
        return true;
    }

    @Implementation
    protected void nativeDestruct(long handle) {
        synchronized (ShadowNativeGpsIndicatorWrapper.class) {
            INDICATORS.remove(handle);
        }
    }
}
