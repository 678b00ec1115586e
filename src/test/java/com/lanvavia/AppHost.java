package com.lanvavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in, the app's start-up as the Application does it, waiting for replies
 * under Robolectric's paused main looper, and following the app from one screen to the next.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the server stand-in (once per sandbox) and runs the app's xUtils start-up for this test's Application. */
    public static void start() throws Exception {
        StandInServer.start();
        // x.Ext.init keeps the first Application it sees; Robolectric makes a new one per test
        ReflectionHelpers.setStaticField(x.Ext.class, "app", null);
        x.Ext.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline comes from nanoTime, which is monotonic, so clock changes cannot stretch or
        // cut the 15 s.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean()) {
            // Checked before each idle, so a condition never met fails with the name of what was
            // awaited.
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            // Runs the queued main-looper work, where reply callbacks post their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the reply threads time between idles instead of spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // One more idle after success, so work posted by the last callback also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as a seeded account through the login screen; returns that screen (it starts the next one). */
    public static com.lanvavia.activities.LoginActivity signIn(String phone, String password) {
        ActivityController<com.lanvavia.activities.LoginActivity> login =
                Robolectric.buildActivity(com.lanvavia.activities.LoginActivity.class).setup();
        type(login.get(), R.id.et_login_phone, phone);
        type(login.get(), R.id.et_login_password, password);
        login.get().findViewById(R.id.btn_login).performClick();
        // The app writes "1" to status on success; the empty default keeps waiting until the 15 s
        // timeout.
        await("sign-in", () -> "1".equals(prefs().getString("status", "")));
        return login.get();
    }

    public static android.content.SharedPreferences prefs() {
        // The same "userInfo" file the app writes; tests read the sign-in state from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * The view must be a TextView (an EditText is one), or the cast fails.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The activity this one started, brought up as the system would; fails when none was started. Permission
     * requests (intents without a component) are passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent;
        do {
            // Each call consumes one intent in start order; component-less ones are dropped here.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        // Null means the queue ran empty: the screen started nothing.
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        // Compared by class name, so the first real started activity must be the expected one.
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        // setup drives create, start and resume, so the returned activity is on screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts on screen, top to bottom, of the visible views. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible or GONE views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child index order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
