/*
 * Robolectric tests of rewarding a show's author from the show's share icon, starting from user 2
 * (李娜, 20.00) and user 1 (张伟, 100.00). Paying with coins moves the default 9.99 or a typed amount
 * up to the balance, and the screen refuses when the balance is too low or has not arrived. Alipay
 * and WeChat only leave unpaid orders, with no reward request and no change in balance. One test
 * checks that the show's video pauses for the reward screen and is released when the show is
 * paused again later.
 */
package com.lanvavia.show;

import android.app.Instrumentation;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.R;
import com.lanvavia.activities.RewardActivity;
import com.lanvavia.activities.ShowListItemActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;
import standin.Store;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

import static com.lanvavia.show.ShowTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rewarding a show's author: coins move money when the balance allows; Alipay and WeChat stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /**
     * Reads a user's balance from the server's store as the string it holds, for example "20.00".
     */
    private static String balance(String id) {
        return Store.str(StandInServer.jobVideo().store().first("users", "id", id), "balance");
    }

    /** 李娜 (20.00 coins) opens the reward screen of 张伟's show (100.00 coins). */
    private static RewardActivity reward() {
        ShowListItemActivity show = ShowTab.show("13800000002", 1, 0);
        show.findViewById(R.id.comment_icon_share).performClick();
        RewardActivity reward = AppHost.next(show, RewardActivity.class);
        // Waits until the screen shows the 20.00 balance, since coin payments need the balance
        // first.
        AppHost.await("the balance", () -> "20.00".equals(text(reward, R.id.mine_wallet_reward)));
        return reward;
    }

    /**
     * True if any request the server saw has a path ending in action.
     */
    private static boolean sent(String action) {
        return StandInServer.SEEN.stream().anyMatch(r -> r.path.endsWith(action));
    }

    @Test
    public void coinsMoveTheFixedAmount() {
        RewardActivity reward = reward();
        reward.findViewById(R.id.reward_send).performClick();
        AppHost.await("the reward", reward::isFinishing);
        assertEquals("打赏成功", ShowTab.toast());
        // 20.00 minus the fixed 9.99 leaves 10.01 for the sender, and 100.00 plus 9.99 gives
        // 109.99 to the author; the newest money_log row records the 9.99.
        assertEquals("10.01", balance("2"));
        assertEquals("109.99", balance("1"));
        List<JsonObject> log = StandInServer.jobVideo().store().table("money_log");
        assertEquals("9.99", Store.str(log.get(log.size() - 1), "cash"));
    }

    @Test
    public void theVideoPausesForTheRewardAndIsReleasedWhenTheShowIsLeftLater() {
        ShowListItemActivity show = ShowTab.show("13800000002", 1, 0);
        IjkVideoView video = (IjkVideoView) show.findViewById(R.id.fl_show_ijk_videoView);
        show.findViewById(R.id.ib_show_video_start).performClick();
        AppHost.await("the video", video::isPlaying);
        show.findViewById(R.id.comment_icon_share).performClick();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing the show stops playback but keeps the video loaded, so its duration still reads
        // DURATION.
        host.callActivityOnPause(show);
        assertFalse(video.isPlaying());
        assertEquals(IjkVideoView.DURATION, video.getDuration());
        host.callActivityOnResume(show);
        // A second pause, after the show came back, releases the video, so the duration then reads
        // -1.
        host.callActivityOnPause(show);
        assertEquals(-1, video.getDuration());
    }

    @Test
    public void coinsWaitForABalanceThatDidNotCome() {
        ShowListItemActivity show = ShowTab.show("13800000002", 1, 0);
        show.findViewById(R.id.comment_icon_share).performClick();
        // Stopping the server before the reward screen starts means its balance request cannot be
        // answered.
        StandInServer.stop();
        RewardActivity reward = AppHost.next(show, RewardActivity.class);
        reward.findViewById(R.id.reward_send).performClick();
        // Without a balance, sending is refused with a waiting message and the screen stays open.
        assertEquals("余额获取中，请稍后", ShowTab.toast());
        assertFalse(reward.isFinishing());
    }

    @Test
    public void typedAmountAboveTheBalanceIsRefused() {
        RewardActivity reward = reward();
        reward.findViewById(R.id.reward_edit).performClick();
        // 20.5 is above the 20.00 balance, so it is refused; the following 20 equals the balance
        // and is accepted.
        AppHost.type(reward, R.id.reward_user_input_number, "20.5");
        reward.findViewById(R.id.reward_send).performClick();
        assertEquals("钱包余额不足，请充值", ShowTab.toast());
        AppHost.type(reward, R.id.reward_user_input_number, "20");
        reward.findViewById(R.id.reward_send).performClick();
        AppHost.await("the reward", reward::isFinishing);
        // The whole 20.00 moves: the sender drops to 0.00 and the author rises to 120.00.
        assertEquals("0.00", balance("2"));
        assertEquals("120.00", balance("1"));
    }

    @Test
    public void alipayAndWechatOrdersStayUnpaid() {
        RewardActivity reward = reward();
        reward.findViewById(R.id.reward_choose_zhifubao).performClick();
        reward.findViewById(R.id.reward_send).performClick();
        AppHost.await("the Alipay answer", () -> "支付失败".equals(ShowTab.toast()));
        // A failed Alipay payment keeps the screen open, so WeChat can be tried next.
        assertFalse(reward.isFinishing());

        reward.findViewById(R.id.reward_choose_weixin).performClick();
        reward.findViewById(R.id.reward_send).performClick();
        AppHost.await("the WeChat order", () -> StandInServer.jobVideo().store().first("orders", "channel", "wechat") != null);
        // Three more seconds of the main looper let the screen finish after the WeChat order was
        // created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(reward.isFinishing());

        // Exactly two unpaid orders, one per channel, both with attach "2" and ext_id s0001.
        assertEquals(2, StandInServer.jobVideo().store().select("orders", o -> "unpaid".equals(Store.str(o, "status"))
                && "2".equals(Store.str(o, "attach")) && "s0001".equals(Store.str(o, "ext_id"))).size());
        // Neither channel sent the reward request, and both balances are unchanged.
        assertFalse(sent("ShowVideo/reward_other"));
        assertEquals("20.00", balance("2"));
        assertEquals("100.00", balance("1"));
    }
}
