/*
 * Robolectric tests of the invitation flow from a show's detail screen. A certified viewer picks
 * some of their own job posts in a list and sends them. An uncertified viewer is stopped with a
 * toast. Results are checked in the server's invitations table, counted from its size before
 * sending.
 */
package com.lanvavia.show;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvavia.AppHost;
import com.lanvavia.R;
import com.lanvavia.activities.SendInvitationActivity;
import com.lanvavia.activities.ShowListItemActivity;
import com.lanvavia.entities.SendInvitationEntity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Inviting a show's author to one's own job posts. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    /**
     * getChildAt takes an index among the laid-out rows, so the adapter position is shifted by the
     * first visible position.
     */
    private static void tap(ListView list, int row) {
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
    }

    @Test
    public void recruiterInvitesTheAuthorToTheChosenPosts() {
        // 张伟 (certified) opens 李娜's newest show and picks rows 0 and 2 of his posts (row 1 chosen, then taken back)
        ShowListItemActivity show = ShowTab.show("13800000001", 0, 0);
        show.findViewById(R.id.icon_invitation).performClick();
        SendInvitationActivity invite = AppHost.next(show, SendInvitationActivity.class);
        ListView list = (ListView) invite.findViewById(R.id.lv_send_invitation);
        int posts = StandInServer.jobVideo().store().select("positions", p -> "1".equals(Store.str(p, "uid"))).size();
        // The list must hold every post of user 1 and have at least three rows laid out, because
        // rows are tapped by child index.
        AppHost.await("his posts", () -> list.getAdapter().getCount() == posts && list.getChildCount() >= 3);
        // Row 1 is tapped twice and ends unselected, leaving rows 0 and 2 chosen.
        for (int row : new int[]{0, 1, 2, 1}) {
            tap(list, row);
        }
        assertTrue(list.getChildAt(0).findViewById(R.id.ib_send_selector).isEnabled());
        assertFalse(list.getChildAt(1).findViewById(R.id.ib_send_selector).isEnabled());

        List<JsonObject> sent = StandInServer.jobVideo().store().table("invitations");
        // Counted before sending so rows already in the table are not mistaken for new ones.
        int before = sent.size();
        invite.findViewById(R.id.btn_send_invitation).performClick();
        AppHost.await("the invitations", () -> sent.size() == before + 2);
        List<String> chosen = new ArrayList<>();
        for (int row : new int[]{0, 2}) {
            chosen.add(((SendInvitationEntity.DataBean) list.getAdapter().getItem(row)).getId());
        }
        for (JsonObject i : sent.subList(before, sent.size())) {
            assertEquals("1", Store.str(i, "uid"));
            assertEquals("2", Store.str(i, "other_id"));
            // remove() fails the check if an id is not among the chosen ones or is sent twice.
            assertTrue(chosen.remove(Store.str(i, "position_id")));
        }
        assertEquals("邀请成功", ShowTab.toast());
    }

    @Test
    public void uncertifiedAccountCannotInvite() {
        ShowListItemActivity show = ShowTab.show("13800000002", 1, 0);
        show.findViewById(R.id.icon_invitation).performClick();
        assertEquals("认证后才可邀请", ShowTab.toast());
        // The toast alone is not enough; the invitation screen must also never start.
        assertFalse(ShowTab.started(show).contains(".activities.SendInvitationActivity"));
    }
}
