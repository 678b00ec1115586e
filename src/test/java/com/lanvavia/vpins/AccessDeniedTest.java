package com.lanvavia.vpins;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.Inbox_trans;
import com.lanvavia.Newmessage;
import com.lanvavia.Outbox;
import com.lanvavia.Popup2;
import com.lanvavia.R;
import com.lanvavia.Ublocked;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** Job 7: once the password no longer holds, each screen takes its "Access denied" path. */
@RunWith(RobolectricTestRunner.class)
public class AccessDeniedTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
        Vpins.signIn("anna", "anna123");
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /**
     * Edits the JsonObject that Vpins.row returns in place, so the password anna signed in with no
     * longer matches the stored one.
     */
    private static void passwordChanged() {
        Vpins.row("vpins_accounts", "username", "anna").addProperty("passwd", "changed");
    }

    /**
     * Waits for any dialog, checks its text, then confirms it so that the next screen's dialog is
     * not mistaken for this one.
     */
    private static void deniedDialog() {
        Vpins.await("the refusal", () -> Vpins.dialogText() != null);
        assertEquals("Access denied", Vpins.dialogText());
        Vpins.confirm();
    }

    @Test
    public void everyScreenRefuses() {
        passwordChanged();
        Vpins.start(Outbox.class, new Intent());
        deniedDialog();
        Vpins.start(Inbox_trans.class, new Intent().putExtra("username", "ben"));
        deniedDialog();

        Newmessage newmessage = Vpins.start(Newmessage.class, new Intent());
        ((TextView) newmessage.findViewById(R.id.touser)).setText("carla");
        ((TextView) newmessage.findViewById(R.id.message)).setText("Hello");
        newmessage.findViewById(R.id.sendmess).performClick();
        deniedDialog();

        // The "XM" title brings up the message panel to "carla"; the report case below uses "XR"
        // with the flag field and the report button.
        Popup2 message = Vpins.start(Popup2.class, new Intent().putExtra("title", "XM").putExtra("text", "carla")
                .putExtra("date", "2").putExtra("tag", "-1").putExtra("inout", ""));
        ((TextView) message.findViewById(R.id.messtext)).setText("Hello");
        message.findViewById(R.id.sendnearmess).performClick();
        deniedDialog();

        Popup2 report = Vpins.start(Popup2.class, new Intent().putExtra("title", "XR").putExtra("text", "1")
                .putExtra("date", "").putExtra("tag", "").putExtra("inout", ""));
        ((TextView) report.findViewById(R.id.flagtext)).setText("Spam");
        report.findViewById(R.id.report).performClick();
        // The report refusal comes as a toast, not through the dialog.
        Vpins.await("the refusal", () -> "Report failed".equals(ShadowToast.getTextOfLatestToast()));

        Vpins.start(Ublocked.class, new Intent());
        Vpins.await("the refusal", () -> "Access denied".equals(ShadowToast.getTextOfLatestToast()));
        // No report was stored even though one was attempted.
        assertEquals(0, Vpins.table("vpins_reports").size());
    }

    @Test
    public void nextPageIsRefusedAndTheListStops() {
        Outbox outbox = Vpins.start(Outbox.class, new Intent());
        Vpins.await("the first page", () -> Vpins.rows(outbox) == 10);
        passwordChanged();
        // The selection is set again on each poll of the wait, so scrolling to row 9 keeps being
        // tried until the refusal toast appears.
        Vpins.await("the refusal", () -> {
            Vpins.list(outbox).setSelection(9);
            return "Access denied".equals(ShadowToast.getTextOfLatestToast());
        });
        // The refused page adds no rows.
        assertEquals(10, Vpins.rows(outbox));
    }
}
