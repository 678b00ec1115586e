/*
 * Signs ben in and opens the nearby lists UserVpinsLoc, StarVpinsLoc and HiddenVpins with intents
 * from near and paris. One test pages carla's 12 vpins near Paris and checks the top row. Another
 * recreates a list and a Popup2 and checks that what they show comes back. A third covers the
 * starred and hidden lists, each with one vpin near Paris and an empty place at 10,10. Starred
 * reports the empty place with a "No results" dialog, and hidden with its relnodata panel. The
 * last overwrites ben's password, and each of the three lists then shows "Access denied".
 */
package com.lanvavia.vpins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.HiddenVpins;
import com.lanvavia.Popup2;
import com.lanvavia.R;
import com.lanvavia.StarVpinsLoc;
import com.lanvavia.UserVpinsLoc;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** Job 1: a user's, the starred and the hidden vpins near a place: the list, endless paging, empty and denied. */
@RunWith(RobolectricTestRunner.class)
public class NearbyListsTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
        Vpins.signIn("ben", "ben123");
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /** A nearby list's intent: the place (Paris, or none where nothing is) and whose vpins. */
    static Intent near(String lat, String lng, String user) {
        // Vpinid "2" and Tag "Library" are the same for every list; the tag shows up in the
        // titles, e.g. "Near -Library- by carla". Lat and Lng go in as strings.
        return new Intent().putExtra("Lat", lat).putExtra("Lng", lng).putExtra("Vpinid", "2").putExtra("Tag", "Library")
                .putExtra("username", user);
    }

    static Intent paris(String user) {
        return near("48.8566", "2.3522", user);
    }

    @Test
    public void aUsersVpinsNearAPlacePageToTheEnd() {
        // carla's vpins seen by ben.
        UserVpinsLoc screen = Vpins.start(UserVpinsLoc.class, paris("carla"));
        assertEquals("Near -Library- by carla", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        Vpins.await("the first page", () -> Vpins.rows(screen) == 10);
        // carla has 12 vpins near Paris (page of 10, then 2, then the end marker) and one in Rome
        Vpins.scrollToEnd(screen, "androidnearby1user_re.php", 3);
        assertEquals(12, Vpins.rows(screen));
        // Back to the top after paging, to check the first row's note and its formatted date.
        Vpins.list(screen).setSelection(0);
        assertEquals("Rowing boats", Vpins.rowText(screen, 0, R.id.pnote));
        assertEquals("Mar 20, 2024", Vpins.rowText(screen, 0, R.id.dates));
    }

    @Test
    public void aListAndItsPopUpComeBackAfterARotation() {
        ActivityController<UserVpinsLoc> list = Robolectric.buildActivity(UserVpinsLoc.class, paris("carla")).setup();
        Vpins.await("the first page", () -> Vpins.rows(list.get()) == 10);
        // recreate destroys the screen and builds a new one with the same intent; the title and
        // the first page must come back.
        list.recreate();
        assertEquals("Near -Library- by carla", ((TextView) list.get().findViewById(R.id.username)).getText().toString());
        Vpins.await("the list again", () -> Vpins.rows(list.get()) == 10);

        ActivityController<Popup2> popup = Robolectric.buildActivity(Popup2.class, new Intent().putExtra("title", "XM")
                .putExtra("text", "carla").putExtra("date", "2").putExtra("tag", "-1").putExtra("inout", "")).setup();
        // The recreated popup must show the message panel again, with the recipient from the
        // intent.
        popup.recreate();
        Vpins.await("the message panel", () -> popup.get().findViewById(R.id.messpopup).getVisibility() == View.VISIBLE);
        assertEquals("carla", ((TextView) popup.get().findViewById(R.id.touser)).getText().toString());
    }

    @Test
    public void starredAndHiddenVpinsAndTheirEmptyPaths() {
        StarVpinsLoc starred = Vpins.start(StarVpinsLoc.class, paris("ben"));
        assertEquals("Starred near -Library", ((TextView) starred.findViewById(R.id.username)).getText().toString());
        Vpins.await("the starred", () -> Vpins.rows(starred) == 1);
        assertEquals("Quiet corner for reading", Vpins.rowText(starred, 0, R.id.pnote));
        // At 10,10 there are no vpins, so starred answers with a dialog instead of rows.
        Vpins.start(StarVpinsLoc.class, near("10.0", "10.0", "ben"));
        Vpins.await("no starred", () -> "No results".equals(Vpins.dialogText()));
        Vpins.confirm();

        // ben hides anna's vpins: her cafe is the one hidden near Paris
        HiddenVpins hidden = Vpins.start(HiddenVpins.class, paris(null));
        // ben has hidden anna's vpins, and only her cafe is near Paris.
        Vpins.await("the hidden", () -> Vpins.rows(hidden) == 1);
        assertEquals("anna", Vpins.rowText(hidden, 0, R.id.username));
        HiddenVpins none = Vpins.start(HiddenVpins.class, near("10.0", "10.0", null));
        // An empty hidden list shows the relnodata panel instead of a dialog, unlike the starred
        // list.
        Vpins.await("no hidden", () -> none.findViewById(R.id.relnodata).getVisibility() == View.VISIBLE);
        assertEquals(0, Vpins.rows(none));
    }

    @Test
    public void aWrongPasswordIsDeniedOnEachList() {
        // The same in-place password change as in AccessDeniedTest, here for ben.
        Vpins.row("vpins_accounts", "username", "ben").addProperty("passwd", "changed");
        // Confirming after each screen clears its dialog, so that the next wait reads the next
        // screen's refusal.
        for (Class<? extends Activity> screen : new Class[]{UserVpinsLoc.class, StarVpinsLoc.class, HiddenVpins.class}) {
            Vpins.start(screen, paris("carla"));
            Vpins.await("the refusal", () -> "Access denied".equals(Vpins.dialogText()));
            Vpins.confirm();
        }
    }
}
