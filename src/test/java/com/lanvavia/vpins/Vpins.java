package com.lanvavia.vpins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvavia.R;
import com.lanvavia.Vpin;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the vpins tests share: sign-in through Vpin, waiting with the clock running, rows, menus and dialogs. */
final class Vpins {

    private Vpins() {
    }

    /** Signs in through the Vpin screen as the user would; returns the screen. */
    static Vpin signIn(String user, String passwd) {
        Vpin vpin = Robolectric.buildActivity(Vpin.class).setup().get();
        ((TextView) vpin.findViewById(R.id.vpin_user)).setText(user);
        ((TextView) vpin.findViewById(R.id.vpin_passwd)).setText(passwd);
        vpin.findViewById(R.id.vpin_signin).performClick();
        await("the sign-in", () -> vpin.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return vpin;
    }

    /** Runs the main looper, its clock going forward (animations, delayed posts), until the condition holds; at most 15 s. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /** The rows the list holds (its loading footer not counted). */
    static int rows(Activity screen) {
        ListView list = list(screen);
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    /**
     * Scrolls the list down as the user would, page after page, until the list has asked for {@code pages} pages
     * and its end marker took the loading row away; scrolling on then asks for nothing more.
     */
    static void scrollToEnd(Activity screen, String path, int pages) {
        ListView list = list(screen);
        await("the end of the list", () -> {
            list.setSelection(list.getCount() - 1);
            return requests(path) >= pages && list.getFooterViewsCount() == 0;
        });
        list.setSelection(list.getCount() - 1);
        await("the list to settle", () -> true);
        assertEquals(pages, requests(path));
        assertEquals(0, list.getFooterViewsCount());
    }

    /** How many requests the server had for one of its files. */
    static int requests(String path) {
        int n = 0;
        for (StandInServer.Request r : StandInServer.SEEN) {
            if (r.path.endsWith("/" + path)) {
                n++;
            }
        }
        return n;
    }

    /** The text of a view of a row, as the list's adapter draws it. */
    static String rowText(Activity screen, int position, int id) {
        ListView list = list(screen);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A long press on a row (its listener, if any) and then the context menu's item. */
    static void menu(Activity screen, int position, int itemId) {
        ListView list = list(screen);
        View row = list.getAdapter().getView(position, null, list);
        if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        }
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position, position);
        screen.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    /** The message of the dialog on screen, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage().toString()
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static Store store() {
        return StandInServer.jobVideo().store();
    }

    static List<JsonObject> table(String name) {
        return store().table(name);
    }

    static JsonObject row(String table, String field, String value) {
        return store().first(table, field, value);
    }
}
