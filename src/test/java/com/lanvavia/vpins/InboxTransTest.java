package com.lanvavia.vpins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.Inbox_trans;
import com.lanvavia.Popup2;
import com.lanvavia.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the messages from one user, answered through Popup2 ("XM") and deleted. */
@RunWith(RobolectricTestRunner.class)
public class InboxTransTest {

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
    public void replyShowsOnTheRowAndDeleteRemovesOne() {
        Inbox_trans inbox = Vpins.start(Inbox_trans.class, new Intent().putExtra("username", "ben"));
        assertEquals("Messages from ben", ((TextView) inbox.findViewById(R.id.transtitle)).getText().toString());
        Vpins.await("the first page", () -> Vpins.rows(inbox) == 10);
        Vpins.scrollToEnd(inbox, "androidinbox_re_user.php", 3);
        assertEquals(12, Vpins.rows(inbox));
        Vpins.list(inbox).setSelection(0);
        assertEquals("Ben to Anna 12", Vpins.rowText(inbox, 0, R.id.pnote));

        // reply to the newest: Popup2 "XM" to ben about message 12
        Vpins.menu(inbox, 0, 3);
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals("XM", started.getStringExtra("title"));
        // The started intent is only recorded, so the test builds Popup2 from it itself, so that
        // the panel gets exactly the extras the list sent.
        Popup2 popup = Vpins.start(Popup2.class, started);
        Vpins.await("the message panel", () -> popup.findViewById(R.id.messpopup).getVisibility() == View.VISIBLE);
        assertEquals("ben", ((TextView) popup.findViewById(R.id.touser)).getText().toString());
        ((TextView) popup.findViewById(R.id.messtext)).setText("Thanks, Ben");
        popup.findViewById(R.id.sendnearmess).performClick();
        Vpins.await("the reply", () -> shadowOf(popup).getResultCode() == Activity.RESULT_OK);
        // Id 12 is the message replied to, "Ben to Anna 12" on row 0.
        JsonObject answered = Vpins.row("vpins_messages", "id", "12");
        assertEquals("true", answered.get("replied").getAsString());
        assertEquals("Thanks, Ben", answered.get("rep_text").getAsString());
        JsonObject sent = Vpins.row("vpins_messages", "text", "Thanks, Ben");
        assertEquals("ben", sent.get("to").getAsString());

        // Hands the list the result as if Popup2 had finished, so that it marks row 0 replied.
        shadowOf(inbox).receiveResult(started, Activity.RESULT_OK, null);
        ListView list = Vpins.list(inbox);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.replied).getVisibility());
        // the reply icon opens the reply, read-only
        row.findViewById(R.id.replied).performClick();
        Intent shown = shadowOf(inbox).getNextStartedActivity();
        assertEquals("Re", shown.getStringExtra("title"));
        assertEquals("Thanks, Ben", shown.getStringExtra("text"));

        // Row 1 holds "Ben to Anna 11"; after the delete, row 1 holds 10, and the stored message
        // stays with to_deleted set.
        Vpins.menu(inbox, 1, 2);
        assertEquals("Message will be deleted.", Vpins.dialogText());
        Vpins.confirm();
        Vpins.await("the delete", () -> Vpins.rows(inbox) == 11);
        assertEquals("Ben to Anna 10", Vpins.rowText(inbox, 1, R.id.pnote));
        assertEquals("true", Vpins.row("vpins_messages", "id", "11").get("to_deleted").getAsString());
    }
}
