/*
 * Exercises the main screen's shoot menu and the three flows it records for: a show with a
 * description, a job post and the resume video. Tests sign in through AppHost, build MainActivity
 * with Robolectric, open the menu and tap an icon. They then press the record page's record
 * button, hand its result back and fill the screen that follows. Robolectric does not launch
 * started activities or deliver their results by itself, so the helpers at the end push results
 * with receiveResult and run the main looper with idle. Outcomes are checked in the server's
 * Store, in requests recorded in StandInServer.SEEN, in toasts, and in list rows read through
 * their adapters.
 */
package com.lanvavia.shoot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.duanqu.qupai.sdk.android.RecordPageActivity;
import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.LoginActivity;
import com.lanvavia.activities.MineCollectActivity;
import com.lanvavia.activities.MineResumeActivity;
import com.lanvavia.activities.MineShowVideoActivity;
import com.lanvavia.activities.PublishActivity;
import com.lanvavia.activities.PublishChooseBaseActivity;
import com.lanvavia.activities.PublishChooseDescribeActivity;
import com.lanvavia.activities.PublishFillBaseActivity;
import com.lanvavia.activities.ShotDescription;
import com.lanvavia.activities.VpinSearchJobActivity;
import com.lanvavia.activities.VpinSearchPositionActivity;
import com.lanvavia.activities.VpinSearchProfessionActivity;
import com.lanvavia.activities.WealFlowLayout;
import com.lanvavia.result.RecordResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shoot menu and what it records for: a show, a job post, the resume video. */
@RunWith(RobolectricTestRunner.class)
public class ShootTest {

    @Before
    public void server() throws Exception {
        // Starts the app host before each test; the server is stopped once, after all tests.
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void shootMenuOpensClosesAndRefusesJobsToUncertified() {
        AppHost.signIn("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears activities started while building, so the final check that nothing was started
        // only sees this test's taps.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rb_main_mine).performClick();
        openMenu(main);
        // Opening the menu starts an animation on my_animation.
        assertNotNull(main.findViewById(R.id.my_animation).getAnimation());
        assertMenu(main, true);
        main.findViewById(R.id.iv_main_shot_cancel).performClick();
        // Running the looper for 200 ms lets the closing step finish before visibility is checked.
        idle(200);
        assertMenu(main, false);
        // cancelling shows the page of the tab still checked
        assertEquals(R.id.rb_main_mine, ((RadioGroup) main.findViewById(R.id.rg_main_bottom)).getCheckedRadioButtonId());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("com.lanvavia.fragment.MineFragment").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("com.lanvavia.fragment.ShowFragment").isHidden());

        openMenu(main);
        // Back while the menu is open closes the menu and does not finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(200);
        assertMenu(main, false);
        assertFalse(main.isFinishing());

        // backing out of the recorder leaves the job grid, where back asks before leaving the app
        openMenu(main);
        main.findViewById(R.id.shot_icon_one).performClick();
        idle(500);
        // The first icon starts the record page; backing out of it finishes the page, and its
        // result is passed back to the main screen.
        RecordPageActivity page = AppHost.next(main, RecordPageActivity.class);
        page.onBackPressed();
        back(main, page);
        assertMenu(main, false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back on the grid only shows the press-again toast.
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("com.lanvavia.fragment.VPinFragment").isHidden());

        openMenu(main);
        main.findViewById(R.id.shot_icon_three).performClick();
        // User 2 is not certified, so the job icon shows this dialog instead of a record page.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请到 我 -> 成为认证用户 认证后再发布职位", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and the menu, and starts nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertMenu(main, false);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signedOutShootAsksToSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nobody signed in, the shoot tab shows a dialog; its negative button leads to the
        // login screen once the looper runs.
        main.findViewById(R.id.rb_main_video).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未登录，请登陆后拍摄", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.next(main, LoginActivity.class);
    }

    @Test
    public void postedShowAppearsInTheShowListsAndMyShows() {
        AppHost.signIn("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShotDescription shot = shoot(main, R.id.shot_icon_one, ShotDescription.class);
        // Both the video and its cover must report their upload before the description is sent.
        awaitToasts("视频上传成功", "视频封面上传成功");
        EditText text = (EditText) shot.findViewById(R.id.shot_descript_text);
        text.setText("分享三个面试经验");
        // With the cursor at the start, the expected description below implies the topic button
        // inserts a pair of # and leaves the cursor between them, so the insert gives "#面试技巧#"
        // followed by the text.
        text.setSelection(0);
        shot.findViewById(R.id.video_descript_topic).performClick();
        text.getText().insert(text.getSelectionStart(), "面试技巧");
        // a send the server refuses (the account signed in elsewhere) keeps the screen
        JsonObject me = StandInServer.jobVideo().store().first("users", "id", "2");
        String token = Store.str(me, "token");
        // Changing the stored token makes the server refuse the send; it is put back before the
        // second send.
        me.addProperty("token", "elsewhere");
        shot.findViewById(R.id.video_send_descript).performClick();
        AppHost.await("the refusal", () -> "发布失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shot.isFinishing());
        me.addProperty("token", token);
        shot.findViewById(R.id.video_send_descript).performClick();
        AppHost.await("the show sent", shot::isFinishing);
        String description = "#面试技巧#分享三个面试经验";
        // The show row is looked up by the combined description, and it must carry the topic as
        // its keywords.
        AppHost.await("the show", () -> !rows("shows", "description", description).isEmpty());
        JsonObject show = rows("shows", "description", description).get(0);
        assertEquals("#面试技巧#", Store.str(show, "keywords"));
        assertEquals("2", Store.str(show, "uid"));
        // The uploaded video must exist in the store under the row's video_addr.
        assertNotNull(StandInServer.jobVideo().store().file(Store.str(show, "video_addr")));

        // A fresh main screen reloads the lists so that the new show can appear.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_show).performClick();
        Fragment showTab = main.getSupportFragmentManager().findFragmentByTag("com.lanvavia.fragment.ShowFragment");
        int[] tabs = {R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3};
        for (int i = 0; i < tabs.length; i++) {
            showTab.getView().findViewById(tabs[i]).performClick();
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
            // this finds the list of tab i.
            String page = "android:switcher:" + R.id.show_vp + ":" + i;
            AppHost.await("the show in list " + i, () -> {
                Fragment list = showTab.getChildFragmentManager().findFragmentByTag(page);
                // The page fragment and its view may not exist until the tab is shown, hence the
                // null checks.
                return list != null && list.getView() != null && listsText(list.getView(), R.id.show_lv_hot).contains(description);
            });
        }
        main.findViewById(R.id.rb_main_mine).performClick();
        main.findViewById(R.id.ll_mine_show).performClick();
        MineShowVideoActivity mine = AppHost.next(main, MineShowVideoActivity.class);
        AppHost.await("my shows", () -> listsText(mine.getWindow().getDecorView(), R.id.mine_show_lv_hot).contains(description));
    }

    @Test
    public void topicIsTheFirstHashPairOrTheDefault() {
        AppHost.signIn("13800000002", "123456");
        // Each case is the typed text, the expected title and the expected description. The title
        // is the text inside the first pair of #, otherwise a default, and an empty text also gets
        // a default description.
        String[][] cases = {
                {"一#早#二#晚#", "早", "一#早#二#晚#"},
                {"没有话题", "未填写话题", "没有话题"},
                {"", "未填写话题", "#VPIN微信提示#用户没有填写描述..."}};
        for (String[] c : cases) {
            // Builds the description screen directly from a fresh recording instead of walking the
            // menu.
            ShotDescription shot = Robolectric.buildActivity(ShotDescription.class, recorded(ShotDescription.class)).setup().get();
            awaitToasts("视频上传成功", "视频封面上传成功");
            // Clearing toasts makes the next round wait for its own upload toasts.
            ShadowToast.reset();
            ((EditText) shot.findViewById(R.id.shot_descript_text)).setText(c[0]);
            shot.findViewById(R.id.video_send_descript).performClick();
            // awaitRequest removes the request it returns, so each round reads its own send.
            StandInServer.Request sent = awaitRequest("ShowVideo/add_show");
            assertEquals(c[1], sent.get("title"));
            assertEquals(c[2], sent.get("description"));
        }
    }

    @Test
    public void publishedJobAppearsInTheGridAndMyJobs() {
        AppHost.signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PublishActivity pub = shoot(main, R.id.shot_icon_three, PublishActivity.class);
        // The first upload toasts must arrive before re-shooting; the reset makes the second round
        // wait for new ones.
        awaitToasts("视频添加成功", "视频封面添加成功");
        ShadowToast.reset();
        pub.findViewById(R.id.ll_publish_re_shot).performClick();
        record(pub);
        awaitToasts("视频添加成功", "视频封面添加成功");
        List<JsonObject> files = StandInServer.jobVideo().store().table("files");
        // Joins the URLs of the last two uploaded files, which come from the re-shoot, so the
        // check below confirms the job uses the re-shot video.
        String video = Store.str(files.get(files.size() - 2), "url") + Store.str(files.get(files.size() - 1), "url");
        fill(pub, R.id.publish_company, "星海传媒");
        Activity screen = open(pub, R.id.publish_position, VpinSearchPositionActivity.class);
        // Index 2 on the left and index 0 on the right of the region picker give the city 上海
        // checked below.
        pick(screen, R.id.position_left_item, 2);
        pick(screen, R.id.position_right_item, 0);
        back(pub, screen);
        pick(screen = open(pub, R.id.publish_profession, VpinSearchProfessionActivity.class), R.id.lv_profession, 0);
        back(pub, screen);
        screen = open(pub, R.id.publish_function, VpinSearchJobActivity.class);
        pick(screen, R.id.job_left_item, 0);
        pick(screen, R.id.job_right_item, 1);
        back(pub, screen);
        int[] rows = {R.id.publish_salary, R.id.publish_experience, R.id.publish_level, R.id.publish_full_part_time};
        for (int i = 0; i < rows.length; i++) {
            // Salary, experience, level and time take indexes 4, 4, 2 and 0. The saved row shows
            // salary index 4 as 4001 to 6000 and experience index 4 as min_age 3 and max_age 5.
            pick(screen = open(pub, rows[i], PublishChooseBaseActivity.class), R.id.lv_publish_choose_base, new int[]{4, 4, 2, 0}[i]);
            back(pub, screen);
        }
        fill(pub, R.id.publish_job, "视频编辑");
        // Picks tags 0 and 2 of the welfare list, which the row label then reports as two chosen.
        tags(pub, R.id.publish_weal, 0, 2);
        tags(pub, R.id.publish_need_position, 0);
        screen = open(pub, R.id.publish_describe, PublishChooseDescribeActivity.class);
        AppHost.type(screen, R.id.et_publish_describe_text, "剪辑公司宣传视频");
        screen.findViewById(R.id.tv_publish_describe_ok).performClick();
        back(pub, screen);
        fill(pub, R.id.publish_address, "上海市浦东新区1号");
        assertEquals("已选中2个标签", ((android.widget.TextView) pub.findViewById(R.id.tv_publish_weal)).getText().toString());
        pub.findViewById(R.id.publish_position_publish).performClick();
        AppHost.await("the job post", pub::isFinishing);

        JsonObject job = rows("positions", "title", "视频编辑").get(0);
        // The fields are joined in this order so that one comparison covers the whole row.
        assertEquals("1 星海传媒 上海 计算机/互联网/通信/电子类 Android开发工程师 4001 6000 3 5 本科 剪辑公司宣传视频 上海市浦东新区1号",
                String.join(" ", fields(job, "uid", "company", "city", "trade", "functions", "min_salary", "max_salary",
                        "min_age", "max_age", "education", "work_desc", "addr")));
        // welfare and work_ask are stored as JSON arrays of name objects.
        assertEquals("[{\"name\":\"五险一金\"},{\"name\":\"弹性工作\"}] [{\"name\":\"Java\"}]", job.get("welfare") + " " + job.get("work_ask"));
        assertTrue(video.contains(Store.str(job, "video_addr")));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new main screen must show the job in its grid, and the mine tab's publish list must
        // include it too.
        AppHost.await("the job in the grid", () -> listsText(again.getWindow().getDecorView(), R.id.gv_vpin).contains("视频编辑"));
        again.findViewById(R.id.rb_main_mine).performClick();
        again.findViewById(R.id.rl_mine_publish).performClick();
        MineCollectActivity mine = AppHost.next(again, MineCollectActivity.class);
        AppHost.await("my jobs", () -> listsText(mine.getWindow().getDecorView(), R.id.gv_mine_collect).contains("视频编辑"));
    }

    @Test
    public void publishConvertsTheLabelsAndRefusesMissingFields() {
        AppHost.signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ib_vpin_add).performClick();
        // The add button first checks certification; user 1 passes, and the publish screen starts.
        AppHost.await("the certification check", () -> shadowOf(main).peekNextStartedActivity() != null);
        PublishActivity pub = AppHost.next(main, PublishActivity.class);
        pub.findViewById(R.id.iv_shot).performClick();
        record(pub);
        awaitToasts("视频添加成功", "视频封面添加成功");
        // Skills are left out, so the publish tap must refuse with the incomplete-info dialog.
        answerAll(pub, "面议", "无经验", false);
        pub.findViewById(R.id.publish_position_publish).performClick();
        assertEquals("请完善信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Each case gives the salary label, the experience label, and the expected min_salary,
        // max_salary, min_age and max_age. For example, "5-10年" sends ages 5 and 10, and
        // "30000元/月以上" sends salaries 30000 and 999999.
        String[][] cases = {
                {"面议", "无经验", "1 1 200 200"},
                {"不限", "应届毕业生", "2 2 201 201"},
                {"2001元/月以下", "1年以下", "10 2000 0 1"},
                {"30000元/月以上", "10年以上", "30000 999999 10 999999"},
                {"15001-30000元/月", "5-10年", "15001 30000 5 10"}};
        for (String[] c : cases) {
            answerAll(pub, c[0], c[1], true);
            pub.findViewById(R.id.publish_position_publish).performClick();
            StandInServer.Request sent = awaitRequest("ComPosition/send_position");
            assertEquals(c[2], String.join(" ", sent.get("min_salary"), sent.get("max_salary"), sent.get("min_age"), sent.get("max_age")));
            // The picked tags "3,5," and "12," are sent without their trailing comma.
            assertEquals("3,5 12", sent.get("welfare") + " " + sent.get("work_ask"));
            AppHost.await("the answer", pub::isFinishing);
            ShadowToast.reset();
            // A successful publish finishes the screen, so each case builds a new one from a fresh
            // recording.
            pub = Robolectric.buildActivity(PublishActivity.class, recorded(PublishActivity.class)).setup().get();
            awaitToasts("视频添加成功", "视频封面添加成功");
        }
    }

    @Test
    public void resumeVideoIsUploadedAndSavedToTheResume() {
        AppHost.signIn("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineResumeActivity resume = shoot(main, R.id.shot_icon_two, MineResumeActivity.class);
        // The resume screen saves the video right after recording, and the address must name a
        // stored file.
        String first = awaitRequest("Resume/edit_resume").get("video_addr");
        assertNotNull(StandInServer.jobVideo().store().file(first));

        resume.findViewById(R.id.iv_mine_resume_shot).performClick();
        record(resume);
        String second = awaitRequest("Resume/edit_resume").get("video_addr");
        // Re-recording on the resume screen saves a different address.
        assertFalse(first.equals(second));

        MineResumeActivity shown = Robolectric.buildActivity(MineResumeActivity.class).setup().get();
        // A new resume screen must load the video and show its cover.
        AppHost.await("the resume video", () -> shown.findViewById(R.id.fl_resume_item_video_cover).getVisibility() == View.VISIBLE);
    }

    // --- helpers

    private static void idle(long ms) {
        // Runs the main looper's tasks that fall due within the given time, moving its clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void openMenu(MainActivity main) {
        main.findViewById(R.id.rb_main_video).performClick();
        // 400 ms lets the opening animation run, so the menu is shown.
        idle(400);
    }

    private static void assertMenu(MainActivity main, boolean open) {
        // Open means the three icons and the cancel button are visible and the bottom tab bar is
        // gone; closed is the reverse.
        int shown = open ? View.VISIBLE : View.GONE;
        for (int id : new int[]{R.id.shot_icon_one, R.id.shot_icon_two, R.id.shot_icon_three, R.id.iv_main_shot_cancel}) {
            assertEquals(shown, main.findViewById(id).getVisibility());
        }
        assertEquals(open ? View.GONE : View.VISIBLE, main.findViewById(R.id.rg_main_bottom).getVisibility());
    }

    /** Taps a shot icon, records on the record page and follows the app to the screen it opens. */
    private static <T extends Activity> T shoot(MainActivity main, int icon, Class<T> then) {
        openMenu(main);
        main.findViewById(icon).performClick();
        idle(500);
        // MainActivity started the record page, so the result goes back to it.
        record(main);
        return AppHost.next(main, then);
    }

    /** The record page the activity opened: records and hands the result back. */
    private static void record(Activity from) {
        RecordPageActivity page = AppHost.next(from, RecordPageActivity.class);
        // Tapping the record button must leave the page finishing, which back asserts.
        page.findViewById(RecordPageActivity.ID_RECORD).performClick();
        back(from, page);
    }

    /** An intent for the screen carrying a fresh recording the way MainActivity hands it on. */
    private static Intent recorded(Class<? extends Activity> screen) {
        RecordPageActivity page = Robolectric.buildActivity(RecordPageActivity.class).setup().get();
        page.findViewById(RecordPageActivity.ID_RECORD).performClick();
        RecordResult result = new RecordResult(shadowOf(page).getResultIntent());
        // Carries the video path and the second thumbnail entry under the extras the screens read.
        return new Intent(page, screen).putExtra("videoPath", result.getPath()).putExtra("imagePath", result.getThumbnail()[1]);
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        // AppHost.next fetches the screen that the tap started.
        return AppHost.next(from, screen);
    }

    /** The finished screen's result goes back to the activity that started it. */
    private static void back(Activity from, Activity screen) {
        // The screen must have finished, or the test fails here before any result is passed.
        assertTrue(screen.isFinishing());
        // Delivers the result to the starting activity's onActivityResult, then runs posted work
        // so the activity updates.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(Activity screen, int list, int index) {
        // Runs pending looper work first, so the list has its adapter.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> view = (AdapterView<?>) screen.findViewById(list);
        // The row view is built through the adapter and passed to the click, with the index as
        // both position and id.
        view.performItemClick(view.getAdapter().getView(index, null, view), index, index);
    }

    private static void fill(PublishActivity pub, int row, String text) {
        Activity screen = open(pub, row, PublishFillBaseActivity.class);
        // Types into the fill screen and confirms; its result fills the row.
        AppHost.type(screen, R.id.et_publish_fill_base_text, text);
        screen.findViewById(R.id.tv_publish_fill_base_ok).performClick();
        back(pub, screen);
    }

    private static void tags(PublishActivity pub, int row, int... picks) {
        Activity screen = open(pub, row, WealFlowLayout.class);
        ViewGroup flow = (ViewGroup) screen.findViewById(R.id.weal_flow_fl);
        // Waits for the labels to be added to the flow layout before tapping them by index.
        AppHost.await("the labels", () -> flow.getChildCount() > 0);
        for (int i : picks) {
            flow.getChildAt(i).performClick();
        }
        screen.findViewById(R.id.ib_weal_flow_ok).performClick();
        back(pub, screen);
    }

    /** Answers every row of the publish screen with the given result, as its screens return them. */
    private static void answerAll(PublishActivity pub, String salary, String experience, boolean skills) {
        Object[][] answers = {
                {R.id.publish_company, "company", "星海传媒"}, {R.id.publish_position, "position", "上海"},
                {R.id.publish_profession, "profession", "服务业"}, {R.id.publish_function, "job", "店长"},
                {R.id.publish_salary, "chooseBase", salary}, {R.id.publish_experience, "chooseBase", experience},
                {R.id.publish_level, "chooseBase", "大专"}, {R.id.publish_full_part_time, "chooseBase", "兼职"},
                {R.id.publish_job, "job", "店长"}, {R.id.publish_weal, "weal", "3,5,"},
                {R.id.publish_need_position, "weal", skills ? "12," : null},
                {R.id.publish_describe, "describe", "门店管理"}, {R.id.publish_address, "address", "杭州"}};
        for (Object[] a : answers) {
            // A null answer leaves that row unanswered, which is how a missing field is produced.
            if (a[2] == null) {
                continue;
            }
            pub.findViewById((Integer) a[0]).performClick();
            // Takes the intent the row started and answers it with RESULT_OK and one extra, so no
            // chooser screen is ever built.
            Intent started = shadowOf(pub).getNextStartedActivity();
            shadowOf(pub).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra((String) a[1], (String) a[2]));
        }
    }

    private static void awaitToasts(String... texts) {
        AppHost.await("the uploads", () -> {
            for (String t : texts) {
                // Every text must have been shown at some point; the order does not matter.
                if (!ShadowToast.showedToast(t)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The newest request to the action that has not been taken yet. */
    private static StandInServer.Request awaitRequest(String action) {
        // Waits until a request whose path ends with the action has been recorded.
        AppHost.await(action, () -> StandInServer.SEEN.stream().anyMatch(r -> r.path.endsWith(action)));
        // Takes the first match in SEEN's order and then removes it, so repeated calls return each
        // request once.
        StandInServer.Request r = StandInServer.SEEN.stream().filter(s -> s.path.endsWith(action)).findFirst().get();
        StandInServer.SEEN.remove(r);
        return r;
    }

    private static List<JsonObject> rows(String table, String field, String value) {
        // Matching compares the field's value as a string; the list is empty when no row matches.
        return StandInServer.jobVideo().store().select(table, r -> value.equals(Store.str(r, field)));
    }

    private static String[] fields(JsonObject row, String... names) {
        // Values come in the order of the names, ready for joining.
        String[] out = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = Store.str(row, names[i]);
        }
        return out;
    }

    /** The texts of every row of the lists with this id under the view. */
    private static String listsText(View root, int id) {
        StringBuilder out = new StringBuilder();
        collectLists(root, id, out);
        return out.toString();
    }

    private static void collectLists(View view, int id, StringBuilder out) {
        // A view with the id must be an AdapterView, since the cast runs before the adapter check;
        // a matching view without an adapter is searched like any other group.
        if (view.getId() == id && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built through the adapter and read with AppHost.screenText, so every
                // row counts, not only the ones on screen.
                out.append(AppHost.screenText(list.getAdapter().getView(i, null, (ViewGroup) list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
