/*
 * Signs anna in and drives Newmessage through write, which fills the recipient and text fields and
 * presses send. The first test waits for the recipient field's contacts, ben and carla, offered
 * from one typed character. A send to carla then finishes the screen and stores the message from
 * anna to carla. The second test gets toasts for an empty recipient and an empty message. An
 * unknown recipient gets a "Recipient not registered" dialog, keeps the screen open and stores
 * nothing.
 */
package com.lanvavia.vpins;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.Newmessage;
import com.lanvavia.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Job 4: a new message - contacts offered for the recipient, the send, and what is refused. */
@RunWith(RobolectricTestRunner.class)
public class NewmessageTest {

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
     * Used for both the valid and the refused input; it only clicks send, so each caller waits for
     * the outcome it expects.
     */
    private static void write(Newmessage screen, String to, String text) {
        ((TextView) screen.findViewById(R.id.touser)).setText(to);
        ((TextView) screen.findViewById(R.id.message)).setText(text);
        screen.findViewById(R.id.sendmess).performClick();
    }

    @Test
    public void contactsAreOfferedAndTheMessageIsSent() {
        Newmessage screen = Vpins.start(Newmessage.class, new Intent());
        AutoCompleteTextView touser = (AutoCompleteTextView) screen.findViewById(R.id.touser);
        // The adapter is only set once the contacts arrive, so the test waits for it before
        // counting.
        Vpins.await("the contacts", () -> touser.getAdapter() != null);
        ListAdapter contacts = touser.getAdapter();
        assertEquals(2, contacts.getCount());
        assertEquals("ben", contacts.getItem(0));
        assertEquals("carla", contacts.getItem(1));
        // A threshold of 1 means suggestions appear after one typed character.
        assertEquals(1, touser.getThreshold());

        write(screen, "carla", "See you at the library");
        // The screen finishing is the sign that the send went through.
        Vpins.await("the send", screen::isFinishing);
        JsonObject sent = Vpins.row("vpins_messages", "text", "See you at the library");
        assertEquals("anna", sent.get("from").getAsString());
        assertEquals("carla", sent.get("to").getAsString());
    }

    @Test
    public void emptyFieldsAndUnknownRecipientAreRefused() {
        Newmessage screen = Vpins.start(Newmessage.class, new Intent());
        // These two are checked right after the click with no wait, so both toasts come before any
        // request.
        write(screen, "", "");
        assertEquals("Enter user", ShadowToast.getTextOfLatestToast());
        write(screen, "carla", "");
        assertEquals("Empty message", ShadowToast.getTextOfLatestToast());
        // Counted before the unknown recipient is tried, to prove nothing was added.
        int messages = Vpins.table("vpins_messages").size();

        write(screen, "nobody", "Hello?");
        Vpins.await("the refusal", () -> Vpins.dialogText() != null);
        assertEquals("Recipient not registered", Vpins.dialogText());
        assertFalse(screen.isFinishing());
        assertEquals(messages, Vpins.table("vpins_messages").size());
        assertNull(Vpins.row("vpins_messages", "text", "Hello?"));
    }
}
