/*
 * Takes the map host screen through three jobs and checks each result. A snapshot must match the
 * map view's size. A teardown and rebuild like a rotation must carry the traffic balloon, the
 * chevron, vector traffic flow and the gesture settings through a saved Bundle. Log collection
 * must wait for a storage permission before it writes anything. Each test uses the host
 * controller, map and view inherited from MapJobBase, and waits on asynchronous results with
 * MapHostTest.await.
 */
package com.obsatro.online.sdk.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.online.sdk.common.internal.FileLoggingTree;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.driving.ChevronScreenPosition;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;
import com.obsatro.online.sdk.map.snapshot.SnapshotCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.joran.spi.JoranException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import standin.maps.TrafficModel;
import timber.log.Timber;

import static com.obsatro.online.sdk.map.MapHostTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs around the map view itself: a snapshot of it, its state (traffic balloon, chevron and its
 * tracking, gestures, my location) saved and restored over a rotation, and the SDK's logs collected to a file.
 */
@RunWith(RobolectricTestRunner.class)
public class MapStateTest extends MapJobBase {

    @Test
    public void aSnapshotHasTheMapViewsSize() {
        // A one-element array lets the anonymous callback hand the bitmap back, because a local
        // captured by it must be effectively final; await polls it until it is non-null.
        Bitmap[] snapshot = new Bitmap[1];
        host.get().mapFragment.takeSnapshot(new SnapshotCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                snapshot[0] = bitmap;
            }

            @Override
            public void onError(Throwable error) {
                // An error is rethrown as an AssertionError instead of being silently dropped.
                throw new AssertionError(error);
            }
        });
        await("snapshot", () -> snapshot[0] != null);
        assertEquals(mapView.getWidth(), snapshot[0].getWidth());
        assertEquals(mapView.getHeight(), snapshot[0].getHeight());
    }

    @Test
    public void theTrafficBalloonChevronAndSettingsSurviveARotation() {
        LatLng road = new LatLng(52.37, 4.89);
        // The road runs west to east along latitude 52.37, from longitude 4.87 to 4.91, so the
        // tapped point at 4.89 sits on its middle; "FRC3" is read back from the balloon after the
        // rebuild.
        TrafficModel.road(new LatLng(52.37, 4.87), new LatLng(52.37, 4.91)).type("FRC3", "one_side", false);
        camera(road.getLatitude(), road.getLongitude(), 14);
        map.getTrafficSettings().turnOnVectorTrafficFlowTiles();
        // Vector flow is on, so this tap opens the balloon that must still be there after the
        // rebuild.
        tap(at(road));
        DrivingSettings driving = map.getDrivingSettings();
        Chevron chevron = driving.addChevron(ChevronBuilder.create(
                Icon.Factory.fromResources(mapView.getContext(), R.drawable.ic_current_position_color),
                Icon.Factory.fromResources(mapView.getContext(), R.drawable.ic_current_position_shadow)));
        // The 0.8 vertical fraction is checked at the end: a tracked chevron must be drawn at 80%
        // of the view's height.
        driving.setChevronScreenPosition(new ChevronScreenPosition(0.5, 0.8));
        map.updateGesturesConfiguration(new GesturesConfiguration.Builder().rotationEnabled(false).build());

        Bundle state = new Bundle();
        // Pause, stop, save and destroy run in the order a rotation uses; the Bundle is the only
        // thing carried into the new activity.
        host.pause().stop().saveInstanceState(state).destroy();
        // The same Bundle goes to create, restoreInstanceState and postCreate, as it does for a
        // recreated activity.
        host = Robolectric.buildActivity(MapHostActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        MapHostActivity again = host.get();
        // Waiting for exactly one ready map confirms that the recreated fragment called back once.
        await("map ready again", () -> again.readyMaps.size() == 1);
        TomtomMap restored = again.readyMaps.get(0);
        MapView view = (MapView) again.mapFragment.getView();
        await("balloon again", () -> ((ViewGroup) view.findViewById(R.id.marker_balloons_layer)).getChildCount() == 1);

        assertEquals("FRC3", ((TextView) view.findViewById(R.id.type_of_road_val)).getText().toString());
        assertTrue(restored.getTrafficSettings().isTrafficVectorFlowEnabled());
        assertFalse(restored.getGesturesConfiguration().getRotationEnabled());
        Chevron again0 = restored.getDrivingSettings().getChevrons().get(0);
        // The restored chevron must have the same native handle as the one added before the
        // rebuild.
        assertEquals(chevron.getNativeHandle(), again0.getNativeHandle());
        restored.getDrivingSettings().startTracking(again0);
        LatLng next = new LatLng(52.371, 4.891);
        again0.setPosition(new ChevronPosition.Builder(next, System.currentTimeMillis()).build());
        idle(20);
        // After 20 idle steps the tracked chevron's new position is drawn at 0.8 of the view
        // height, within one pixel; for example, a view 1000 pixels tall puts it at y 800.
        assertEquals(view.getHeight() * 0.8, restored.pixelForLatLng(next).y, 1);
    }

    @Test
    public void logsAreCollectedToAFileOnceWritingIsAllowed() throws IOException, JoranException {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "maplogs");
        try {
            // collectLogsToFile first requests WRITE_EXTERNAL_STORAGE; until that request is
            // answered, no log.txt appears.
            map.collectLogsToFile(folder.getPath());
            idle(200);
            assertTrue(Arrays.asList(shadowOf(host.get()).getLastRequestedPermission().requestedPermissions)
                    .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            assertFalse(new File(folder, "log.txt").exists());

            // Granting in the shadow and then delivering onRequestPermissionsResult stands for the
            // user's answer; only after this is logging expected to write the file.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            host.get().onRequestPermissionsResult(21, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // zoomIn logs a line with the new zoom level, which is then read back from log.txt as
            // UTF-8.
            map.zoomIn();
            String log = new String(Files.readAllBytes(new File(folder, "log.txt").toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("zoomIn() new zoom level: " + map.getZoomLevel()));
        } finally {
            // The FileLoggingTree is removed in finally, so later tests don't keep writing to this
            // folder even when an assertion here fails.
            for (Timber.Tree tree : Timber.forest()) {
                if (tree instanceof FileLoggingTree) {
                    Timber.uproot(tree);
                }
            }
            // the file logging took over the shared logging set-up: back to the default one
            LoggerContext logging = (LoggerContext) LoggerFactory.getILoggerFactory();
            logging.reset();
            new ContextInitializer(logging).autoConfig();
        }
    }
}
