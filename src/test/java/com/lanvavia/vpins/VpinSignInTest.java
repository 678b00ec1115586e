/*
 * Tests signing in through the Vpin screen. A right account finishes the screen with OK, leaves
 * the credentials in Vpin's static getters, and saves the password in OfflineDb, so the next Vpin
 * fills in both fields. A wrong password or an unreachable server leaves the screen open and the
 * user unset.
 */
package com.lanvavia.vpins;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.OfflineDb;
import com.lanvavia.R;
import com.lanvavia.Vpin;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: signing in through Vpin keeps a right account and refuses a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class VpinSignInTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void rightAccountIsKeptAndFilledInNextTime() {
        // signIn returns once the progress bar is gone, that is, after the server has answered.
        Vpin vpin = Vpins.signIn("anna", "anna123");
        assertTrue(vpin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vpin).getResultCode());
        assertEquals("anna", Vpin.send_user());
        assertEquals("anna123", Vpin.send_passwd());
        OfflineDb db = new OfflineDb(RuntimeEnvironment.getApplication()).open();
        // fetchUserPass gives a cursor whose column 0 is the saved password, and it has no row for
        // an account that was never kept.
        Cursor pass = db.fetchUserPass("anna");
        assertTrue(pass.moveToFirst());
        assertEquals("anna123", pass.getString(0));
        pass.close();
        db.close();

        // A new Vpin reads the saved account during setup and fills in both fields.
        Vpin again = Robolectric.buildActivity(Vpin.class).setup().get();
        assertEquals("anna", ((TextView) again.findViewById(R.id.vpin_user)).getText().toString());
        assertEquals("anna123", ((TextView) again.findViewById(R.id.vpin_passwd)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() {
        // A successful sign-in first sets send_user, so the empty value checked below shows that
        // the refusal clears it.
        Vpins.signIn("anna", "anna123");
        Vpin vpin = Vpins.signIn("ben", "wrong");
        assertFalse(vpin.isFinishing());
        assertEquals("Access denied", Vpins.dialogText());
        assertEquals("", Vpin.send_user());
        OfflineDb db = new OfflineDb(RuntimeEnvironment.getApplication()).open();
        Cursor pass = db.fetchUserPass("ben");
        assertFalse(pass.moveToFirst());
        pass.close();
        db.close();
    }

    @Test
    public void noServerIsNoSignIn() {
        // With the server stopped, the sign-in fails with a toast instead of a dialog, and the
        // screen stays open.
        StandInServer.stop();
        Vpin vpin = Vpins.signIn("anna", "anna123");
        assertEquals("Please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(vpin.isFinishing());
        assertEquals("", Vpin.send_user());
    }
}
