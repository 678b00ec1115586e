/*
 * Signs anna in and opens Inbox, which loads a page of 10 and is then scrolled to the end. Three
 * androidinbox_re.php requests leave 13 rows, with carla's message on top. The row menu's item 3
 * starts a reply intent. Once the reply text is set and RESULT_OK comes back, row 0 shows the
 * replied icon.
 */
package com.lanvavia.vpins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvavia.AppHost;
import com.lanvavia.Inbox;
import com.lanvavia.R;
import com.lanvavia.UserhomeDrawer31;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inbox: the messages received from everyone, paged to the end, one answered. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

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
    public void receivedMessagesPageToTheEndAndOneIsAnswered() {
        Inbox inbox = Vpins.start(Inbox.class, new Intent());
        Vpins.await("the first page", () -> Vpins.rows(inbox) == 10);
        // 12 from ben and 1 from carla
        Vpins.scrollToEnd(inbox, "androidinbox_re.php", 3);
        assertEquals(13, Vpins.rows(inbox));
        Vpins.list(inbox).setSelection(0);
        assertEquals("carla", Vpins.rowText(inbox, 0, R.id.username));
        assertEquals("Carla to Anna 1", Vpins.rowText(inbox, 0, R.id.pnote));

        // Row 0, menu item 3: the reply, which starts an activity instead of changing the list.
        Vpins.menu(inbox, 0, 3);
        Intent reply = shadowOf(inbox).getNextStartedActivity();
        assertEquals("XM", reply.getStringExtra("title"));
        assertEquals("carla", reply.getStringExtra("text"));
        assertEquals("26", reply.getStringExtra("tag"));
        // The reply text is set statically before the result comes back, so that the inbox can
        // mark row 0 when it handles RESULT_OK.
        UserhomeDrawer31.set_reptext("See you there");
        shadowOf(inbox).receiveResult(reply, Activity.RESULT_OK, null);
        ListView list = Vpins.list(inbox);
        // Builds row 0 afresh from the adapter so the check sees the list as it is after the
        // result.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.replied).getVisibility());
    }
}
