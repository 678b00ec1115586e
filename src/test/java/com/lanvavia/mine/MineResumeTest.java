/*
 * Robolectric tests of the Mine area against StandInServer's Store, which the tests both seed
 * (row, addProperty, delete) and read back to check what the app wrote. They cover the shows,
 * follows and likes lists, collected and applied jobs, and a received resume taken through a paid
 * invitation and then "not a match". They also cover a refused coin payment with an unpaid Alipay
 * order, creating and then editing a resume, adding and deleting education and work entries
 * including a refused deletion, sharing, and the salary labels. MineHost supplies the clicks,
 * waits and list checks, and each test works on the Store as seeded for it.
 */
package com.lanvavia.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.MineAttentionActivity;
import com.lanvavia.activities.MineCollectActivity;
import com.lanvavia.activities.MineInvitationActivity;
import com.lanvavia.activities.MineReceiveResumeActivity;
import com.lanvavia.activities.MineResumeActivity;
import com.lanvavia.activities.MineResumeBackGround;
import com.lanvavia.activities.MineResumeBase;
import com.lanvavia.activities.MineResumeIntent;
import com.lanvavia.activities.MineResumeIntentSalary;
import com.lanvavia.activities.MineResumeWorkActivity;
import com.lanvavia.activities.MineShowVideoActivity;
import com.lanvavia.activities.PublishChooseDescribeActivity;
import com.lanvavia.activities.SendAndPayInvitation;
import com.lanvavia.activities.SendEmail;
import com.lanvavia.activities.ShowListItemActivity;
import com.lanvavia.activities.VPinGvItemActivity;
import com.lanvavia.activities.VpinSearchJobActivity;
import com.lanvavia.activities.VpinSearchLevelActivity;
import com.lanvavia.activities.VpinSearchPositionActivity;
import com.lanvavia.activities.VpinSearchProfessionActivity;
import com.lanvavia.entities.MineCollection;
import com.lanvavia.view.PullToRefreshLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import standin.StandInServer;
import standin.Store;

import static com.lanvavia.mine.MineHost.field;
import static com.lanvavia.mine.MineHost.filled;
import static com.lanvavia.mine.MineHost.mineTab;
import static com.lanvavia.mine.MineHost.open;
import static com.lanvavia.mine.MineHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My shows, follows, likes, job lists, received resumes with interview invitations, and my resume. */
@RunWith(RobolectricTestRunner.class)
public class MineResumeTest {

    /**
     * Taken fresh in the before-method after AppHost.start, so each test reads the server's
     * current store.
     */
    private Store store;

    @Before
    public void server() throws Exception {
        AppHost.start();
        store = StandInServer.jobVideo().store();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /**
     * The application for position 5; across these tests its type is 1 when untouched, 2 once the
     * resume was opened, 3 after a paid invitation and 4 after "not a match".
     */
    private JsonObject application() {
        return store.first("applications", "position_id", "5");
    }

    @Test
    public void myShowsFollowsAndLikes() {
        // User 1 follows user 2, so the follow list below has exactly one entry.
        MineHost.row("cares", "uid", "1", "other_id", "2");
        MainActivity main = mineTab("13800000001");
        MineShowVideoActivity shows = open(main, R.id.ll_mine_show, MineShowVideoActivity.class);
        int count = store.select("shows", s -> "1".equals(Store.str(s, "uid"))).size();
        filled(shows, R.id.mine_show_lv_hot, count);
        MineHost.tap(shows, R.id.mine_show_lv_hot, 0);
        // The last matching row is the newest show, and it is expected as list item 0, so the list
        // runs newest first; with three rows for uid 1, row index 2 is the item tapped.
        String newest = Store.str(store.select("shows", s -> "1".equals(Store.str(s, "uid"))).get(count - 1), "id");
        assertEquals(newest, AppHost.next(shows, ShowListItemActivity.class).getIntent().getStringExtra("itemId"));

        MineAttentionActivity follows = open(main, R.id.ll_mine_focus, MineAttentionActivity.class);
        assertEquals("李娜", text(filled(follows, R.id.lv_mine_attention, 1).getView(0, null, null), R.id.tv_mine_attention_name));
        MineAttentionActivity likes = open(main, R.id.ll_mine_reward, MineAttentionActivity.class);
        // The likes list must hold one entry per praises row for video 1, and its first entry must
        // be 王强.
        ListAdapter fans = filled(likes, R.id.lv_mine_attention, store.select("praises", p -> "1".equals(Store.str(p, "video_id"))).size());
        assertEquals("王强", text(fans.getView(0, null, null), R.id.tv_mine_attention_name));
    }

    @Test
    public void collectedAndAppliedJobs() {
        // A collect row of type 1 for post p0007; the grid must show that post's title and open it
        // with id "7".
        MineHost.row("collects", "uid", "2", "uniqu_sign", "p0007", "type", "1");
        MainActivity main = mineTab("13800000002");
        MineCollectActivity collect = open(main, R.id.rl_mine_collect, MineCollectActivity.class);
        assertEquals("Java后端工程师", text(filled(collect, R.id.gv_mine_collect, 1).getView(0, null, null), R.id.vpin_gv_item_title));
        MineHost.tap(collect, R.id.gv_mine_collect, 0);
        assertEquals("7", AppHost.next(collect, VPinGvItemActivity.class).getIntent().getStringExtra("id"));
        MineCollectActivity record = open(main, R.id.rl_mine_record, MineCollectActivity.class);
        // The applied-jobs grid must hold exactly as many items as user 2 has applications.
        filled(record, R.id.gv_mine_collect, store.select("applications", a -> "2".equals(Store.str(a, "uid"))).size());
    }

    @Test
    public void receivedResumeInvitedWithCoinsThenNotAMatch() {
        MineCollectActivity publish = open(mineTab("13800000001"), R.id.rl_mine_publish, MineCollectActivity.class);
        GridView posts = (GridView) publish.findViewById(R.id.gv_mine_collect);
        // The first page of user 1's posts holds six items.
        AppHost.await("my posts", () -> posts.getAdapter().getCount() == 6);
        PullToRefreshLayout pull = (PullToRefreshLayout) publish.findViewById(R.id.collection_refresh);
        ((PullToRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onLoadMore(pull);
        int mine = store.select("positions", p -> "1".equals(Store.str(p, "uid"))).size();
        // After loading more, the grid must hold every position of user 1, so two pages cover them
        // all.
        AppHost.await("the next page", () -> posts.getAdapter().getCount() == mine);
        int five = 0;
        // Searches the grid for post 5; if it is absent the index runs past the adapter and the
        // test fails with an exception.
        while (!"5".equals(((MineCollection.DataBean) posts.getAdapter().getItem(five)).getId())) {
            five++;
        }
        View post = posts.getAdapter().getView(five, null, posts);
        assertEquals("已收到1份简历，点击查看", text(post, R.id.tv_mine_publish_resume_num));
        post.findViewById(R.id.tv_mine_publish_resume_num).performClick();
        MineReceiveResumeActivity received = AppHost.next(publish, MineReceiveResumeActivity.class);
        ViewPager pager = (ViewPager) received.findViewById(R.id.vp_receive_resume);
        // The grid lives in the pager's first fragment, which holds all received resumes.
        GridView all = (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.vg_receive_resume_show);
        AppHost.await("the resumes", () -> all.getAdapter().getCount() == 1);
        // Clicks item 0 with no view, which is enough to start the resume screen.
        all.performItemClick(null, 0, 0);
        MineResumeActivity resume = AppHost.next(received, MineResumeActivity.class);
        AppHost.await("the resume", () -> "李娜".equals(text(resume, R.id.tv_mine_item_userName)));
        assertEquals("30", text(resume, R.id.user_fill_year));
        // Merely opening the resume moved the application from type 1 to 2.
        assertEquals("2", Store.str(application(), "type"));
        filled(resume, R.id.lv_mine_resume_education, 1);

        MineInvitationActivity invite = open(resume, R.id.btn_send_invitation, MineInvitationActivity.class);
        AppHost.type(invite, R.id.et_hr_name, "张伟");
        AppHost.type(invite, R.id.et_hr_phone, "13800000001");
        AppHost.type(invite, R.id.et_hr_location, "中关村大街1号");
        // The interview time is picked as yesterday at 14:30, a time already in the past.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int month = yesterday.get(Calendar.MONTH) + 1;
        int day = yesterday.get(Calendar.DAY_OF_MONTH);
        MineHost.date(invite, R.id.ll_mine_invitation_time, yesterday.get(Calendar.YEAR), month, day, 14, 30);
        SendAndPayInvitation pay = open(invite, R.id.tv_mine_invitation_send, SendAndPayInvitation.class);
        // Waits until the pay screen has loaded the balance, as paying needs it first.
        AppHost.await("the balance", () -> !"".equals(ReflectionHelpers.getField(pay, "judgeBalance")));
        pay.findViewById(R.id.btn_pay_and_send_pay).performClick();
        AppHost.await("the invitation", () -> pay.isFinishing() && invite.isFinishing());
        assertEquals("3", Store.str(application(), "type"));
        // The stored time is expected one year after the picked date: a pick of day 10 of month 3
        // in year Y is saved as year Y+1, "-03-10 14:30:00".
        assertEquals(String.format("%d-%02d-%02d 14:30:00", yesterday.get(Calendar.YEAR) + 1, month, day), Store.str(application(), "hr_time"));
        // A 0.01 transfer: from starting balances of 100.00 and 20.00, user 1 pays and drops to
        // 99.99 while user 2 rises to 20.01.
        assertEquals("99.99", Store.str(store.first("users", "id", "1"), "balance"));
        assertEquals("20.01", Store.str(store.first("users", "id", "2"), "balance"));

        resume.findViewById(R.id.btn_send_notMate).performClick();
        // The bottom bar becomes visible once "not a match" was accepted, and the type moves on to
        // 4.
        AppHost.await("not a match", () -> resume.findViewById(R.id.ll_show_receive_resume_bottom).getVisibility() == View.VISIBLE);
        assertEquals("4", Store.str(application(), "type"));
    }

    @Test
    public void coinsRefusedOnALowBalanceAndAlipayStaysUnpaid() {
        // Empties user 1's balance before sign-in so that paying with coins is refused.
        store.first("users", "id", "1").addProperty("balance", "0.00");
        MineHost.signIn("13800000001");
        // These extras are the ones the invitation screen passes on, letting the pay screen start
        // directly.
        Intent extras = new Intent().putExtra("otherId", "2").putExtra("tempId", Store.str(application(), "id"))
                .putExtra("hr_name", "张伟").putExtra("hr_phone", "13800000001").putExtra("hr_location", "中关村").putExtra("hr_time", "2017-03-05 14:30:00");
        SendAndPayInvitation pay = Robolectric.buildActivity(SendAndPayInvitation.class, extras).setup().get();
        AppHost.await("the balance", () -> "0.00".equals(ReflectionHelpers.getField(pay, "judgeBalance")));
        pay.findViewById(R.id.btn_pay_and_send_pay).performClick();
        // The coin refusal shows its toast at once, without a server call, once the balance is
        // known to be 0.00.
        assertEquals("钱包余额不足，请充值", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.rb_pay_and_send_zhifubao).performClick();
        pay.findViewById(R.id.btn_pay_and_send_pay).performClick();
        AppHost.await("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The Alipay attempt leaves an order with attach "3" in the unpaid state.
        assertEquals("3", Store.str(store.table("orders").get(0), "attach"));
        assertEquals("unpaid", Store.str(store.table("orders").get(0), "status"));
        // With nothing paid, the application keeps its untouched type 1.
        assertEquals("1", Store.str(application(), "type"));
    }

    /** The resume screen; it is brought back to the front (pause, resume) after one of its screens closed. */
    private static ActivityController<MineResumeActivity> myResume(String phone) {
        // The resume screen is reached from the Mine tab so it is started by the same intent the
        // app builds.
        MainActivity main = MineHost.mineTab(phone);
        main.findViewById(R.id.rl_mine_resume).performClick();
        // The started intent is replayed through a controller, which returns the screen created
        // and resumed and lets callers pause and resume it.
        return Robolectric.buildActivity(MineResumeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Every row of the table whose column equals value; value must not be null.
     */
    private List<JsonObject> rows(String table, String field, String value) {
        return store.select(table, r -> value.equals(Store.str(r, field)));
    }

    @Test
    public void firstSaveAddsTheResumeLaterSavesEditIt() {
        // User 3 starts without a resume, so the first save must create one.
        ActivityController<MineResumeActivity> c = myResume("13800000003");
        MineResumeActivity resume = c.get();
        MineResumeBase base = open(resume, R.id.iv_mine_edit_base, MineResumeBase.class);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A birth year 27 years back is saved as age 27, and a work start 4 years back as
        // work_year 4.
        MineHost.date(base, R.id.rl_mine_resume_base_year, year - 27, 6, 1);
        MineHost.date(base, R.id.rl_mine_resume_base_work, year - 4, 7, 1);
        // Left item 2 and right item 0 of the location picker give 上海.
        MineHost.pick(base, R.id.rl_mine_resume_base_Location, VpinSearchPositionActivity.class, R.id.position_left_item, 2, R.id.position_right_item, 0);
        field(base, R.id.rl_mine_resume_base_phone, "13900000003");
        base.findViewById(R.id.ib_mine_resume_base_ok).performClick();
        AppHost.await("the new resume", () -> base.isFinishing());
        JsonObject saved = rows("resumes", "uid", "3").get(0);
        // After the first save, the rid preference holds the new resume's id.
        assertEquals(Store.str(saved, "id"), AppHost.prefs().getString("rid", ""));
        assertEquals("上海", Store.str(saved, "city"));
        assertEquals("27", Store.str(saved, "age"));
        assertEquals("4", Store.str(saved, "work_year"));
        MineHost.back(resume, base);
        // Pausing and resuming the screen makes it reload, so the new basics are shown.
        c.pause().resume();
        AppHost.await("the basics", () -> "上海".equals(text(resume, R.id.user_fill_location)));

        MineResumeIntent intent = open(resume, R.id.iv_mine_edit_intent, MineResumeIntent.class);
        MineHost.pick(intent, R.id.rl_mine_resume_intent_profession, VpinSearchProfessionActivity.class, R.id.lv_profession, 0);
        MineHost.pick(intent, R.id.rl_mine_resume_intent_job, VpinSearchJobActivity.class, R.id.job_left_item, 0, R.id.job_right_item, 1);
        MineHost.pick(intent, R.id.rl_mine_resume_intent_location, VpinSearchPositionActivity.class, R.id.position_left_item, 1, R.id.position_right_item, 0);
        // Salary label 8 is saved as the range 15001 to 30000.
        MineHost.pick(intent, R.id.rl_mine_resume_intent_salary, MineResumeIntentSalary.class, R.id.intent_salary_listView, 8);
        intent.findViewById(R.id.ib_mine_resume_intent_ok).performClick();
        AppHost.await("the job intent", () -> intent.isFinishing());
        MineHost.back(resume, intent);
        assertEquals("15001", Store.str(saved, "min_salary"));
        assertEquals("30000", Store.str(saved, "max_salary"));
        // Still one resume row: the second save edited the existing resume instead of adding one.
        assertEquals(1, rows("resumes", "uid", "3").size());
        assertEquals("Android开发工程师", Store.str(saved, "position"));
        // The phone from the first save survives the intent save.
        assertEquals("13900000003", Store.str(saved, "phone"));
    }

    @Test
    public void educationAndWorkAddedAndDeleted() {
        ActivityController<MineResumeActivity> c = myResume("13800000002");
        MineResumeActivity resume = c.get();
        // User 2 already has a resume in 北京, with one education and one work entry.
        AppHost.await("the resume", () -> "北京".equals(text(resume, R.id.user_fill_location)));
        MineResumeBackGround school = open(resume, R.id.iv_mine_edit_background, MineResumeBackGround.class);
        field(school, R.id.rl_mine_resume_background_school, "中央美术学院");
        field(school, R.id.rl_mine_resume_background_profession, "设计学");
        MineHost.pick(school, R.id.rl_mine_resume_background_level, VpinSearchLevelActivity.class, R.id.lv_level, 3);
        MineHost.date(school, R.id.rl_mine_resume_background_time, 2019, 7, 1);
        school.findViewById(R.id.ib_mine_resume_background_ok).performClick();
        AppHost.await("the education", () -> school.isFinishing());
        MineResumeWorkActivity work = open(resume, R.id.iv_mine_edit_experience, MineResumeWorkActivity.class);
        field(work, R.id.rl_mine_resume_work_company, "蓝海科技");
        field(work, R.id.rl_mine_resume_work_job, "设计主管");
        MineHost.date(work, R.id.rl_mine_resume_work_start_time, 2019, 8, 1);
        MineHost.date(work, R.id.rl_mine_resume_work_end_time, 2023, 6, 30);
        MineHost.fill(work, R.id.rl_mine_resume_work_des, PublishChooseDescribeActivity.class, R.id.et_publish_describe_text, R.id.tv_publish_describe_ok, "带领设计团队");
        work.findViewById(R.id.ib_mine_resume_work_ok).performClick();
        AppHost.await("the work", () -> work.isFinishing());
        c.pause().resume();
        // One seeded work entry plus the new one; the new one is row 1 of works, and its start
        // date is stored as yyyy-MM-dd.
        filled(resume, R.id.lv_mine_resume_work, 2);
        assertEquals("2019-08-01", Store.str(rows("works", "rid", "1").get(1), "start_time"));

        ListAdapter educations = filled(resume, R.id.lv_mine_resume_education, 2);
        assertEquals("中央美术学院", text(educations.getView(1, null, null), R.id.lv_item_education_school));
        // Deletes the seeded education at position 0, so only the new entry remains, in both the
        // list and the store.
        educations.getView(0, null, null).findViewById(R.id.ib_mine_education_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await("the deletion", () -> educations.getCount() == 1);
        assertEquals("中央美术学院", Store.str(rows("educations", "rid", "1").get(0), "school"));
        assertEquals(1, rows("educations", "rid", "1").size());

        // Each list is left with entries the server no longer holds, so their deletion must fail.
        refusedDeletion(educations, R.id.ib_mine_education_delete, "educations");
        refusedDeletion(filled(resume, R.id.lv_mine_resume_work, 2), R.id.ib_mine_work_delete, "works");
    }

    /** An entry the server no longer holds: its deletion is refused, and the list keeps it. */
    private void refusedDeletion(ListAdapter entries, int deleteButton, String table) {
        // The count is taken before anything changes, so the list must keep exactly this many
        // entries.
        int count = entries.getCount();
        // Clears older toasts so a message from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        // Removes all of resume 1's rows from the table, so the server refuses the deletion.
        store.delete(table, r -> "1".equals(Store.str(r, "rid")));
        entries.getView(0, null, null).findViewById(deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await("the refusal", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count, entries.getCount());
    }

    @Test
    public void sharedToTheFriendsCircleAndByEmail() {
        MineResumeActivity resume = myResume("13800000002").get();
        // Opens the share pop-up and taps the friends-circle item; the toast shows the platform
        // name WEIXIN_CIRCLE.
        MineHost.popUp(resume, R.id.mine_resume_share_more, R.id.share_pop_weixinFriend_resume);
        AppHost.await("the friends-circle share", () -> "WEIXIN_CIRCLE".equals(ShadowToast.getTextOfLatestToast()));
        MineHost.popUp(resume, R.id.mine_resume_share_more, R.id.share_pop_email_resume);
        SendEmail mail = AppHost.next(resume, SendEmail.class);
        AppHost.type(mail, R.id.email_user, "hr@lanhai.cn");
        mail.findViewById(R.id.email_send).performClick();
        // Sending stores one mail row, whose subject begins with the sender's name.
        AppHost.await("the mail", () -> store.table("mails").size() == 1);
        assertEquals("李娜分享了我的简历给你", Store.str(store.table("mails").get(0), "subject"));
    }

    /** Every label of the salary picker is saved as a range that reads back as the same label. */
    @Test
    public void salaryLabelsRoundTrip() {
        // The salary picker offers exactly ten labels.
        ListAdapter labels = filled(Robolectric.buildActivity(MineResumeIntentSalary.class).setup().get(), R.id.intent_salary_listView, 10);
        MineResumeIntent intent = Robolectric.buildActivity(MineResumeIntent.class).setup().get();
        for (int i = 0; i < labels.getCount(); i++) {
            // getMinMaxSalary sets the screen's minSalary and maxSalary, and getSalary must turn
            // that pair back into the same label, for example label 8 through 15001 and 30000.
            intent.getMinMaxSalary((String) labels.getItem(i));
            assertEquals(labels.getItem(i), MineResumeBase.getSalary(intent.minSalary, intent.maxSalary));
        }
    }
}
