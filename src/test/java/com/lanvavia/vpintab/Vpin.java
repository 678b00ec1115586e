package com.lanvavia.vpintab;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Consumer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the VPIN tab's tests share: the main screen with its job grid, pull gestures, the pickers. */
final class Vpin {

    private Vpin() {
    }

    /** MainActivity on the VPIN tab, once the first page of the job grid is in. */
    static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gv_vpin);
        AppHost.await("the job grid", () -> grid.getAdapter().getCount() > 0);
        return main;
    }

    /** A text of a grid cell as the adapter draws it. */
    static String cell(GridView grid, int row, int id) {
        return ((TextView) grid.getAdapter().getView(row, null, grid).findViewById(id)).getText().toString();
    }

    /** Taps a row of a list or grid. */
    static void tapRow(AdapterView<?> list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the given one started, brought up with its controller (to pause it when done). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** A finger pull on a pull-to-refresh layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
    static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y + dy * i / 4f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /**
     * Taps a row of the search form, works the picker it opens and hands the picker's answer back to the
     * form, as the system does when the picker finishes.
     */
    static <T extends Activity> void pick(Activity main, int row, Class<T> picker, Consumer<T> choose) {
        main.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the row opened nothing", request);
        assertTrue(request.intent.getComponent().getClassName().equals(picker.getName()));
        T screen = Robolectric.buildActivity(picker, request.intent).setup().get();
        choose.accept(screen);
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
