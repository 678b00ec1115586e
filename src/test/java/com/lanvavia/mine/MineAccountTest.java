/*
 * Robolectric tests that drive the Mine tab's screens against the test server, then check both the
 * visible text and the server's store rows. Each test signs in through MineHost and clicks views.
 * It then waits with AppHost.await, because server replies arrive asynchronously. Picture steps
 * call Gallery.install() first. They then either write the camera's file themselves or hand back
 * Gallery.picked() as the album result. The server is stopped once, after the whole class.
 */
package com.lanvavia.mine;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.FeedBackActivity;
import com.lanvavia.activities.FillMessageActivity;
import com.lanvavia.activities.FillMessageCompanyActivity;
import com.lanvavia.activities.FillMessagePositionActivity;
import com.lanvavia.activities.FillMessageSexActivity;
import com.lanvavia.activities.LoginActivity;
import com.lanvavia.activities.MineAuthenticationActivity;
import com.lanvavia.activities.MineSettingAboutActivity;
import com.lanvavia.activities.MineSettingActivity;
import com.lanvavia.activities.MineSettingFillMessage;
import com.lanvavia.activities.MineWalletActivity;
import com.lanvavia.activities.MineWalletAddActivity;
import com.lanvavia.activities.MineWalletDepositActivity;
import com.lanvavia.activities.MineWalletDetailActivity;
import com.lanvavia.activities.ProtocolActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;
import standin.Store;

import static com.lanvavia.mine.MineHost.mineTab;
import static com.lanvavia.mine.MineHost.open;
import static com.lanvavia.mine.MineHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine page, settings, the profile, certification and the wallet. */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    /**
     * Re-read before every test from the running server, and shared by field() and the table
     * checks.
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
     * Returns one column of the users row whose id is uid, read as a string through Store.str.
     */
    private String field(String uid, String name) {
        return Store.str(store.first("users", "id", uid), name);
    }

    @Test
    public void minePageShowsProfileCertificationAndCounts() {
        // A follow row from user 2 to user 1 is inserted before the page loads; it is what the
        // fans count awaited below is expected to show as 1.
        MineHost.row("cares", "uid", "2", "other_id", "1");
        // Counted from the store instead of hard-coded, so the expected show count follows
        // whatever rows the server holds.
        int shows = store.select("shows", s -> "1".equals(Store.str(s, "uid"))).size();
        MainActivity main = mineTab("13800000001");
        // The counts load asynchronously, so the fans text is awaited before the other labels are
        // read.
        AppHost.await("the counts", () -> "1".equals(text(main, R.id.tv_mine_fans)));
        assertEquals(String.valueOf(shows), text(main, R.id.tv_mine_show));
        assertEquals("张伟", text(main, R.id.tv_mine_show_name));
        assertEquals("认证通过", text(main, R.id.become_auth));
    }

    @Test
    public void settingsAboutFeedbackAndSignOut() {
        MainActivity main = mineTab("13800000002");
        MineSettingActivity settings = open(main, R.id.rl_mine_setting, MineSettingActivity.class);
        // Only checks that the about screen and then the protocol screen start.
        open(open(settings, R.id.mine_setting_about, MineSettingAboutActivity.class), R.id.setting_protocol, ProtocolActivity.class);
        FeedBackActivity feedback = open(settings, R.id.mine_setting_feedBack, FeedBackActivity.class);
        // Sent once while empty: the prompt dialog must appear.
        feedback.findViewById(R.id.mine_setting_feedback_send).performClick();
        assertEquals("请输入您的宝贵意见", MineHost.dialogMessage());
        AppHost.type(feedback, R.id.feed_back_content, "希望增加夜间模式");
        feedback.findViewById(R.id.mine_setting_feedback_send).performClick();
        // Awaiting exactly one row also shows that the empty send stored nothing.
        AppHost.await("the feedback", () -> store.table("feedbacks").size() == 1);
        assertEquals("希望增加夜间模式", Store.str(store.table("feedbacks").get(0), "content"));

        // Signing out must open the login screen, remove token and status from the prefs, and
        // finish both the main and settings screens.
        open(settings, R.id.mine_setting_exit, LoginActivity.class);
        assertFalse(AppHost.prefs().contains("token") || AppHost.prefs().contains("status"));
        assertTrue(main.isFinishing() && settings.isFinishing());
    }

    @Test
    public void profileAvatarFromTheCameraAndFields() throws Exception {
        Gallery.install();
        MineSettingFillMessage fill = open(mineTab("13800000002"), R.id.ll_mine_head_show, MineSettingFillMessage.class);
        // The camera entry starts the capture activity; the test then writes the picture itself,
        // at img.png in external storage, in colour 0xFF336699.
        MineHost.popUp(fill, R.id.rl_setting_message_head, R.id.pop_tv_camera);
        Gallery.picture(new File(Environment.getExternalStorageDirectory(), "img.png"), 0xFF336699);
        // The result comes back with null data, so the picture exists only as the file written
        // just above.
        shadowOf(fill).receiveResult(shadowOf(fill).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Waits until the upload has finished: the server's photo path starts with Uploads/img/
        // and the prefs hold the same path.
        AppHost.await("the avatar", () -> AppHost.prefs().getString("photo", "").equals(field("2", "photo")) && field("2", "photo").startsWith("Uploads/img/"));
        // Fetches the served file and checks that each centre-pixel channel is within 7 of 0x33,
        // 0x66 and 0x99.
        MineHost.served(field("2", "photo"), 0xFF336699);

        Activity sex = open(fill, R.id.rl_setting_message_sex, FillMessageSexActivity.class);
        sex.findViewById(R.id.rl_message_sex_boy).performClick();
        // back() delivers the picker's result to the profile screen, and that result carries the
        // choice.
        MineHost.back(fill, sex);
        MineHost.fill(fill, R.id.rl_setting_message_position, FillMessagePositionActivity.class, R.id.tv_message_position_text, R.id.ib_message_position_ok, "设计总监");
        AppHost.await("the fields", () -> "设计总监".equals(AppHost.prefs().getString("position", "")));
        assertEquals("设计总监", field("2", "position"));
        // The boy row is stored as sex "2"; the girl row, in the new-account test, is stored as
        // "3".
        assertEquals("2", field("2", "sex"));
    }

    @Test
    public void newAccountFillsItsFirstProfileWithAnAlbumAvatarThenMainOpens() throws Exception {
        Gallery.install();
        // Signing in with a phone that has no profile yet leads to the first-profile screen
        // instead of the main one.
        FillMessageActivity fill = AppHost.next(AppHost.signIn("13800000004", "123456"), FillMessageActivity.class);
        MineHost.popUp(fill, R.id.rl_message_head, R.id.pop_tv_photo);
        File picture = Gallery.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png"), 0xFF884422);
        // Album path: Gallery.picked records the file and returns the content URI that
        // Gallery.query resolves to that file's path.
        shadowOf(fill).receiveResult(shadowOf(fill).getNextStartedActivity(), Activity.RESULT_OK, Gallery.picked(picture));
        // One files row means the avatar upload arrived before the rest of the profile is sent.
        AppHost.await("the avatar", () -> store.table("files").size() == 1);
        Activity sex = open(fill, R.id.rl_message_sex, FillMessageSexActivity.class);
        sex.findViewById(R.id.rl_message_sex_girl).performClick();
        MineHost.back(fill, sex);
        MineHost.fill(fill, R.id.rl_message_company, FillMessageCompanyActivity.class, R.id.et_message_company_text, R.id.ib_message_company_ok, "远山物流");
        fill.findViewById(R.id.ib_message_ok).performClick();
        // Confirming sends the profile. The screen finishing signals success, after which the main
        // screen must be the next one started.
        AppHost.await("the first profile", () -> fill.isFinishing());
        AppHost.next(fill, MainActivity.class);
        MineHost.served(field("4", "photo"), 0xFF884422);
        assertEquals("3", field("4", "sex"));
        // The company is checked both on the server and in the local prefs.
        assertEquals("远山物流", field("4", "company"));
        assertEquals("远山物流", AppHost.prefs().getString("company", ""));
    }

    @Test
    public void certificationNeedsTheProfileThenTakesALicence() throws Exception {
        MainActivity lina = mineTab("13800000002");
        lina.findViewById(R.id.rl_mine_authentication).performClick();
        // For this account the tap only brings up the prompt to complete the profile, and it
        // starts no screen.
        AppHost.await("the profile check", () -> "请完善个人信息".equals(MineHost.dialogMessage()));
        assertNull(shadowOf(lina).getNextStartedActivity());

        Gallery.install();
        MainActivity main = mineTab("13800000001");
        main.findViewById(R.id.rl_mine_authentication).performClick();
        // The certification screen starts only after an asynchronous reply, so the start is
        // awaited before the screen is taken.
        AppHost.await("the certification", () -> shadowOf(main).peekNextStartedActivity() != null);
        MineAuthenticationActivity auth = AppHost.next(main, MineAuthenticationActivity.class);
        // The button text is awaited so the screen's state has loaded before the pop-up is opened
        // from it.
        AppHost.await("its state", () -> "重新上传营业执照".equals(text(auth, R.id.btn_re_load_authentication)));
        MineHost.popUp(auth, R.id.btn_re_load_authentication, R.id.pop_tv_camera);
        Gallery.picture(new File(Environment.getExternalStorageDirectory(), "lxm.png"), 0xFF226644);
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The user's type becomes "2" once the licence upload is recorded, and the licence path
        // must serve the same colour.
        AppHost.await("the licence", () -> "2".equals(field("1", "type")));
        MineHost.served(field("1", "license"), 0xFF226644);
    }

    @Test
    public void walletWithdrawalRefusedAboveTheBalanceThenDetails() {
        MainActivity main = mineTab("13800000001");
        main.findViewById(R.id.rl_mine_wallet).performClick();
        // Built with a controller rather than open() so the screen can be paused and resumed later
        // to show the new balance.
        ActivityController<MineWalletActivity> c = Robolectric.buildActivity(MineWalletActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MineWalletActivity wallet = c.get();
        AppHost.await("the balance", () -> "￥ 100.0 元".equals(text(wallet, R.id.mine_wallet_money_count)));
        MineWalletDepositActivity deposit = open(wallet, R.id.wallet_my_deposit, MineWalletDepositActivity.class);
        // 100.01 is one cent above the 100.00 balance, so it must be refused and the stored
        // balance left unchanged.
        AppHost.type(deposit, R.id.wallet_deposit_number, "100.01");
        deposit.findViewById(R.id.mine_wallet_deposit_ok).performClick();
        AppHost.await("the refusal", () -> "余额不足".equals(MineHost.dialogMessage()));
        assertEquals("100.00", field("1", "balance"));
        // 30 is within the balance; 100.00 - 30 leaves the 70.0 awaited after resume.
        AppHost.type(deposit, R.id.wallet_deposit_number, "30");
        deposit.findViewById(R.id.mine_wallet_deposit_ok).performClick();
        AppHost.await("the withdrawal", () -> deposit.isFinishing());
        // The pause and resume are what the test relies on for the balance text to change.
        c.pause().resume();
        AppHost.await("the new balance", () -> "￥ 70.0 元".equals(text(wallet, R.id.mine_wallet_money_count)));

        MineWalletDetailActivity detail = open(wallet, R.id.wallet_my_detail, MineWalletDetailActivity.class);
        // filled() waits for exactly one record, the withdrawal; getView(0, …) builds its row view
        // so the labels can be read.
        android.view.View row = MineHost.filled(detail, R.id.mine_wallet_detail_list, 1).getView(0, null, null);
        assertEquals("提现申请", text(row, R.id.cash_type));
        assertEquals("- 30.00", text(row, R.id.cash));
    }

    @Test
    public void addingMoneyByAlipayOrWeChatStaysUnpaid() {
        MineWalletActivity wallet = open(mineTab("13800000001"), R.id.rl_mine_wallet, MineWalletActivity.class);
        MineWalletAddActivity add = open(wallet, R.id.wallet_my_add, MineWalletAddActivity.class);
        AppHost.type(add, R.id.wallet_add_number, "50");
        // With the default method, Alipay, the attempt ends in the failure toast while its order
        // stays on the server.
        add.findViewById(R.id.mine_wallet_add_Ok).performClick();
        AppHost.await("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.mine_wallet_weixin).performClick();
        add.findViewById(R.id.mine_wallet_add_Ok).performClick();
        // Two orders, one from each attempt: Alipay, then WeChat.
        AppHost.await("the WeChat order", () -> store.table("orders").size() == 2);
        // Advances the main looper three seconds so the delayed finish of the add screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(add.isFinishing());
        // Neither order was paid: each keeps attach "1", totalFee "50" and status unpaid, and the
        // balance below stays 100.00.
        for (JsonObject order : store.table("orders")) {
            assertEquals("1", Store.str(order, "attach"));
            assertEquals("50", Store.str(order, "totalFee"));
            assertEquals("unpaid", Store.str(order, "status"));
        }
        assertEquals("100.00", field("1", "balance"));
    }
}
