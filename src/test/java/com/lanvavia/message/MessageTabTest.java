/*
 * Robolectric tests of the app's Message tab against StandInServer's seeded data. Each test starts
 * the server and the app's start-up through AppHost, signs in, builds MainActivity, taps a row of
 * the tab and follows the screen it started with AppHost.next. Replies arrive on other threads, so
 * every check of loaded data waits in AppHost.await while the main looper runs. Rows are read as
 * the visible texts of the views their adapter builds, one per line, and are compared whole or in
 * part.
 */
package com.lanvavia.message;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.FeedBackDetailActivity;
import com.lanvavia.activities.MessageCommentActivity;
import com.lanvavia.activities.MessageInvite;
import com.lanvavia.activities.MessagePositionRemind;
import com.lanvavia.activities.MessageResumeFeedback;
import com.lanvavia.activities.MessageWallet;
import com.lanvavia.activities.ShowListItemActivity;
import com.lanvavia.activities.VPinGvItemActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Message tab as 李娜 (seeded news: answered applications, comments on her show, money, job invitations). */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /**
     * Runs before each test, because Robolectric gives each test a new Application and xUtils must
     * be pointed at it.
     */
    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    /**
     * Stops the server once, after all tests of the class have run.
     */
    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /** Signs in (once a test: a new sign-in ends the sessions of the screens before) and opens the Message tab. */
    static MainActivity tab(String phone) {
        // Returns only after the preferences hold status "1", so the MainActivity built below
        // starts with a session.
        AppHost.signIn(phone, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_message).performClick();
        return main;
    }

    /** Taps one of the tab's rows. */
    static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
        // AppHost.next fails the test unless the first intent with a component that this click
        // started is for the expected screen class.
        main.findViewById(row).performClick();
        return AppHost.next(main, screen);
    }

    /**
     * Waits until the adapter holds exactly the given number of rows, then checks that at least
     * one child view has been laid out. A count that never matches times out after 15 s.
     */
    static ListView loaded(Activity screen, int list, int rows) {
        ListView view = (ListView) screen.findViewById(list);
        AppHost.await(rows + " rows", () -> view.getAdapter().getCount() == rows);
        // the next frames lay the rows out on the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(view.getChildCount() > 0);
        return view;
    }

    /**
     * Builds row i fresh from the adapter, with no recycled view, so its text reflects only that
     * item; hidden fields drop out of the string.
     */
    static String row(ListView list, int i) {
        return AppHost.screenText(list.getAdapter().getView(i, null, list));
    }

    /**
     * News marks the tab and four rows; opening each list and then resuming MainActivity clears
     * every mark.
     */
    @Test
    public void newsLightTheRowsAndTheTabUntilEachListIsRead() {
        AppHost.signIn("13800000002", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int[] dots = {R.id.message_resume_feedback_new, R.id.message_comment_new, R.id.message_wallet_new, R.id.message_invite_new};
        // The tab shows news by swapping buttons: the news variant becomes visible while the plain
        // one is GONE.
        AppHost.await("the news", () -> main.findViewById(R.id.rb_main_message_new).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rb_main_message).getVisibility());
        for (int dot : dots) {
            assertEquals(View.VISIBLE, main.findViewById(dot).getVisibility());
        }

        // Clicks the news variant, since it is the one on screen now.
        main.findViewById(R.id.rb_main_message_new).performClick();
        int[] rows = {R.id.message_resume_feedback, R.id.message_comment, R.id.message_wallet, R.id.message_invite};
        Class<?>[] screens = {MessageResumeFeedback.class, MessageCommentActivity.class, MessageWallet.class, MessageInvite.class};
        int[] lists = {R.id.message_resume_feed_list, R.id.message_comment_list, R.id.message_wallet_list, R.id.message_invite_list};
        // The arrays are parallel, so index i pairs a row with its screen class and its list id.
        for (int i = 0; i < rows.length; i++) {
            ListView list = (ListView) open(main, rows[i], screens[i].asSubclass(Activity.class)).findViewById(lists[i]);
            // Each list has to load at least one row before the next row is opened.
            AppHost.await("list " + i, () -> list.getAdapter().getCount() > 0);
        }
        // Pausing and resuming gives MainActivity the chance to refresh its marks, which the wait
        // below relies on.
        controller.pause().resume();
        AppHost.await("no news", () -> main.findViewById(R.id.rb_main_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rb_main_message_new).getVisibility());
        for (int dot : dots) {
            assertEquals(View.GONE, main.findViewById(dot).getVisibility());
        }
    }

    /**
     * Three answered applications are shown newest first; the oldest leads on to its interview and
     * its job.
     */
    @Test
    public void resumeFeedbackOpensTheInterviewAndItsJob() {
        MessageResumeFeedback feedback = open(tab("13800000002"), R.id.message_resume_feedback, MessageResumeFeedback.class);
        ListView list = loaded(feedback, R.id.message_resume_feed_list, 3);
        // newest first; each row shows the time of its own answer
        assertEquals("2017-03-13 16:20\n李娜,你好：\n招聘者经过评估，认为你与招聘条件不太匹配，不能进入面试阶段。\nUI设计师\n蓝海科技\n", row(list, 0));
        assertEquals("2017-03-12 10:15\n李娜,你好：\n招聘者刚刚查看了你的简历。\n产品经理\n蓝海科技\n", row(list, 1));
        assertEquals("2017-03-11 14:00\n李娜,你好：\n招聘者向你发来了面试邀请。\nAndroid开发工程师\n蓝海科技\n", row(list, 2));

        // Clicks the third row, the interview invitation, passing position and id 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        FeedBackDetailActivity detail = AppHost.next(feedback, FeedBackDetailActivity.class);
        TextView user = (TextView) detail.findViewById(R.id.feed_back_detail_user);
        // The interview details load after the screen starts, so a non-empty user field shows that
        // they have arrived.
        AppHost.await("the interview", () -> user.getText().length() > 0);
        assertEquals("张伟", user.getText().toString());
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.feed_back_detail_phone)).getText().toString());
        assertEquals("北京市海淀区中关村大街1号", ((TextView) detail.findViewById(R.id.feed_back_detail_position)).getText().toString());
        // Here the time is month-day and hour:minute without the year, unlike the list rows.
        assertEquals("03-15 10:00", ((TextView) detail.findViewById(R.id.feed_back_detail_time)).getText().toString());

        // The look button opens the job page, whose title must match the job of the clicked row.
        detail.findViewById(R.id.feed_back_detail_look).performClick();
        TextView job = (TextView) AppHost.next(detail, VPinGvItemActivity.class).findViewById(R.id.video_gv_item_title);
        AppHost.await("the job", () -> "Android开发工程师".contentEquals(job.getText()));
    }

    /**
     * Covers the invitations, the comments row that links to the commented show, and the empty
     * job-reminder screen with its back button.
     */
    @Test
    public void invitationsCommentsAndJobReminders() {
        MainActivity main = tab("13800000002");
        MessageInvite invite = open(main, R.id.message_invite, MessageInvite.class);
        ListView invites = loaded(invite, R.id.message_invite_list, 2);
        assertEquals("李娜，你好\n招聘者向你发来了面试邀请。\n销售代表\n蓝海科技\n", row(invites, 0));
        // Only the job title of the second invitation is checked.
        assertTrue(row(invites, 1).contains("Java后端工程师"));

        MessageCommentActivity comments = open(main, R.id.message_comment, MessageCommentActivity.class);
        ListView list = loaded(comments, R.id.message_comment_list, 1);
        View show = list.getAdapter().getView(0, null, list);
        // Commenters are joined with commas, each one followed by a comma, ahead of the phrase.
        assertEquals("2017-03-14 21:30\n李娜，你好：\n王强,张伟,评论了您的职场秀视频\n", AppHost.screenText(show));
        // The click goes to the show area inside the row view, not to the list item, so that inner
        // view must start the show page.
        show.findViewById(R.id.rl_message_comment_show).performClick();
        TextView author = (TextView) AppHost.next(comments, ShowListItemActivity.class).findViewById(R.id.tv_show_item_userName);
        // The show's author must be the signed-in account, since the comments are on its own show.
        AppHost.await("the show", () -> "李娜".contentEquals(author.getText()));

        // The reminder screen has no list to wait for; only its empty text is checked.
        MessagePositionRemind remind = open(main, R.id.message_position_remind, MessagePositionRemind.class);
        assertTrue(AppHost.screenText(remind.getWindow().getDecorView()).contains("暂无职位提醒"));
        remind.findViewById(R.id.message_position_remind_back).performClick();
        // The back button finishes the screen.
        assertTrue(remind.isFinishing());
    }

    /**
     * Covers two money rows: a reward with its giver, note and time, and a top-up whose giver
     * shows as none; amounts have two decimals.
     */
    @Test
    public void walletMessages() {
        MessageWallet wallet = open(tab("13800000002"), R.id.message_wallet, MessageWallet.class);
        ListView list = loaded(wallet, R.id.message_wallet_list, 2);
        assertEquals("2017-03-14 20:05\n获得打赏\n5.00\n打赏人\n张伟\n备注\n职场秀\n交易时间\n2017-03-14 20:05\n", row(list, 0));
        assertTrue(row(list, 1).startsWith("2017-03-01 08:00\n充值成功\n15.00\n打赏人\n无\n"));
    }

    @Test
    public void withoutNewsTheListsShowTheirHints() {
        // 王强's only application is still unanswered; he has no money moves
        JsonObject sent = new JsonObject();
        // The row goes into the server's store before any screen opens, so the first load of each
        // screen already includes it.
        sent.addProperty("uid", "3");
        sent.addProperty("position_id", "5");
        sent.addProperty("type", "1");
        StandInServer.jobVideo().store().insert("applications", sent);
        // Signs in as a different seeded account from the other tests.
        MainActivity main = tab("13800000003");
        MessageResumeFeedback feedback = open(main, R.id.message_resume_feedback, MessageResumeFeedback.class);
        MessageWallet wallet = open(main, R.id.message_wallet, MessageWallet.class);
        TextView feedbackHint = (TextView) feedback.findViewById(R.id.feedback_hint_text);
        TextView walletHint = (TextView) wallet.findViewById(R.id.message_wallet_hint_text);
        // Both screens load at the same time, so one wait covers both hints.
        AppHost.await("the hints", () -> feedbackHint.getVisibility() == View.VISIBLE && walletHint.getVisibility() == View.VISIBLE);
        // While a hint is shown, the list beside it is GONE.
        assertEquals(View.GONE, feedback.findViewById(R.id.message_resume_feed_list).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.message_wallet_list).getVisibility());
    }

    /**
     * Adds users 5 and 6 as commenters on video 2, for four commenters in all, and checks that
     * only three names come before the shortening suffix.
     */
    @Test
    public void moreThanThreeCommentersAreShortened() {
        for (String[] u : new String[][]{{"5", "赵敏"}, {"6", "孙悦"}}) {
            JsonObject user = new JsonObject();
            user.addProperty("id", u[0]);
            user.addProperty("real_name", u[1]);
            StandInServer.jobVideo().store().insert("users", user);
            JsonObject comment = new JsonObject();
            comment.addProperty("uid", u[0]);
            comment.addProperty("video_id", "2");
            // Each time is built from the id, for example id 5 gives hour 05, so user 6 is the
            // newest. The expected names are ordered newest first.
            comment.addProperty("time", "2017-03-15 0" + u[0] + ":00");
            StandInServer.jobVideo().store().insert("talks", comment);
        }
        MessageCommentActivity comments = open(tab("13800000002"), R.id.message_comment, MessageCommentActivity.class);
        ListView list = loaded(comments, R.id.message_comment_list, 1);
        // With four commenters, the three newest are named and the oldest is replaced by the
        // suffix.
        assertTrue(row(list, 0).endsWith("孙悦,赵敏,王强...等人,评论了您的职场秀视频\n"));
    }

    /**
     * A token changed on the server ends the local session once a screen asks for data.
     */
    @Test
    public void signedInElsewhereEndsTheSession() {
        AppHost.signIn("13800000002", "123456");
        // Changes user 2's stored token straight in the server's store, so the token the app holds
        // no longer matches.
        StandInServer.jobVideo().store().first("users", "id", "2").addProperty("token", "another-device");
        // Starts a data screen directly, without going through the tab.
        Robolectric.buildActivity(MessageResumeFeedback.class).setup();
        AppHost.await("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Once the dialog appears, the saved token must already be cleared to empty.
        assertEquals("", AppHost.prefs().getString("token", ""));
    }
}
