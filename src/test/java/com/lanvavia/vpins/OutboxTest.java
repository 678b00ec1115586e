/*
 * Signs anna in and checks her sent messages. Outbox pages to 13 rows with the newest on top, and
 * deleting that row via menu item 2 and a confirm leaves 12. The stored message is kept with
 * from_deleted set. Outbox_trans for carla shows the two messages to her, and deleting row 1
 * leaves only "Anna to Carla 2".
 */
package com.lanvavia.vpins;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.Outbox;
import com.lanvavia.Outbox_trans;
import com.lanvavia.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the sent messages, all (Outbox) and to one user (Outbox_trans): endless paging, delete after confirming. */
@RunWith(RobolectricTestRunner.class)
public class OutboxTest {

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
    public void allSentMessagesPageToTheEndAndOneIsDeleted() {
        Outbox outbox = Vpins.start(Outbox.class, new Intent());
        // 13 sent: a page of 10, then 3, then the end marker takes the loading row away
        Vpins.await("the first page", () -> Vpins.rows(outbox) == 10);
        Vpins.scrollToEnd(outbox, "androidoutbox_re.php", 3);
        assertEquals(13, Vpins.rows(outbox));
        // The newest message is on top.
        assertEquals("Anna to Carla 2", Vpins.rowText(outbox, 0, R.id.pnote));
        assertEquals("carla", Vpins.rowText(outbox, 0, R.id.username));

        Vpins.menu(outbox, 0, 2);
        assertEquals("Message will be deleted.", Vpins.dialogText());
        Vpins.confirm();
        Vpins.await("the delete", () -> Vpins.rows(outbox) == 12);
        assertEquals("Anna to Carla 1", Vpins.rowText(outbox, 0, R.id.pnote));
        // The delete flags the sender's side instead of removing the stored message.
        assertEquals("true", Vpins.row("vpins_messages", "text", "Anna to Carla 2").get("from_deleted").getAsString());
    }

    @Test
    public void messagesToOneUser() {
        Outbox_trans trans = Vpins.start(Outbox_trans.class, new Intent().putExtra("username", "carla"));
        assertEquals("Messages to carla", ((TextView) trans.findViewById(R.id.transtitle)).getText().toString());
        Vpins.await("the list", () -> Vpins.rows(trans) == 2);
        // With only two messages to carla, the end is reached after two requests.
        Vpins.scrollToEnd(trans, "androidoutbox_re_user.php", 2);
        assertEquals("Anna to Carla 1", Vpins.rowText(trans, 1, R.id.pnote));

        // Row 1 is "Anna to Carla 1", so after the delete only message 2 remains, on row 0.
        Vpins.menu(trans, 1, 2);
        Vpins.confirm();
        Vpins.await("the delete", () -> Vpins.rows(trans) == 1);
        assertEquals("Anna to Carla 2", Vpins.rowText(trans, 0, R.id.pnote));
    }
}
