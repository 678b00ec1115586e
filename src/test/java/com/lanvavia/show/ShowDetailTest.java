/*
 * Robolectric tests of a show's detail screen, opened through ShowTab.show with a phone, or null
 * for a signed-out viewer. Each action is a click followed by idling the main looper. Results are
 * checked both on screen and in the server's store tables, counted with rows(). The last test also
 * uses the server's record of seen requests to show that signed-out taps make no API call.
 */
package com.lanvavia.show;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.R;
import com.lanvavia.activities.SendEmail;
import com.lanvavia.activities.ShowListItemActivity;
import com.lanvavia.entities.ShowComment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import standin.Store;

import static com.lanvavia.show.ShowTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A show with its comments: like, follow, comment, and the share sheet's report, e-mail, copy and share. */
@RunWith(RobolectricTestRunner.class)
public class ShowDetailTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    private static Store store() {
        return StandInServer.jobVideo().store();
    }

    /**
     * Counts the rows of a table whose field, read as a string, equals value.
     */
    private static int rows(String table, String field, String value) {
        return store().select(table, r -> value.equals(Store.str(r, field))).size();
    }

    /**
     * Reads the content of the comment at the given adapter position.
     */
    private static String comment(ShowListItemActivity show, int row) {
        ListView list = (ListView) show.findViewById(R.id.lv_show_comment);
        return ((ShowComment.DataBean) list.getAdapter().getItem(row)).getContent();
    }

    /**
     * Idling runs the work the click posted to the main looper before the test checks anything.
     */
    private static void click(ShowListItemActivity show, int id) {
        show.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void likeFollowAndComment() {
        // 李娜 opens 张伟's show from the hot list: she liked it before, it has two comments, newest first
        ShowListItemActivity show = ShowTab.show("13800000002", 1, 0);
        assertEquals("张伟", text(show, R.id.tv_show_item_userName));
        assertEquals("#面试技巧#分享三个面试小窍门", text(show, R.id.tv_show_item_context));
        assertEquals("2", text(show, R.id.tv_show_favours));
        AppHost.await("the comments", () -> ((ListView) show.findViewById(R.id.lv_show_comment)).getAdapter() != null);
        assertEquals("学到了", comment(show, 0));

        // The first tap removes the viewer's existing like, so the count and the show's good
        // column drop to 1. The second tap restores two praise rows.
        click(show, R.id.favour_icon_edit);
        AppHost.await("the unlike", () -> "1".equals(text(show, R.id.tv_show_favours)));
        assertEquals("1", Store.str(store().first("shows", "id", "1"), "good"));
        click(show, R.id.favour_icon_edit);
        AppHost.await("the like", () -> "2".equals(text(show, R.id.tv_show_favours)));
        assertEquals(2, rows("praises", "video_id", "1"));

        // Following adds one cares row from user 2 to user 1, and the second tap removes it.
        click(show, R.id.tv_show_item_focus);
        AppHost.await("the follow", () -> rows("cares", "uid", "2") == 1);
        assertEquals("1", Store.str(store().first("cares", "uid", "2"), "other_id"));
        click(show, R.id.tv_show_item_focus);
        AppHost.await("the unfollow", () -> rows("cares", "uid", "2") == 0);

        click(show, R.id.comment_icon_edit);
        AppHost.type(show, R.id.comment_text_send_text, "拍得很清楚");
        click(show, R.id.comment_text_send_send);
        AppHost.await("the new comment", () -> "拍得很清楚".equals(comment(show, 0)));
        // Sending adds the third talk row for show 1, and the new text becomes the first comment.
        assertEquals(3, rows("talks", "video_id", "1"));
    }

    @Test
    public void likeCountStartsFromZeroAndFollowsTheServer() {
        // 张伟 likes 李娜's newest show, which nobody liked: the hidden count shows 1, as the server counts
        ShowListItemActivity show = ShowTab.show("13800000001", 0, 0);
        // The show's id comes from the extra the screen was started with, so the store checks
        // follow whichever show the row holds.
        String id = show.getIntent().getStringExtra("itemId");
        assertEquals("李娜", text(show, R.id.tv_show_item_userName));
        // A zero count is hidden; after the like it must be shown and read 1, matching the
        // server's good column and praise row.
        assertEquals(android.view.View.GONE, show.findViewById(R.id.tv_show_favours).getVisibility());
        click(show, R.id.favour_icon_edit);
        AppHost.await("the like", () -> "1".equals(text(show, R.id.tv_show_favours)));
        assertTrue(show.findViewById(R.id.tv_show_favours).isShown());
        assertEquals("1", Store.str(store().first("shows", "id", id), "good"));
        assertEquals("1", Store.str(store().first("praises", "video_id", id), "uid"));
    }

    @Test
    public void shareSheetReportsMailsCopiesAndShares() {
        ShowListItemActivity show = ShowTab.show("13800000002", 1, 0);
        // The sheet is opened again for each entry, and each entry's effect is checked in its own
        // branch.
        for (int item : new int[]{R.id.share_pop_reports_cut, R.id.share_pop_email_cut, R.id.share_pop_copy_cut, R.id.share_pop_weixin_cut}) {
            click(show, R.id.show_list_share_more);
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            sheet.getContentView().findViewById(item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (item == R.id.share_pop_reports_cut) {
                // Reporting opens a second pop-up of kinds; the chosen kind must be stored as the
                // report's content, with type "1".
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_kind_no).performClick();
                AppHost.await("the report", () -> store().first("reports", "video_id", "1") != null);
                JsonObject report = store().first("reports", "video_id", "1");
                assertEquals("不友善的内容", Store.str(report, "content"));
                assertEquals("1", Store.str(report, "type"));
            } else if (item == R.id.share_pop_email_cut) {
                SendEmail mail = AppHost.next(show, SendEmail.class);
                assertEquals("李娜分享了张伟的职场秀给你", text(mail, R.id.email_theme));
            } else if (item == R.id.share_pop_copy_cut) {
                ClipboardManager clipboard = (ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE);
                String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                // Only the link's prefix is checked, since its end is specific to the show.
                assertTrue(link, link.startsWith("http://www.jobshow.example//Phone/index/show_view/abc/"));
            } else {
                // the share stand-in reaches no social app and tells the listener so
                assertEquals("WEIXIN", ShowTab.toast());
            }
        }
    }

    @Test
    public void signedOutViewerIsAskedToSignInForEachAction() {
        ShowListItemActivity show = ShowTab.show(null, 1, 0);
        int[] actions = {R.id.tv_show_item_focus, R.id.favour_icon_edit, R.id.comment_icon_edit, R.id.comment_icon_share,
                R.id.icon_invitation, R.id.show_list_share_more};
        // Waiting for the comment request lets the screen's own loading finish, so the baseline
        // below counts only what the taps add.
        AppHost.await("the comments", () -> StandInServer.SEEN.stream().anyMatch(r -> r.path.endsWith("/First/show_talk")));
        long asked = apiCalls();
        for (int action : actions) {
            // Cleared for each action so each assertion sees only the dialog that action raised.
            ShadowAlertDialog.reset();
            click(show, action);
            assertNotNull(show.getResources().getResourceEntryName(action), ShadowAlertDialog.getLatestAlertDialog());
        }
        // No app screen may start and the API count must be unchanged: each tap only asks the
        // viewer to sign in.
        assertFalse(ShowTab.started(show).stream().anyMatch(name -> name.startsWith(".activities")));
        assertEquals(asked, apiCalls());
    }

    /** API requests the server saw (pictures load on their own). */
    private static long apiCalls() {
        // Keeps the seen requests under the API path prefix, which leaves picture downloads out.
        return StandInServer.SEEN.stream().filter(r -> r.path.startsWith("/Mobile.php/")).count();
    }
}
