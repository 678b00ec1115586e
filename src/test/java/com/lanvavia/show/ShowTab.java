package com.lanvavia.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.ShowListItemActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the Show tab's tests share: the tab, its lists, pulling a list, opening a show. */
final class ShowTab {

    private ShowTab() {
    }

    /** MainActivity with the Show tab chosen on the bottom bar. */
    static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_show).performClick();
        // Idling runs the fragment switch that the tab click posted.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the tab's text (0 city, 1 hot, 2 mine) and waits for its list to hold at least {@code rows} rows. */
    static ListView page(MainActivity main, int page, int rows) {
        Fragment show = main.getSupportFragmentManager().findFragmentByTag("com.lanvavia.fragment.ShowFragment");
        // page must be 0, 1 or 2. Any other value throws ArrayIndexOutOfBoundsException.
        show.getView().findViewById(new int[]{R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3}[page]).performClick();
        AppHost.await("page " + page, () -> pageView(show, page) != null);
        ListView list = (ListView) pageView(show, page).findViewById(R.id.show_lv_hot);
        AppHost.await(rows + " rows on page " + page, () -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    private static View pageView(Fragment show, int page) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The
        // fragment is missing until the pager creates it, hence the null.
        Fragment child = show.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.show_vp + ":" + page);
        return child == null ? null : child.getView();
    }

    /** Drags a finger over the view by dy pixels (down when positive) and lets go. */
    static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The touch starts 10 px inside the edge the finger moves away from. For example, dy =
        // −400 on a 1000 px view goes from y 990 to 590.
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 each, 10 ms apart, then the finger lifts at 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Lets the pull-to-refresh layout show its result and move back (its timers run on the main looper's clock). */
    static void settle() {
        // The layout's timers run on the main looper's clock, so 2 seconds are run here instead of
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Signs in (when a phone is given), opens the Show tab and taps a row of the tab's list (0 city, 1 hot, 2 mine). */
    static ShowListItemActivity show(String phone, int page, int row) {
        if (phone != null) {
            AppHost.signIn(phone, "123456");
        }
        MainActivity main = open();
        // Waiting for row + 1 rows ensures the tapped row exists.
        return tap(main, page(main, page, row + 1), row);
    }

    /** The screens started so far (all of them, across activities), by class name. */
    static List<String> started(Activity from) {
        List<String> names = new ArrayList<>();
        // getNextStartedActivity consumes each intent, so a later call sees only screens started
        // after this one.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            // An intent without a component is recorded as "".
            names.add(i.getComponent() == null ? "" : i.getComponent().getShortClassName());
        }
        return names;
    }

    /** Taps a row of a show list and brings up the show it opens. */
    static ShowListItemActivity tap(MainActivity main, ListView list, int row) {
        // getView with no view to reuse builds the row fresh, so the row need not be on screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShowListItemActivity show = AppHost.next(main, ShowListItemActivity.class);
        // An author name shows that the show's data has loaded.
        AppHost.await("the show", () -> text(show, R.id.tv_show_item_userName).length() > 0);
        return show;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
