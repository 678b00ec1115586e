package com.lanvavia.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the Mine tests share: the Mine tab, pickers, pop-ups, dialogs, results handed back, served files. */
final class MineHost {

    private MineHost() {
    }

    /** Signs in on a fresh device, leaving no started screen behind (the login screen starts the main one). */
    static void signIn(String phone) {
        // Clears what an earlier sign-in left behind, such as the token, rid or photo, so every
        // test starts as on a new device.
        AppHost.prefs().edit().clear().commit();
        AppHost.signIn(phone, "123456");
        // Drops the main screen the login started, so getNextStartedActivity() later returns what
        // the test's own clicks start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static MainActivity mineTab(String phone) {
        signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_mine).performClick();
        return main;
    }

    static <T extends Activity> T open(Activity from, int viewId, Class<T> next) {
        from.findViewById(viewId).performClick();
        return AppHost.next(from, next);
    }

    /** Hands the finished screen's result back to the one that started it, as the system does. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // Robolectric finds the request by the intent the child was started with, so the child
        // must have been started for a result by `parent`.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs the work onActivityResult posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picker screen with one list: opened from the row, an item tapped, the choice handed back. */
    static void pick(Activity from, int rowId, Class<? extends Activity> picker, int listId, int item) {
        Activity p = open(from, rowId, picker);
        tap(p, listId, item);
        back(from, p);
    }

    static void tap(Activity a, int listId, int item) {
        // Lets pending main-thread work run first, so the list holds its loaded items.
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView list = (AbsListView) a.findViewById(listId);
        // Item ids are taken to equal positions.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    /** A one-field input screen: typed into and confirmed. */
    static void fill(Activity from, int rowId, Class<? extends Activity> screen, int fieldId, int okId, String text) {
        Activity s = open(from, rowId, screen);
        AppHost.type(s, fieldId, text);
        s.findViewById(okId).performClick();
        back(from, s);
    }

    /** A two-list picker (group, then item): opened from the row, the item tapped, the choice handed back. */
    static void pick(Activity from, int rowId, Class<? extends Activity> picker, int leftId, int left, int rightId, int right) {
        Activity p = open(from, rowId, picker);
        tap(p, leftId, left);
        tap(p, rightId, right);
        back(from, p);
    }

    /** The resume's one-field input screen (MineResumeFillBase). */
    static void field(Activity from, int rowId, String text) {
        fill(from, rowId, com.lanvavia.activities.MineResumeFillBase.class, R.id.et_mine_resume_fill_text, R.id.tv_mine_resume_fill_ok, text);
    }

    /** Picks the date (and the time, for pickers with one) in the date picker the row opens. */
    static void date(Activity a, int rowId, int year, int month, int day, int... hourMinute) {
        a.findViewById(rowId).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from zero, so callers pass 1 to 12: month 3 becomes 2.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only exactly two extra values pick a time; any other count is ignored.
        if (hourMinute.length == 2) {
            TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
            t.updateTime(hourMinute[0], hourMinute[1]);
            t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps an entry of the pop-up the view opens. */
    static void popUp(Activity a, int viewId, int entryId) {
        a.findViewById(viewId).performClick();
        // The entry is looked up in the app's latest pop-up window, so the pop-up must have been
        // opened by the click just before.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entryId).performClick();
    }

    static ListAdapter filled(Activity a, int listId, int count) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        // The adapter may still be null before data arrives. The wait is for an exact count.
        AppHost.await("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null when no dialog was shown yet. A latest dialog that is not an AlertDialog fails the
        // cast.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    static JsonObject row(String table, String... fields) {
        JsonObject row = new JsonObject();
        // Fields come in name, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return StandInServer.jobVideo().store().insert(table, row);
    }

    /** The stand-in serves the picture under the path, of the colour (JPEG shifts each channel a little). */
    static void served(String path, int color) throws Exception {
        Bitmap picture;
        try (InputStream in = new URL("http://www.jobshow.example/" + path).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        }
        // Checks only the centre pixel. Shifts 0, 8 and 16 compare blue, green and red, never
        // alpha. For 0xFF336699 a served blue of 0x96 passes (off by 3), while 0x90 fails (off by
        // 9).
        int actual = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((color >> shift & 0xff) - (actual >> shift & 0xff)) < 8);
        }
    }
}
