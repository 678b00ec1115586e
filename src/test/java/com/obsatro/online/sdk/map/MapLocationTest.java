/*
 * Checks my-location and driving tracking on the host screen, using helpers from MapJobBase. The
 * first test walks the permission flow: enabling my location asks for fine location, fixes are
 * ignored while the permission is missing, a denial is not asked again, and after a grant each fix
 * simulated through the Robolectric LocationManager reaches the GPS indicator. That indicator is
 * read back from ShadowNativeGpsIndicatorWrapper by its native handle. The second test feeds
 * ChevronPosition values to a tracked chevron and compares the camera and pixelForLatLng against
 * the ChevronScreenPosition set. fix() builds a GPS Location stamped with the current wall-clock
 * and elapsed-realtime time.
 */
package com.obsatro.online.sdk.map;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.driving.ChevronScreenPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

import standin.maps.ShadowNativeGpsIndicatorWrapper;

import static com.obsatro.online.sdk.map.MapHostTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location job on the host screen: my location turned on (the permission asked and granted), the GPS
 * position indicator following the fixes of the basic location source, centring on my location; the driving
 * chevron tracked by the camera and kept at its screen position.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLocationTest extends MapJobBase {

    /**
     * Both location permissions, granted together to the application and reported together to
     * onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void theIndicatorFollowsTheLocationFixesOnceThePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        map.setMyLocationEnabled(true);
        // The 200 ms idle lets the permission request be made before the last requested permission
        // is read.
        idle(200);
        assertTrue(Arrays.asList(shadowOf(host.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        locations.simulateLocation(fix(52.0, 5.0, 20));
        idle(50);
        // Before any grant a fix must not become the user location.
        assertNull(map.getUserLocation());
        // a refusal is not asked again
        Object asked = shadowOf(host.get()).getLastRequestedPermission();
        // The denial goes straight to the activity with two DENIED results, one for each entry in
        // LOCATION.
        host.get().onRequestPermissionsResult(21, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(200);
        assertSame(asked, shadowOf(host.get()).getLastRequestedPermission());

        // The grant is recorded on the application and reported to the activity, so a permission
        // check and the result callback agree.
        shadowOf(app).grantPermissions(LOCATION);
        host.get().onRequestPermissionsResult(21, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        locations.simulateLocation(fix(52.37, 4.89, 20));
        idle(50);
        ShadowNativeGpsIndicatorWrapper.Indicator drawn = ShadowNativeGpsIndicatorWrapper.indicator(
                ((BaseGpsPositionIndicator) map.getGpsPositionIndicator().get()).getNativeHandle());
        assertTrue(drawn.visible);
        assertEquals(52.37, drawn.location.getLatitude(), 1e-9);
        assertEquals(20, drawn.accuracy, 1e-9);

        // a much later fix, far less accurate than the radius shows, dims the indicator
        idle(5000);
        // The accuracy is 1500 against the 20 shown, and the fix time is 180 000 ms, three
        // minutes, past now; the 5000 ms idle also moves the looper clock on before it arrives.
        Location later = fix(52.38, 4.90, 1500);
        later.setTime(later.getTime() + 180_000);
        locations.simulateLocation(later);
        idle(50);
        assertEquals(52.38, drawn.location.getLatitude(), 1e-9);
        assertTrue(drawn.dimmed);

        // Centring must use the latest fix, 52.38, not the first, and end at zoom 14.
        map.centerOnMyLocation();
        await("centred", () -> Math.abs(map.getCenterOfMap().getLatitude() - 52.38) < 1e-4);
        assertEquals(14, map.getZoomLevel(), 1e-9);
    }

    @Test
    public void theCameraTracksTheChevronAtItsScreenPosition() {
        DrivingSettings driving = map.getDrivingSettings();
        // The chevron is built from two resource icons and added to the driving settings before
        // tracking starts.
        Chevron chevron = driving.addChevron(ChevronBuilder.create(
                Icon.Factory.fromResources(mapView.getContext(), R.drawable.ic_current_position_color),
                Icon.Factory.fromResources(mapView.getContext(), R.drawable.ic_current_position_shadow)));
        driving.startTracking(chevron);
        assertTrue(driving.isTracking());

        LatLng here = new LatLng(52.37, 4.89);
        // With tracking on, 20 ms of looper time must bring the centre to this position and the
        // camera bearing to its 90.
        chevron.setPosition(new ChevronPosition.Builder(here, System.currentTimeMillis()).bearing(90).build());
        idle(20);
        assertEquals(52.37, map.getCenterOfMap().getLatitude(), 1e-4);
        assertEquals(90, map.getUiSettings().getCameraPosition().getBearing(), 1e-9);

        // The values are fractions of the view's width and height: on a 1080 by 1920 view the
        // chevron would be drawn at 540, 1440.
        driving.setChevronScreenPosition(new ChevronScreenPosition(0.5, 0.75));
        LatLng next = new LatLng(52.371, 4.891);
        chevron.setPosition(new ChevronPosition.Builder(next, System.currentTimeMillis()).bearing(45).build());
        idle(20);
        // The new position must be drawn at the chosen screen fractions, within 1 px on each axis.
        PointF drawnAt = map.pixelForLatLng(next);
        assertEquals(mapView.getWidth() * 0.5, drawnAt.x, 1);
        assertEquals(mapView.getHeight() * 0.75, drawnAt.y, 1);

        driving.stopTracking();
        // After stopTracking a new chevron position must not move the camera: next keeps its
        // screen y to 1e-3 px.
        chevron.setPosition(new ChevronPosition.Builder(here, System.currentTimeMillis()).build());
        idle(20);
        assertEquals(drawnAt.y, map.pixelForLatLng(next).y, 1e-3);
    }

    private static Location fix(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
