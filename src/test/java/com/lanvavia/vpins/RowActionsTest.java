/*
 * Tests the row buttons and context menus of UserVpinsLoc and HiddenVpins, driven as a user would.
 * Rows are drawn through the adapter, and menu items are fired through Vpins.menu. Robolectric
 * only records the activities a screen starts, so answer builds the Popup2 from the recorded
 * intent, works it, and feeds its OK result back to the list. That result is what lets the list
 * mark the row. Every check on stored data reads the server's tables through Vpins.store.
 */
package com.lanvavia.vpins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.HiddenVpins;
import com.lanvavia.Popup2;
import com.lanvavia.R;
import com.lanvavia.UserVpinsLoc;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the row actions of the nearby lists: star, message, report, the author's posts, unhide, delete. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
        Vpins.signIn("ben", "ben123");
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /**
     * getView with no view to reuse draws a new row from the adapter's current data, so a row
     * fetched after a change shows the new state.
     */
    private static View row(Activity screen, int position) {
        ListView list = Vpins.list(screen);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * True when the star table holds at least one row from the signed-in account for this vpin id.
     */
    private static boolean starred(String vpinid) {
        return !Vpins.store().select("vpins_stars", s -> "ben".equals(s.get("by").getAsString())
                && vpinid.equals(s.get("vpinid").getAsString())).isEmpty();
    }

    /** Popup2 as the list opened it: the text typed in the field and its button, until it hands back OK. */
    private static void answer(Activity screen, int field, int button, String text) {
        // getNextStartedActivity takes the intent off the queue, so answer must come right after
        // the menu call that started Popup2.
        Intent started = shadowOf(screen).getNextStartedActivity();
        Popup2 popup = Vpins.start(Popup2.class, started);
        // isShown also needs every parent visible, so this waits for the whole panel.
        Vpins.await("the panel", () -> popup.findViewById(field).isShown());
        ((TextView) popup.findViewById(field)).setText(text);
        popup.findViewById(button).performClick();
        Vpins.await("the popup", () -> shadowOf(popup).getResultCode() == Activity.RESULT_OK);
        // Hands the list the same intent it started, with RESULT_OK, as the system would when
        // Popup2 finishes.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
    }

    @Test
    public void starMessageReportAndTheAuthorsPosts() {
        UserVpinsLoc screen = Vpins.start(UserVpinsLoc.class, NearbyListsTest.paris("carla"));
        // The first page holds 10 rows. Row 0 is vpin 14 and row 1 is vpin 13, as the checks below
        // show.
        Vpins.await("the list", () -> Vpins.rows(screen) == 10);

        row(screen, 0).findViewById(R.id.vstar).performClick();
        Vpins.await("the star", () -> starred("14"));
        // the row keeps its state: drawn again, a second tap unstars
        row(screen, 0).findViewById(R.id.vstar).performClick();
        Vpins.await("the unstar", () -> !starred("14"));

        // On this list, menu item 2 starts the message popup and item 3 the report popup.
        Vpins.menu(screen, 0, 2);
        answer(screen, R.id.messtext, R.id.sendnearmess, "Are the boats out in March?");
        assertEquals("14", Vpins.row("vpins_messages", "text", "Are the boats out in March?").get("vipinid").getAsString());
        // The replied mark appears only after the OK result has been handed back.
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.replied).getVisibility());

        Vpins.menu(screen, 1, 3);
        answer(screen, R.id.flagtext, R.id.report, "Gone since winter");
        assertEquals("13", Vpins.row("vpins_reports", "text", "Gone since winter").get("vpinid").getAsString());
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.flag).getVisibility());

        // The author button starts another UserVpinsLoc with the row author's username as its
        // extra.
        row(screen, 1).findViewById(R.id.userposts).performClick();
        Intent posts = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserVpinsLoc.class.getName(), posts.getComponent().getClassName());
        assertEquals("carla", posts.getStringExtra("username"));
    }

    @Test
    public void ownVpinIsDeletedAndAHiddenAuthorUnhidden() {
        UserVpinsLoc own = Vpins.start(UserVpinsLoc.class, NearbyListsTest.paris("ben"));
        // On the user's own list the heading reads "by Me", and every row's author is shown as
        // "Me".
        assertEquals("Near -Library- by Me", ((TextView) own.findViewById(R.id.username)).getText().toString());
        Vpins.await("the list", () -> Vpins.rows(own) == 2);
        assertEquals("Me", Vpins.rowText(own, 0, R.id.username));
        // Item 4 deletes without a dialog here. The list drops from 2 rows to 1, and vpin 16 is
        // gone from the server.
        Vpins.menu(own, 0, 4);
        Vpins.await("the delete", () -> Vpins.rows(own) == 1);
        assertNull(Vpins.row("vpins_vpins", "id", "16"));

        // With a null username, the intent opens the hidden-authors list.
        HiddenVpins hidden = Vpins.start(HiddenVpins.class, NearbyListsTest.paris(null));
        Vpins.await("the hidden", () -> Vpins.rows(hidden) == 1);
        Vpins.menu(hidden, 0, 5);
        // unhidden: the screen starts again, and anna's vpins are no longer among the hidden
        Vpins.await("the unhide", hidden::isFinishing);
        // AppHost.next brings up the HiddenVpins that the finishing screen started.
        HiddenVpins again = AppHost.next(hidden, HiddenVpins.class);
        Vpins.await("the empty list", () -> again.findViewById(R.id.relnodata).getVisibility() == View.VISIBLE);
        assertTrue(Vpins.store().select("vpins_hidden", h -> "ben".equals(h.get("by").getAsString())).isEmpty());
    }
}
