/*
 * Tests searching one's own vpins with Vpinsearch, listing vpins near one of them with
 * Nearbyvpins, and searching near it with Nearsearch. The tests work each screen's row buttons,
 * context menu and dialogs. search starts a screen with ACTION_SEARCH and the query wrapped in
 * blanks, so every search also covers a padded query. Results are read through the adapter. Paging
 * is checked by counting server requests with Vpins.requests, and deletions by reading the
 * server's tables.
 */
package com.lanvavia.vpins;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvavia.AppHost;
import com.lanvavia.Nearbyvpins;
import com.lanvavia.Nearsearch;
import com.lanvavia.R;
import com.lanvavia.UserVpinReps;
import com.lanvavia.UserVpinsLoc;
import com.lanvavia.Vpinsearch;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: the search of one's vpins (Vpinsearch) with its row buttons (the same tag, replies, nearby), the
 * vpins near that vpin (Nearbyvpins) and the search near it (Nearsearch) with its row actions.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
        Vpins.signIn("ben", "ben123");
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    static <T extends Activity> T search(Class<T> screen, String query) {
        // The query is padded: "bakery" is sent as " bakery ", and the expected results below are
        // the same as for the bare word.
        return Vpins.start(screen, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " " + query + " "));
    }

    private static View row(Activity screen, int position) {
        ListView list = Vpins.list(screen);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void ownVpinsFoundWithTheirSameTagRepliesAndNearby() {
        Vpinsearch search = search(Vpinsearch.class, "bakery");
        // The search for "bakery" finds 2 of the user's vpins, and the bread vpin is row 1.
        Vpins.await("the results", () -> Vpins.rows(search) == 2);
        assertEquals("Fresh bread every morning", Vpins.rowText(search, 1, R.id.pnote));
        View bread = row(search, 1);
        // the other vpin of the same tag, in the panel the more button opens
        bread.findViewById(R.id.vpincomp).performClick();
        ViewGroup same = (ViewGroup) bread.findViewById(R.id.sametag);
        assertEquals(View.VISIBLE, same.getVisibility());
        // AppHost.screenText joins the panel's texts, each followed by a newline: the other vpin's
        // note, then its date.
        assertEquals("Croissants at the market on Sundays\nMar 12, 2024\n", AppHost.screenText(same));
        // Row 0 has no replies, so its replies button is gone, while the bread row's button works.
        assertEquals(View.GONE, row(search, 0).findViewById(R.id.vpinreplies).getVisibility());

        bread.findViewById(R.id.vpinreplies).performClick();
        UserVpinReps replies = AppHost.next(search, UserVpinReps.class);
        Vpins.await("the replies", () -> Vpins.rows(replies) == 1);
        assertEquals("Is it open on Mondays?", Vpins.rowText(replies, 0, R.id.pnote));
        assertEquals("carla", Vpins.rowText(replies, 0, R.id.username));

        // near the bakery: every vpin near it but those of anna, whose vpins ben hides (16: 10, then 6)
        bread.findViewById(R.id.shownearby).performClick();
        Nearbyvpins nearby = AppHost.next(search, Nearbyvpins.class);
        Vpins.await("the nearby vpins", () -> Vpins.rows(nearby) == 10);
        // Paging takes three requests: 10 rows, then 6, then a last one that ends the list.
        // scrollToEnd asserts exactly 3 and no loading footer, giving 16 rows.
        Vpins.scrollToEnd(nearby, "androidnearby1.php", 3);
        assertEquals(16, Vpins.rows(nearby));
        // Nearbyvpins.send_lat holds the latitude of the vpin the nearby list was opened for.
        assertEquals("48.8566", Nearbyvpins.send_lat());

        // On Vpinsearch, item 2 deletes, but only after the confirm dialog is accepted.
        Vpins.menu(search, 0, 2);
        Vpins.confirm();
        Vpins.await("the delete", () -> Vpins.rows(search) == 1);
        assertNull(Vpins.row("vpins_vpins", "id", "16"));
    }

    @Test
    public void theNearbyListStartsAgainAfterAChangeInAScreenItOpened() {
        // The controller is kept so the test can pause, stop and restart the nearby screen itself.
        ActivityController<Nearbyvpins> nearby = Robolectric.buildActivity(Nearbyvpins.class, NearbyListsTest.paris(null)).setup();
        Vpins.await("the nearby vpins", () -> Vpins.rows(nearby.get()) == 10);
        row(nearby.get(), 0).findViewById(R.id.userposts).performClick();
        UserVpinsLoc posts = AppHost.next(nearby.get(), UserVpinsLoc.class);
        Vpins.await("erik's vpins", () -> Vpins.rows(posts) == 1);
        Vpins.menu(posts, 0, 3);
        // Hands the author list the OK of the report popup that item 3 started. This is the change
        // the nearby list must react to.
        shadowOf(posts).receiveResult(shadowOf(posts).getNextStartedActivity(), Activity.RESULT_OK, null);
        // On restart after that change, Nearbyvpins finishes and starts a new copy of itself, as
        // the next two lines check.
        nearby.pause().stop().restart();
        assertTrue(nearby.get().isFinishing());
        AppHost.next(nearby.get(), Nearbyvpins.class);
    }

    @Test
    public void noResultsAndDeniedShowTheirDialogOnly() {
        search(Vpinsearch.class, "opera");
        Vpins.await("no results", () -> "No results".equals(Vpins.dialogText()));
        Vpins.confirm();
        Vpins.start(Nearbyvpins.class, NearbyListsTest.paris(null));
        search(Nearsearch.class, "opera");
        Vpins.await("no results near", () -> "No results".equals(Vpins.dialogText()));
        Vpins.confirm();

        // Changing the stored password makes the server refuse the saved credentials. The search
        // then shows only the "Access denied" dialog and no toast.
        Vpins.row("vpins_accounts", "username", "ben").addProperty("passwd", "changed");
        search(Vpinsearch.class, "bakery");
        Vpins.await("the refusal", () -> "Access denied".equals(Vpins.dialogText()));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchNearAVpinAndItsRowActions() {
        // the search runs near the place of the nearby list it was opened from
        Vpinsearch mine = search(Vpinsearch.class, "bread");
        Vpins.await("the vpin", () -> Vpins.rows(mine) == 1);
        row(mine, 0).findViewById(R.id.shownearby).performClick();
        // Opening Nearbyvpins from the bread vpin sets the place where the following Nearsearch
        // runs.
        AppHost.next(mine, Nearbyvpins.class);

        Nearsearch near = search(Nearsearch.class, "market");
        Vpins.await("the results", () -> Vpins.rows(near) == 3);
        assertEquals("erik", Vpins.rowText(near, 0, R.id.username));
        assertEquals("Me", Vpins.rowText(near, 2, R.id.username));

        // Item 2 starts the message popup: title "XM", the row's author as text and vpin id 18 as
        // date.
        Vpins.menu(near, 0, 2);
        Intent message = shadowOf(near).getNextStartedActivity();
        assertEquals("XM", message.getStringExtra("title"));
        assertEquals("erik", message.getStringExtra("text"));
        assertEquals("18", message.getStringExtra("date"));
        shadowOf(near).receiveResult(message, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, row(near, 0).findViewById(R.id.replied).getVisibility());

        // On Nearsearch, item 4 deletes the own row after the "Vpin will be deleted." dialog,
        // taking the results from 3 to 2.
        Vpins.menu(near, 2, 4);
        assertEquals("Vpin will be deleted.", Vpins.dialogText());
        Vpins.confirm();
        Vpins.await("the delete", () -> Vpins.rows(near) == 2);

        // mia no longer sees ben's vpins; erik's are hidden, and the search runs again without them
        Vpins.menu(near, 1, 6);
        // Item 6 adds one row to vpins_hidden_from.
        Vpins.await("hidden from mia", () -> Vpins.table("vpins_hidden_from").size() == 1);
        // Item 5 hides the row's author and runs the search again, which leaves 1 row.
        Vpins.menu(near, 0, 5);
        Vpins.await("the search again", () -> Vpins.rows(near) == 1);
        assertEquals("mia", Vpins.rowText(near, 0, R.id.username));
    }
}
