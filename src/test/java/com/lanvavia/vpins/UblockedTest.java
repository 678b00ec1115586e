/*
 * Tests Ublocked, which lists the accounts whose vpins the signed-in account hides. It pages
 * through android_blockedu.php as the list is scrolled, and context item 2 unhides an account.
 * Unhiding takes the row off the list, sets RESULT_OK for the caller, and deletes the matching
 * hidden row on the server.
 */
package com.lanvavia.vpins;

import android.app.Activity;
import android.content.Intent;

import com.lanvavia.AppHost;
import com.lanvavia.R;
import com.lanvavia.Ublocked;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the users whose vpins are hidden, endless paging, one unhidden. */
@RunWith(RobolectricTestRunner.class)
public class UblockedTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
        Vpins.signIn("anna", "anna123");
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void hiddenUsersPageToTheEndAndOneIsUnhidden() {
        Ublocked screen = Vpins.start(Ublocked.class, new Intent());
        Vpins.await("the first page", () -> Vpins.rows(screen) == 10);
        // Three requests give 10 rows, then 1, then the end of the list, for 11 rows in total.
        Vpins.scrollToEnd(screen, "android_blockedu.php", 3);
        assertEquals(11, Vpins.rows(screen));
        Vpins.list(screen).setSelection(0);
        assertEquals("ben", Vpins.rowText(screen, 0, R.id.username));

        Vpins.menu(screen, 0, 2);
        // Unhiding the first account takes the list from 11 rows to 10, and the next account moves
        // up to row 0.
        Vpins.await("the unhide", () -> Vpins.rows(screen) == 10);
        assertEquals("carla", Vpins.rowText(screen, 0, R.id.username));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(Vpins.store().select("vpins_hidden", h -> "anna".equals(h.get("by").getAsString())
                && "ben".equals(h.get("username").getAsString())).stream().findFirst().orElse(null));
    }
}
