package com.lanvavia.show;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.LoginActivity;
import com.lanvavia.activities.ShowListItemActivity;
import com.lanvavia.entities.ShowHotEntity;
import com.lanvavia.view.PullableListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Show tab's three lists: city (newest), hot (most liked), mine; refresh and paging. */
@RunWith(RobolectricTestRunner.class)
public class ShowListsTest {

    /**
     * Runs before each test, so every test begins by starting the host; the server is stopped only
     * once, after the last test.
     */
    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /**
     * Reads the text of a TextView found under the given view; here it reads the pull-to-refresh
     * layout's load and refresh state labels.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Casts the adapter item to ShowHotEntity.DataBean, so it only works on lists whose adapters
     * hold those beans.
     */
    private static String row(ListView list, int i) {
        return ((ShowHotEntity.DataBean) list.getAdapter().getItem(i)).getDescription();
    }

    @Test
    public void threeListsWithPagingAndRefresh() {
        AppHost.signIn("13800000002", "123456");
        MainActivity main = ShowTab.open();
        // Total rows the city list should reach once its second page has arrived.
        int shows = StandInServer.jobVideo().store().table("shows").size();

        PullableListView city = (PullableListView) ShowTab.page(main, 0, 6);
        assertEquals(6, city.getAdapter().getCount());
        // The list's parent is the pull-to-refresh layout, which takes the drag and holds the
        // state labels.
        View refresh = (View) city.getParent();
        // Selecting the last of the 6 rows scrolls to the end, where canPullUp can turn true; a
        // negative drag then asks for the next page.
        city.setSelection(5);
        AppHost.await("the end of the list", city::canPullUp);
        ShowTab.pull(refresh, -400);
        AppHost.await("the second page", () -> city.getAdapter().getCount() == shows);
        // Lets the layout finish showing the last result, so the next drag starts from the resting
        // layout.
        ShowTab.settle();
        city.setSelection(shows - 1);
        AppHost.await("the end of the list", city::canPullUp);
        ShowTab.pull(refresh, -400);
        // page 3 is past the end: the server answers "100", the layout stops loading and the list stays
        AppHost.await("the end", () -> !"正在加载...".equals(text(refresh, R.id.loadstate_tv)));
        // Proves the page 3 request was actually sent, so the unchanged count cannot come from a
        // pull that never fired.
        assertTrue(StandInServer.SEEN.stream().anyMatch(r -> r.path.endsWith("/city_index") && "3".equals(r.get("page"))));
        assertEquals(shows, city.getAdapter().getCount());

        ShowTab.settle();
        city.setSelection(0);
        AppHost.await("the top of the list", city::canPullDown);
        ShowTab.pull(refresh, 400);
        AppHost.await("the refreshed list", () -> !"正在刷新...".equals(text(refresh, R.id.state_tv)));
        // A refresh replaces the list with the first page, so the count drops from shows back to
        // 6.
        assertEquals(6, city.getAdapter().getCount());

        ListView hot = ShowTab.page(main, 1, 6);
        assertEquals("#面试技巧#分享三个面试小窍门", row(hot, 0));
        assertEquals("#求职#应届生求职记", row(hot, 1));

        ListView mine = ShowTab.page(main, 2, 1);
        for (int i = 0; i < mine.getAdapter().getCount(); i++) {
            assertEquals("2", ((ShowHotEntity.DataBean) mine.getAdapter().getItem(i)).getUid());
        }
        ShowListItemActivity show = ShowTab.tap(main, mine, 0);
        assertEquals("李娜", ((TextView) show.findViewById(R.id.tv_show_item_userName)).getText().toString());
    }

    @Test
    public void signedOutMineAsksToSignInAndHotStillShows() {
        // No sign-in here, so the hot list must load without one.
        MainActivity main = ShowTab.open();
        ShowTab.page(main, 1, 6);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Waits for 0 rows, which only needs the adapter to be set; the mine tab then has to start
        // LoginActivity.
        ShowTab.page(main, 2, 0);
        AppHost.next(main, LoginActivity.class);
    }
}

