/*
 * Tests the VPIN tab's search flow against the StandInServer. form() opens the filter form on
 * MainActivity. Vpin.pick runs a picker activity and returns its choice to the form. The search
 * button then starts SearchResultActivity, whose pager holds one result grid per tab, and
 * shownTab() waits for the current tab's grid to fill. Each search's parameters are read back from
 * the last search_position request the server recorded.
 */
package com.lanvavia.vpintab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.SearchResultActivity;
import com.lanvavia.activities.VPinGvItemActivity;
import com.lanvavia.activities.VpinSearchJobActivity;
import com.lanvavia.activities.VpinSearchLevelActivity;
import com.lanvavia.activities.VpinSearchPositionActivity;
import com.lanvavia.activities.VpinSearchProfessionActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VPIN tab's search: the filter form and its pickers, the result tabs, a new search from the results. */
@RunWith(RobolectricTestRunner.class)
public class VpinSearchTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /** The search form, opened with the search button, its text field tapped. */
    private static MainActivity form() {
        // The search button reveals the second panel; the form's fields are only shown after that.
        MainActivity main = Vpin.main();
        main.findViewById(R.id.ib_vpin_search).performClick();
        assertTrue(main.findViewById(R.id.ll_second_show).isShown());
        tapField(main, main.findViewById(R.id.vpin_title_search));
        return main;
    }

    /** The field takes the focus as on a tap (Robolectric keeps the activity's focus apart). */
    private static void tapField(Activity activity, View field) {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
    }

    private static StandInServer.Request lastSearch() {
        // Keeps the last matching request, or returns null when no search has been sent.
        return StandInServer.SEEN.stream().filter(r -> r.path.endsWith("/First/search_position")).reduce((a, b) -> b).orElse(null);
    }

    /** The grid of the result tab shown now, once its first page is in. */
    private static GridView shownTab(SearchResultActivity results, int count) {
        ViewPager pager = (ViewPager) results.findViewById(R.id.search_viewpager);
        // The current tab's fragment is taken from the adapter at the pager's current index, so a
        // tab tapped just before is the one checked.
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The fragment's view is created later, so the wait comes before the grid lookup.
        AppHost.await("the results", () -> tab.getView() != null);
        GridView grid = (GridView) tab.getView().findViewById(R.id.search_result_show);
        // With count 0 this wait can pass before any reply arrives, which is why the no-match test
        // waits separately for the reply.
        AppHost.await("the results", () -> grid.getCount() == count);
        return grid;
    }

    @Test
    public void cityAndLevelPickedAndTextSearchedListTheMatchingPostsInEachTab() {
        MainActivity main = form();
        Vpin.pick(main, R.id.rl_vpin_position, VpinSearchPositionActivity.class, picker -> {
            // Left row 1 and then right row 0 pick the city, which the form then shows as 北京;
            // level row 2 shows as 本科.
            Vpin.tapRow((ListView) picker.findViewById(R.id.position_left_item), 1);
            Vpin.tapRow((ListView) picker.findViewById(R.id.position_right_item), 0);
        });
        Vpin.pick(main, R.id.rl_vpin_level, VpinSearchLevelActivity.class,
                picker -> Vpin.tapRow((ListView) picker.findViewById(R.id.lv_level), 2));
        assertEquals("北京", ((TextView) main.findViewById(R.id.tv_vpin_position)).getText().toString());
        assertEquals("本科", ((TextView) main.findViewById(R.id.tv_vpin_level)).getText().toString());

        AppHost.type(main, R.id.vpin_title_search, "工程师");
        main.findViewById(R.id.btn_vpin_search).performClick();
        SearchResultActivity results = AppHost.next(main, SearchResultActivity.class);
        // The first tab ranks Android开发工程师 first, and the salary tab ranks Java后端工程师 first, for
        // the same two matches.
        GridView all = shownTab(results, 2);
        assertEquals("Android开发工程师", Vpin.cell(all, 0, R.id.vpin_gv_item_title));
        results.findViewById(R.id.tv_search_tab_salary).performClick();
        GridView bySalary = shownTab(results, 2);
        assertEquals("Java后端工程师", Vpin.cell(bySalary, 0, R.id.vpin_gv_item_title));
        assertEquals("北京", lastSearch().get("city"));

        Vpin.tapRow(bySalary, 0);
        // Tapping a result starts the detail screen with the post's id as its "id" extra, here
        // "7".
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(VPinGvItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("id"));

        TextView again = (TextView) results.findViewById(R.id.search_result_title);
        tapField(results, again);
        again.setText("产品");
        // A search from the results title closes this results screen and starts a new one with the
        // new text, here with one match.
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(results.isFinishing());
        SearchResultActivity second = AppHost.next(results, SearchResultActivity.class);
        assertEquals("产品经理", Vpin.cell(shownTab(second, 1), 0, R.id.vpin_gv_item_title));
    }

    @Test
    public void jobPickerNeedsAProfessionListsItsJobsAndNoMatchShowsAnEmptyGrid() {
        MainActivity main = form();
        // Choosing a job before a profession only shows a prompt; its negative button leads to the
        // profession picker.
        main.findViewById(R.id.rl_vpin_job).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先选择行业", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpinSearchProfessionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Vpin.pick(main, R.id.rl_vpin_profession, VpinSearchProfessionActivity.class,
                picker -> Vpin.tapRow((ListView) picker.findViewById(R.id.lv_profession), 7));
        Consumer<VpinSearchJobActivity> receptionist = picker -> {
            ListView left = (ListView) picker.findViewById(R.id.job_left_item);
            // Profession row 7 fills the job picker's left list with that profession's groups,
            // starting with 人事. Left row 1 and right row 1 pick 前台.
            assertEquals("人事", left.getAdapter().getItem(0));
            Vpin.tapRow(left, 1);
            Vpin.tapRow((ListView) picker.findViewById(R.id.job_right_item), 1);
        };
        Vpin.pick(main, R.id.rl_vpin_job, VpinSearchJobActivity.class, receptionist);
        assertEquals("前台", ((TextView) main.findViewById(R.id.tv_vpin_job)).getText().toString());
        // a second pick lists the same profession's jobs again
        Vpin.pick(main, R.id.rl_vpin_job, VpinSearchJobActivity.class, receptionist);

        main.findViewById(R.id.btn_vpin_search).performClick();
        SearchResultActivity results = AppHost.next(main, SearchResultActivity.class);
        // Expecting 0 rows returns at once, so the test waits for the search request and then 1.5
        // s of real time for the reply before checking that the grid is still empty.
        GridView grid = shownTab(results, 0);
        AppHost.await("the search", () -> lastSearch() != null);
        long replied = System.currentTimeMillis() + 1500;
        AppHost.await("the reply", () -> System.currentTimeMillis() > replied);
        assertEquals(0, grid.getCount());
        assertFalse(results.isFinishing());
        StandInServer.Request sent = lastSearch();
        // The picked profession and job are sent as the trade and functions parameters.
        assertEquals("人事/行政/高级管理", sent.get("trade"));
        assertEquals("前台", sent.get("functions"));
    }
}
