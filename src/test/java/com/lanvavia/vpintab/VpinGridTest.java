/*
 * Tests the VPIN tab of MainActivity. It covers the job grid paging through pull gestures, the
 * salary and experience labels drawn from stored codes, the self-advancing banner and its ads, and
 * the publish button's checks on sign-in and account type. Vpin.main builds the screen once the
 * first page is in. Vpin.pull sends raw touch events, where a pull up loads more and a pull down
 * refreshes. AppHost.await runs the main looper until a condition holds.
 */
package com.lanvavia.vpintab;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.BannerWebView;
import com.lanvavia.activities.LoginActivity;
import com.lanvavia.activities.PublishActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VPIN tab's home: the job grid and its paging, the banner, the publish button. */
@RunWith(RobolectricTestRunner.class)
public class VpinGridTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void gridPagesOnPullUpUntilNoMoreAndRefreshStartsOver() {
        MainActivity main = Vpin.main();
        GridView grid = (GridView) main.findViewById(R.id.gv_vpin);
        View refresh = main.findViewById(R.id.vpin_refresh_view);
        // The grid sits in this scroll view. Each pull up is preceded by a scroll far past the
        // end, so the layout sees the bottom, where a pull up loads more.
        View scroll = main.findViewById(R.id.sv_vpin);
        // the foot shows each result only for a moment: keep every text it shows
        List<String> foot = new ArrayList<>();
        ((TextView) refresh.findViewById(R.id.loadstate_tv)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                foot.add(s.toString());
            }
        });
        // The first page holds 6 jobs.
        assertEquals(6, grid.getCount());

        scroll.scrollTo(0, 100000);
        Vpin.pull(refresh, -300);
        // The second page adds 2 jobs, giving 8, and the last one is at row 7.
        AppHost.await("the second page", () -> grid.getCount() == 8);
        assertEquals("Android开发工程师", Vpin.cell(grid, 7, R.id.vpin_gv_item_title));

        // Idling 2 s lets the foot's previous result clear before the next pull, so the texts kept
        // next belong only to that pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        foot.clear();
        scroll.scrollTo(0, 100000);
        Vpin.pull(refresh, -300);
        // The third pull brings no rows: the foot shows the end text, and the success text never
        // appears.
        AppHost.await("the end", () -> foot.contains("没有更多数据了"));
        assertEquals(8, grid.getCount());
        assertFalse(foot.contains("加载成功"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scroll.scrollTo(0, 0);
        Vpin.pull(refresh, 300);
        // A pull down empties the grid at once and then reloads the first 6 jobs.
        assertEquals(0, grid.getCount());
        AppHost.await("the refresh", () -> grid.getCount() == 6);
        assertEquals("行政助理", Vpin.cell(grid, 0, R.id.vpin_gv_item_title));
    }

    @Test
    public void salaryAndExperienceLabelsFollowTheStoredCodes() {
        // the publish screen's codes for "2000元/月以下" and "10年以上"
        JsonObject post = StandInServer.jobVideo().store().first("positions", "id", "8");
        // Post 8 is drawn as row 0. Its codes 10/2000 give the lowest salary band, and 10/999999
        // the longest experience band.
        post.addProperty("min_salary", "10");
        post.addProperty("max_salary", "2000");
        post.addProperty("min_age", "10");
        post.addProperty("max_age", "999999");
        GridView grid = (GridView) Vpin.main().findViewById(R.id.gv_vpin);
        String[] salary = {"2k以下", "30k以上", "不限", "9k - 15k", "面议", "8k - 12k"};
        String[] years = {"10年以上", "5 - 10年", "应届毕业", "1 - 3年", "无经验", "1年以下"};
        // Rows 1 to 5 keep their data's own codes, and each row's pair of labels is checked
        // against the arrays.
        for (int row = 0; row < 6; row++) {
            assertEquals(salary[row], Vpin.cell(grid, row, R.id.vpin_gv_item_salary));
            assertEquals(years[row], Vpin.cell(grid, row, R.id.vpin_gv_item_years));
        }
    }

    @Test
    public void eachBannerPageOpensItsOwnAd() {
        MainActivity main = Vpin.main();
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.banner_vp);
        // the banner moves on by itself every 3 s: wait for the third page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        View third = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The third page is laid out two banner widths from the left.
            if (banner.getChildAt(i).getLeft() == 2 * banner.getWidth()) {
                third = banner.getChildAt(i);
            }
        }
        third.findViewById(R.id.banner_vp_item).performClick();
        // The tap's start is awaited, since it is not recorded until the looper runs.
        AppHost.await("the ad", () -> shadowOf(main).peekNextStartedActivity() != null);
        BannerWebView ad = AppHost.next(main, BannerWebView.class);
        WebView page = (WebView) ad.findViewById(R.id.banner_web_view);
        // The loaded address ends with the third ad's number.
        assertEquals("http://www.jobvideo.example/Phone/index/ad/3", shadowOf(page).getLastLoadedUrl());
        ad.findViewById(R.id.banner_web_back).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void publishButtonAsksSignedOutAndUncertifiedAccountsAndOpensPublishingForRecruiters() {
        MainActivity main = Vpin.main();
        main.findViewById(R.id.ib_vpin_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未登录，请登陆后发布", shadowOf(dialog).getMessage().toString());
        // With no account signed in, the negative button opens LoginActivity and finishes the main
        // screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.next(main, LoginActivity.class);
        assertTrue(main.isFinishing());

        AppHost.signIn("13800000002", "123456");
        MainActivity uncertified = Vpin.main();
        uncertified.findViewById(R.id.ib_vpin_add).performClick();
        // The answer comes from the server, so the wait is for a dialog other than the first one.
        AppHost.await("the certification answer", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("请到 我 -> 成为认证用户 认证后再发布职位", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a new account, as after signing out: AppHost.signIn waits for the status the last one left
        AppHost.prefs().edit().clear().commit();
        AppHost.signIn("13800000001", "123456");
        MainActivity recruiter = Vpin.main();
        recruiter.findViewById(R.id.ib_vpin_add).performClick();
        AppHost.await("the publish screen", () -> shadowOf(recruiter).peekNextStartedActivity() != null);
        assertEquals(PublishActivity.class.getName(), shadowOf(recruiter).getNextStartedActivity().getComponent().getClassName());
        // Only the recruiter account's publish tap starts PublishActivity, and the saved type for
        // that account is "3".
        assertEquals("3", AppHost.prefs().getString("type", ""));
    }
}
