package com.obsatro.online.sdk.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.ui.compass.CompassView;
import com.obsatro.online.sdk.map.ui.zoom.ZoomingControlsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static com.obsatro.online.sdk.map.MapHostTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map's on-screen controls on the host screen: what each button does, the current-location button
 * through the location permission flow, the copyrights dialog and the logo; each control shown, hidden and moved.
 */
@RunWith(RobolectricTestRunner.class)
public class MapUiControlsTest extends MapJobBase {

    @Test
    public void zoomAndArrowButtonsMoveTheMap() {
        camera(48.85, 2.35, 10);
        map.getUiSettings().getZoomingControlsView().show();
        mapView.findViewById(R.id.zoomOutButton).performClick();
        idle(20);
        // One zoom-out click takes the zoom from 10 to 9.
        assertEquals(9, map.getZoomLevel(), 1e-9);

        map.getUiSettings().getPanningControlsView().show();
        LatLng middle = map.getCenterOfMap();
        mapView.findViewById(R.id.arrowUpButton).performClick();
        // The arrow moves are animated; 600 idle steps let each one finish.
        idle(600);
        // Arrow up leaves the old centre 200 pixels below the middle, so a view 800 pixels tall
        // puts it at y 600; arrow right then leaves it 200 pixels left of the middle.
        assertEquals(mapView.getHeight() / 2f + 200, at(middle).y, 1);
        mapView.findViewById(R.id.arrowRightButton).performClick();
        idle(600);
        assertEquals(mapView.getWidth() / 2f - 200, at(middle).x, 1);
    }

    @Test
    public void controlsAreShownHiddenAndMoved() {
        CompassView compass = map.getUiSettings().getCompassView();
        ZoomingControlsView zoom = map.getUiSettings().getZoomingControlsView();
        zoom.show();
        compass.show();
        map.getUiSettings().getPanningControlsView().show();
        idle(20);
        // The current-location control is expected to be shown without a show call here.
        for (int id : new int[]{R.id.compass, R.id.zoomingControls, R.id.panningControls, R.id.centerOnCurrentLocation}) {
            assertTrue(mapView.findViewById(id).isShown());
        }
        // Margins are given as left, top, right, bottom, which the checks below confirm: top 100
        // and right 50 for the compass.
        compass.setMargins(0, 100, 50, 0);
        zoom.setMargins(0, 0, 70, 0);
        map.getUiSettings().getCurrentLocationView().setMargins(0, 0, 30, 60);
        idle(20);
        assertEquals(100, compass.getView().getTop());
        assertEquals(mapView.getWidth() - 50, compass.getView().getRight());
        assertEquals(mapView.getWidth() - 70, zoom.getView().getRight());
        // A bottom margin of 60 puts the control's bottom edge 60 pixels above the map view's
        // bottom.
        assertEquals(mapView.getHeight() - 60, map.getUiSettings().getCurrentLocationView().getView().getBottom());

        compass.hide();
        zoom.hide();
        map.getUiSettings().getPanningControlsView().hide();
        map.getUiSettings().getCurrentLocationView().hide();
        idle(20);
        assertFalse(compass.getView().isShown());
        assertFalse(zoom.getView().isShown());
        assertFalse(mapView.findViewById(R.id.panningControls).isShown());
        // The current-location view is hidden through alpha 0, so it is checked by alpha rather
        // than by isShown.
        assertEquals(0, map.getUiSettings().getCurrentLocationView().getView().getAlpha(), 0);
    }

    @Test
    public void theCurrentLocationButtonLeadsThroughLocationSettingsAndPermissionToTheUser() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager gps = shadowOf(locations);
        View button = mapView.findViewById(R.id.centerOnCurrentLocation);

        // With both providers off, a click offers the location source settings.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        button.performClick();
        assertSettingsOffered(R.string.go_to_settings_turn_on_location_msg, Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // One provider is on but there is no permission yet, so the click offers the app details
        // settings instead.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        button.performClick();
        assertSettingsOffered(R.string.go_to_settings_allow_location_msg, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // my location on: the map asks for the permission; the screen pauses while the user grants it
        map.setMyLocationEnabled(true);
        idle(200);
        ShadowActivity.PermissionsRequest asked = shadowOf(host.get()).getLastRequestedPermission();
        // Pausing before the grant and resuming after it matches the screen's life cycle while a
        // system permission dialog is up.
        host.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // each PERMISSION_GRANTED (0)
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        host.resume();

        button.performClick();
        // The permission is granted but there is no fix yet, so the click shows the waiting toast.
        assertEquals(host.get().getString(R.string.waiting_for_gps), ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        // Once a fix has arrived, the next click moves the camera to it.
        gps.simulateLocation(here);
        idle(20);
        button.performClick();
        // Both axes are checked to within 1e-4 degrees.
        await("centred on the user", () -> Math.abs(map.getCenterOfMap().getLatitude() - 52.37) < 1e-4);
        assertEquals(4.89, map.getCenterOfMap().getLongitude(), 1e-4);
    }

    private void assertSettingsOffered(int message, String settings) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.get().getString(message), shadowOf(dialog).getMessage().toString());
        // Clicking the positive button starts the settings activity, which is read back from the
        // shadow.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(20);
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(settings, opened.getAction());
    }

    @Test
    public void theCopyrightsCaptionOpensTheCopyrightsAndTheLogoFollowsTheMapLook() {
        TextView caption = mapView.findViewById(R.id.copyright_text_view);
        await("caption", () -> !caption.getText().toString().contains("%"));
        caption.performClick();
        await("copyrights dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TextView text = dialog.findViewById(R.id.copyrights_dialog_textview);
        assertTrue(text.getText().toString().contains("Base map"));

        // The inverted logo turns the caption white and swaps the drawable; the default logo turns
        // both back.
        map.getLogoSettings().applyInvertedLogo();
        assertEquals(Color.WHITE, caption.getCurrentTextColor());
        assertEquals(R.drawable.ic_logo_inverted, shadowOf(map.getUiSettings().getLogoView().getDrawable()).getCreatedFromResId());
        map.getLogoSettings().applyDefaultLogo();
        assertEquals(Color.BLACK, caption.getCurrentTextColor());
        assertEquals(R.drawable.ic_logo, shadowOf(map.getUiSettings().getLogoView().getDrawable()).getCreatedFromResId());
    }
}
