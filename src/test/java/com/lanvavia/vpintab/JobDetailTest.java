/*
 * Tests the job post detail screen against the StandInServer, reading its outcomes from the
 * server's store. A test reaches the screen in one of two ways: through the VPIN grid via Vpin
 * helpers, or directly with detail(), which starts VPinGvItemActivity with the post id the lists
 * pass. Once there, it checks the displayed fields, the video, and the apply button's answers for
 * several sign-in states, then the share menu's collect, report, copy, WeChat and e-mail entries.
 * Dialogs and toasts are read from Robolectric shadows. That is why tests reset ShadowAlertDialog
 * or count toasts before each step, so that a result left over from an earlier step is never taken
 * for the current one.
 */
package com.lanvavia.vpintab;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.SendEmail;
import com.lanvavia.activities.VPinGvItemActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Store;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A job post's detail screen: its fields and video, applying, and the share menu. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /**
     * The store belongs to the server instance; tests insert rows into it and change rows in it to
     * set up server answers.
     */
    private static Store store() {
        return StandInServer.jobVideo().store();
    }

    private static String text(VPinGvItemActivity detail, int id) {
        // Reads a TextView's current text; callers poll it until the asynchronous post data has
        // been bound.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The detail screen of a post as the lists open it, once the post is in. */
    private static VPinGvItemActivity detail(String id) {
        // Starts the screen the way the lists do, with only the "id" extra; setup() drives the
        // activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPinGvItemActivity.class).putExtra("id", id);
        VPinGvItemActivity detail = Robolectric.buildActivity(VPinGvItemActivity.class, intent).setup().get();
        // An empty title means the post has not arrived yet, so callers never see unbound fields.
        AppHost.await("the post", () -> !text(detail, R.id.video_gv_item_title).isEmpty());
        return detail;
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null both when no dialog exists and when the latest one has been dismissed, so
        // polling waits for a dialog that is actually showing.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static List<JsonObject> applications() {
        // Only applications for position 8 are counted, so rows for other posts do not affect the
        // counts.
        return store().select("applications", a -> "8".equals(Store.str(a, "position_id")));
    }

    @Test
    public void postFromTheGridShowsItsFieldsPlaysItsVideoAndIsAppliedFor() {
        AppHost.signIn("13800000002", "123456");
        MainActivity main = Vpin.main();
        // Tapping row 0 of the grid starts the detail screen; Vpin.open returns its controller so
        // that the test can pause it later.
        Vpin.tapRow((GridView) main.findViewById(R.id.gv_vpin), 0);
        ActivityController<VPinGvItemActivity> opened = Vpin.open(main, VPinGvItemActivity.class);
        VPinGvItemActivity detail = opened.get();
        AppHost.await("the post", () -> "行政助理".equals(text(detail, R.id.video_gv_item_title)));
        assertEquals("4k - 6k", text(detail, R.id.video_gv_item_salary));
        assertEquals("1年以下", text(detail, R.id.video_gv_item_years));
        assertEquals("大专", text(detail, R.id.video_gv_item_level));
        assertEquals("蓝海科技", text(detail, R.id.video_gv_item_company));
        assertEquals("负责日常行政事务。", text(detail, R.id.video_tv_des));
        // The welfare and requirement tags are built as child views of flow layouts; the first
        // child holds the first tag.
        assertEquals("包午餐", ((TextView) ((ViewGroup) detail.findViewById(R.id.video_weal_flow_fl)).getChildAt(0)).getText());
        assertEquals("Office", ((TextView) ((ViewGroup) detail.findViewById(R.id.video_job_need_fl)).getChildAt(0)).getText());
        ImageView cover = (ImageView) detail.findViewById(R.id.iv_vpin_video_cover);
        // The cover image loads asynchronously, so the test waits for a drawable before checking
        // that the cover hides.
        AppHost.await("the cover", () -> cover.getDrawable() != null);

        detail.findViewById(R.id.vpin_id_start).performClick();
        // The end-time label reads 00:15 only after the video has prepared; from then on the cover
        // must no longer be shown.
        AppHost.await("the video", () -> "00:15".equals(text(detail, R.id.tv_video_end)));
        assertFalse(cover.isShown());

        Button apply = (Button) detail.findViewById(R.id.btn_apply);
        apply.performClick();
        // The button stops being clickable once the server accepts the application. The stored row
        // then ties user 2 to receiver 1.
        AppHost.await("the application", () -> !apply.isClickable());
        JsonObject kept = applications().get(0);
        assertEquals("2", Store.str(kept, "uid"));
        assertEquals("1", Store.str(kept, "rid"));
        assertEquals("1", Store.str(kept, "receive_id"));
        // The first detail screen is paused before the grid is reopened, as it would be when
        // another screen comes to the front.
        opened.pause();

        // opened again from a fresh grid, the post shows as applied for
        MainActivity again = Vpin.main();
        Vpin.tapRow((GridView) again.findViewById(R.id.gv_vpin), 0);
        Button applied = (Button) Vpin.open(again, VPinGvItemActivity.class).get().findViewById(R.id.btn_apply);
        // A post that is already applied for is drawn with the apply_btn_text colour when its
        // detail screen opens again.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.apply_btn_text), applied.getCurrentTextColor());
    }

    @Test
    public void applyingAnswersSignedOutNoResumeAlreadyAppliedAndSignedInElsewhere() {
        VPinGvItemActivity signedOut = detail("8");
        // When signed out, the tap still sends apply_position, and the sign-in dialog comes from
        // the server's answer.
        signedOut.findViewById(R.id.btn_apply).performClick();
        AppHost.await("the sign-in dialog", () -> latestDialogMessage() != null);
        assertTrue(StandInServer.SEEN.stream().anyMatch(r -> r.path.endsWith("/Company/apply_position")));

        AppHost.signIn("13800000003", "123456");
        // SEEN is cleared so that the following check sees only the requests made by this tap.
        StandInServer.SEEN.clear();
        detail("8").findViewById(R.id.btn_apply).performClick();
        // When signed in as 13800000003, the tap only shows a toast and sends no apply request.
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(StandInServer.SEEN.stream().anyMatch(r -> r.path.endsWith("/Company/apply_position")));

        // Clearing the preferences drops the earlier sign-in before signing in as user 2.
        AppHost.prefs().edit().clear().commit();
        AppHost.signIn("13800000002", "123456");
        JsonObject before = new JsonObject();
        before.addProperty("uid", "2");
        before.addProperty("position_id", "8");
        // A stored application for user 2 and post 8 makes the server refuse the next tap. The
        // count staying at 1 shows that no second row was added.
        store().insert("applications", before);
        // Resetting ShadowAlertDialog keeps the sign-in dialog from the first step from being read
        // as this step's answer.
        ShadowAlertDialog.reset();
        VPinGvItemActivity detail = detail("8");
        detail.findViewById(R.id.btn_apply).performClick();
        AppHost.await("the refusal", () -> "您已申请过该职位".equals(latestDialogMessage()));
        assertEquals(1, applications().size());

        // Changing the stored token means the token the app sends no longer matches, so the
        // server's answer brings up the signed-in-elsewhere dialog.
        store().first("users", "id", "2").addProperty("token", "signed-in-elsewhere");
        ShadowAlertDialog.reset();
        detail.findViewById(R.id.btn_apply).performClick();
        AppHost.await("the signed-out dialog", () -> latestDialogMessage() != null);
        assertEquals("你的账号已在另一台设备上登录。如非本人操作，建议尽快修改密码。", latestDialogMessage());
    }

    @Test
    public void shareMenuCollectsReportsMailsAndCopiesThePost() {
        AppHost.signIn("13800000002", "123456");
        VPinGvItemActivity detail = detail("8");
        // The current toast count is the baseline: the collection and the report each add one
        // toast, hence toasts + 2.
        int toasts = ShadowToast.shownToastCount();
        share(detail, R.id.share_pop_collect);
        AppHost.await("the collection", () -> !store().table("collects").isEmpty());
        // Both the collection and the report carry the sign p0008 for post 8.
        assertEquals("p0008", Store.str(store().table("collects").get(0), "uniqu_sign"));

        share(detail, R.id.share_pop_reports);
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reasons.isShowing());
        // The report reasons popup opens on top of the share menu, and the report_kind_no reason
        // is stored as type 3 with its text as content.
        reasons.getContentView().findViewById(R.id.report_kind_no).performClick();
        AppHost.await("the report", () -> !store().table("reports").isEmpty());
        JsonObject report = store().table("reports").get(0);
        assertEquals("p0008", Store.str(report, "uniqu_sign"));
        assertEquals("8", Store.str(report, "video_id"));
        assertEquals("不友善的内容", Store.str(report, "content"));
        assertEquals("3", Store.str(report, "type"));
        AppHost.await("the answers to the collection and the report", () -> ShadowToast.shownToastCount() == toasts + 2);

        share(detail, R.id.share_pop_copy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the fixed prefix of the copied link is checked; the rest is specific to the post.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://jobs.example//Phone/index/position_view/abc/"));

        share(detail, R.id.share_pop_weixin);
        AppHost.await("the share answer", () -> "WEIXIN".equals(ShadowToast.getTextOfLatestToast()));

        share(detail, R.id.share_pop_email);
        // The e-mail entry starts SendEmail with a subject already filled in from the user and the
        // company.
        SendEmail mail = AppHost.next(detail, SendEmail.class);
        assertEquals("李娜分享了蓝海科技的招聘详情，快来投简历吧", ((TextView) mail.findViewById(R.id.email_theme)).getText().toString());
        AppHost.type(mail, R.id.email_user, "not an address");
        mail.findViewById(R.id.email_send).performClick();
        // The address check happens on the screen before any sending, so its dialog is already
        // showing without a wait.
        assertEquals("请输入有效的邮箱地址", latestDialogMessage());
        AppHost.type(mail, R.id.email_user, "hr@friend.test");
        mail.findViewById(R.id.email_send).performClick();
        // A valid address sends the mail and closes the screen; the stored body is the fixed share
        // text, not the subject.
        AppHost.await("the mail", () -> mail.isFinishing());
        JsonObject sent = store().table("mails").get(0);
        assertEquals("hr@friend.test", Store.str(sent, "to"));
        assertEquals("我分享了蓝海科技的招聘详情，快来投简历吧（@微聘）", Store.str(sent, "body"));
    }

    /** Opens the share menu and taps one of its entries. */
    private static void share(VPinGvItemActivity detail, int entry) {
        // The menu is reopened for every entry, because a tap on any entry dismisses it, as the
        // next assert requires.
        detail.findViewById(R.id.video_share_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(entry).performClick();
        assertFalse(menu.isShowing());
        // Running the main looper's pending tasks lets the work the entry posted start before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
