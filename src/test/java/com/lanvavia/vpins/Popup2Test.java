/*
 * Robolectric tests that open Popup2 with the extras the vpin lists send and check what it does.
 * In these tests the title picks the panel: "XM" shows the message form, "XR" the report form, and
 * any other title the read-only flag view. The text, date and tag extras carry the addressee and
 * vpin id, or the flag's text and date. Each test signs in against a newly started server, works
 * the panel, then checks the rows the server stored and the result Popup2 hands back.
 */
package com.lanvavia.vpins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.Popup2;
import com.lanvavia.R;
import com.lanvavia.UserhomeDrawer31;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: Popup2 sends a message about a vpin ("XM"), reports a vpin ("XR"), shows a flag read-only. */
@RunWith(RobolectricTestRunner.class)
public class Popup2Test {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test starts the host again and signs in as its own
        // account.
        AppHost.start();
        Vpins.signIn("anna", "anna123");
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /** Popup2 as the vpin lists open it. */
    private static Popup2 open(String title, String text, String date, String tag, int panel) {
        Popup2 popup = Vpins.start(Popup2.class, new Intent().putExtra("title", title).putExtra("text", text)
                .putExtra("date", date).putExtra("tag", tag).putExtra("inout", ""));
        // Returns only once the requested panel is visible, so no test types into a field that is
        // still hidden.
        Vpins.await("the panel", () -> popup.findViewById(panel).getVisibility() == View.VISIBLE);
        return popup;
    }

    @Test
    public void messageAboutAVpinIsSentAndHandedBack() {
        // For "XM", the text extra becomes the message's "to" and the date extra its "vipinid", as
        // the assertions below show.
        Popup2 popup = open("XM", "carla", "2", "-1", R.id.messpopup);
        ((TextView) popup.findViewById(R.id.messtext)).setText("Is it quiet in the mornings?");
        popup.findViewById(R.id.sendnearmess).performClick();
        // The send finishes later, so this runs the looper until Popup2 sets RESULT_OK rather than
        // checking right after the click.
        Vpins.await("the send", () -> shadowOf(popup).getResultCode() == Activity.RESULT_OK);
        JsonObject sent = Vpins.row("vpins_messages", "text", "Is it quiet in the mornings?");
        assertEquals("carla", sent.get("to").getAsString());
        assertEquals("2", sent.get("vipinid").getAsString());
        // UserhomeDrawer31.send_reptext gives back the typed text after the send.
        assertEquals("Is it quiet in the mornings?", UserhomeDrawer31.send_reptext());
        Vpins.await("the close", popup::isFinishing);
    }

    @Test
    public void emptyReportIsRefusedAndAReportIsKept() {
        // For "XR", the text extra "1" is the id of the reported vpin, and it is stored as the
        // report's vpinid.
        Popup2 popup = open("XR", "1", "", "", R.id.reppopup);
        popup.findViewById(R.id.report).performClick();
        assertEquals("Empty report", ShadowToast.getTextOfLatestToast());
        // An empty field only shows the toast and stores nothing, so the table stays at 0 rows.
        assertEquals(0, Vpins.table("vpins_reports").size());

        ((TextView) popup.findViewById(R.id.flagtext)).setText("Closed for good");
        popup.findViewById(R.id.report).performClick();
        Vpins.await("the report", () -> shadowOf(popup).getResultCode() == Activity.RESULT_OK);
        JsonObject report = Vpins.row("vpins_reports", "vpinid", "1");
        // "by" comes from the signed-in account, not from any extra.
        assertEquals("anna", report.get("by").getAsString());
        assertEquals("Closed for good", report.get("text").getAsString());
    }

    @Test
    public void flagIsShownReadOnly() {
        // The date extra arrives as day/month/year and is shown reformatted: "05/03/2024" is day
        // 05, month 03, and appears as "Mar 05, 2024".
        Popup2 popup = open("Observation", "Wrong opening hours", "05/03/2024", "", R.id.mpopup);
        assertEquals("VPIN FLAG", ((TextView) popup.findViewById(R.id.ptitle)).getText().toString());
        assertEquals("Wrong opening hours", ((TextView) popup.findViewById(R.id.reptext)).getText().toString());
        assertEquals("Mar 05, 2024", ((TextView) popup.findViewById(R.id.repdate)).getText().toString());
        assertNotEquals(View.VISIBLE, popup.findViewById(R.id.messpopup).getVisibility());
        // A tap on the main layout closes the read-only view.
        popup.findViewById(R.id.pmain).performClick();
        Vpins.await("the close", popup::isFinishing);
    }
}
