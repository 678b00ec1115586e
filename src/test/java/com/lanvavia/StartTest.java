/*
 * Robolectric tests of the app's start path against StandInServer: the guide leads to sign-in and
 * then to MainActivity with its first page of jobs, a wrong password leaves the login screen with
 * the server's message, and a stored sign-in skips login. They also check the update dialog for a
 * newer server version, bottom-bar tab switching and the signed-out Mine tab. AppHost is started
 * before each test and the server is stopped once after the class. The expected names, ids and
 * counts depend on the server's seeded data.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvavia.activities.GuideActivity;
import com.lanvavia.activities.LoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: GuideActivity, sign-in, MainActivity with the job grid from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test starts with the host running even after an earlier
        // test stopped the server.
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        // Stops the server once, after every test in the class has run.
        StandInServer.stop();
    }

    @Test
    public void guideSignInAndJobGrid() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // the five permissions are asked in one request, as the system takes one at a time
        assertEquals(5, shadowOf(guide).getLastRequestedPermission().requestedPermissions.length);
        // Advances the main looper's clock by two seconds so the guide's delayed work runs before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = AppHost.next(guide, LoginActivity.class);
        AppHost.type(login, R.id.et_login_phone, "13800000002");
        AppHost.type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the login screen to finish, which happens only after the server accepted the
        // credentials.
        AppHost.await("the sign-in", () -> login.isFinishing());
        // A successful sign-in stores the user's name and resume id in the preferences; this
        // account's resume id is 1.
        assertEquals("李娜", AppHost.prefs().getString("real_name", ""));
        assertEquals("1", AppHost.prefs().getString("rid", ""));

        MainActivity main = AppHost.next(login, MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.gv_vpin);
        // The first page holds six jobs, so the grid is complete only once the adapter reports
        // exactly six.
        AppHost.await("the job grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // newest first: the eighth seeded post heads the first page
        grid.getAdapter().getView(0, null, grid);
        assertEquals("行政助理", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.vpin_gv_item_title)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.type(login, R.id.et_login_phone, "13800000002");
        AppHost.type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        AppHost.await("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("手机号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No next activity and an unfinished login screen together show the refusal kept the user
        // on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The default is also "3", so this passes both when status was never written and when it
        // was written as "3"; any other stored value fails.
        assertEquals("3", AppHost.prefs().getString("status", "3"));
    }

    @Test
    public void signedInAccountGoesStraightToMain() {
        // Signs in before the guide starts, so the guide finds a stored account and skips the
        // login screen.
        AppHost.signIn("13800000001", "123456");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.next(guide, MainActivity.class);
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() {
        // Raises the server's app_version setting to 1.0.1 before MainActivity starts, so its
        // version check sees a newer version.
        StandInServer.jobVideo().store().settings().getAsJsonObject("app_version").addProperty("version", "1.0.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an activity whose data is the package download address,
        // checked against the exact string.
        assertEquals("https://www.jobvideo.example/Uploads/app/vpin-1.0.0.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void bottomBarSwitchesTheTabs() {
        AppHost.signIn("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabs and shown are matched by index, so clicking tabs[i] must leave exactly shown[i]
        // visible.
        int[] tabs = {R.id.rb_main_show, R.id.rb_main_message, R.id.rb_main_mine, R.id.rb_main_vpin};
        String[] shown = {"ShowFragment", "MessageFragment", "MineFragment", "VPinFragment"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (String tab : shown) {
                // Fragments are looked up by the package name plus the simple class name; a
                // missing one makes f null and fails with an exception rather than an assertion.
                android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("com.lanvavia.fragment." + tab);
                // The expected visibility is true only for the tab just clicked, so every other
                // fragment must be hidden; the tab name is the failure message.
                assertEquals(tab, tab.equals(shown[i]), !f.isHidden());
            }
        }
    }

    @Test
    public void signedOutMineTabSendsToLogin() {
        // No signIn call here, so the Mine tab meets a signed-out user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_mine).performClick();
        AppHost.next(main, LoginActivity.class);
        // Opening login also finishes MainActivity, so going back does not return to it.
        assertTrue(main.isFinishing());
    }
}
