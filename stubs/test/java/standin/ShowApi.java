package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.JobVideoApi.newestFirst;
import static standin.JobVideoApi.page;
import static standin.JobVideoApi.reply;
import static standin.Store.str;

/**
 * The job-video API's actions for the Show tab (show lists, show detail, reward, invitation).
 * Tables: shows (uid = author, good = likes), praises {video_id, uid = who liked, other_id = author},
 * cares {uid = follower, other_id = followed}, talks {video_id, uid = writer, other_id = author, content, time},
 * money_log {uid, type (4 rewarded, 5 rewarding someone), cash, other_id, opr_time}, invitations {uid = recruiter, other_id = invitee,
 * position_id}; users.balance is the coin wallet.
 */
final class ShowApi {

    /** is_praise / is_care of a show: 4 = not liked / not followed by the asking account. */
    private static final int NO = 4;
    private static final int YES = 3;

    private final JobVideoApi api;
    private final Store store;

    ShowApi(JobVideoApi api) {
        this.api = api;
        this.store = api.store();
        api.on("First/city_index", req -> list(newestFirst(store.table("shows")), req));
        api.on("First/hot_index", this::hotIndex);
        api.on("ShowVideo/my_index", this::myIndex);
        api.on("First/show_view", this::showView);
        api.on("First/show_talk", this::showTalk);
        api.on("ShowVideo/add_praise", req -> praise(req, true));
        api.on("ShowVideo/del_praise", req -> praise(req, false));
        api.on("ShowVideo/add_care", req -> care(req, true));
        api.on("ShowVideo/del_care", req -> care(req, false));
        api.on("ShowVideo/send_talk", this::sendTalk);
        api.on("ShowVideo/reward_index", this::rewardIndex);
        api.on("ShowVideo/reward_other", this::rewardOther);
        api.on("ComPosition/invitation", this::invitation);
        api.on("ComPosition/send_invitation", this::sendInvitation);
    }

    /** A page of shows with their author's photo; "100" and no rows past the end. */
    private JsonObject list(List<JsonObject> shows, StandInServer.Request req) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject show : page(shows, req.get("page"))) {
            JsonObject item = Store.pick(show, "id", "uid", "keywords", "video_addr", "face_img", "description");
            item.addProperty("photo", str(author(show), "photo"));
            data.add(item);
        }
        return JobVideoApi.list(data);
    }

    /** Most liked first. */
    private JsonObject hotIndex(StandInServer.Request req) {
        List<JsonObject> shows = newestFirst(store.table("shows"));
        shows.sort((a, b) -> Integer.parseInt(str(b, "good")) - Integer.parseInt(str(a, "good")));
        return list(shows, req);
    }

    /** The signed-in account's own shows; no token at all asks for nothing. */
    private JsonObject myIndex(StandInServer.Request req) {
        if (req.get("token").isEmpty()) {
            return reply("100", "请先登录", new JsonArray());
        }
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        return list(newestFirst(store.select("shows", s -> uid.equals(str(s, "uid")))), req);
    }

    /** One show; is_praise / is_care as seen by uid ("" for a signed-out viewer). */
    private JsonObject showView(StandInServer.Request req) {
        JsonObject show = store.first("shows", "id", req.get("video_id"));
        if (show == null) {
            return reply("100", "视频不存在");
        }
        String uid = req.get("uid");
        JsonObject data = Store.pick(show, "id", "uid", "uniqu_sign", "video_addr", "face_img", "description", "good");
        JsonObject author = author(show);
        data.addProperty("real_name", str(author, "real_name"));
        data.addProperty("photo", str(author, "photo"));
        data.addProperty("is_praise", store.select("praises", p -> str(show, "id").equals(str(p, "video_id"))
                && uid.equals(str(p, "uid"))).isEmpty() ? NO : YES);
        data.addProperty("is_care", store.select("cares", c -> str(show, "uid").equals(str(c, "other_id"))
                && uid.equals(str(c, "uid"))).isEmpty() ? NO : YES);
        return reply("200", "", data);
    }

    /** A show's comments, newest first, a page at a time. */
    private JsonObject showTalk(StandInServer.Request req) {
        String videoId = req.get("video_id");
        List<JsonObject> rows = page(newestFirst(store.select("talks", t -> videoId.equals(str(t, "video_id")))), req.get("page"));
        if (rows.isEmpty()) {
            return reply("100", "暂无评论", new JsonArray());
        }
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject talk : rows) {
            JsonObject writer = store.first("users", "id", str(talk, "uid"));
            JsonObject item = new JsonObject();
            item.addProperty("photo", writer == null ? "" : str(writer, "photo"));
            item.addProperty("real_name", writer == null ? "" : str(writer, "real_name"));
            item.addProperty("content", str(talk, "content"));
            data.add(item);
        }
        return reply("200", "", Store.array(data));
    }

    /** Likes (add) or takes back the like (del) of the signed-in account; the show's count follows. */
    private JsonObject praise(StandInServer.Request req, boolean add) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        JsonObject show = store.first("shows", "id", req.get("video_id"));
        if (show == null) {
            return reply("100", "视频不存在");
        }
        String uid = str(user, "id");
        boolean liked = !store.select("praises", p -> str(show, "id").equals(str(p, "video_id")) && uid.equals(str(p, "uid"))).isEmpty();
        if (add == liked) {
            return reply("100", add ? "已点赞" : "未点赞");
        }
        if (add) {
            JsonObject praise = new JsonObject();
            praise.addProperty("video_id", str(show, "id"));
            praise.addProperty("uid", uid);
            praise.addProperty("other_id", str(show, "uid"));
            store.insert("praises", praise);
        } else {
            store.delete("praises", p -> str(show, "id").equals(str(p, "video_id")) && uid.equals(str(p, "uid")));
        }
        show.addProperty("good", String.valueOf(Integer.parseInt(str(show, "good")) + (add ? 1 : -1)));
        return reply("200", add ? "点赞成功" : "取消点赞");
    }

    /** Follows (add) or unfollows (del) other_id. */
    private JsonObject care(StandInServer.Request req, boolean add) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        String otherId = req.get("other_id");
        boolean following = !store.select("cares", c -> uid.equals(str(c, "uid")) && otherId.equals(str(c, "other_id"))).isEmpty();
        if (add == following) {
            return reply("100", add ? "已关注" : "未关注");
        }
        if (add) {
            JsonObject care = new JsonObject();
            care.addProperty("uid", uid);
            care.addProperty("other_id", otherId);
            store.insert("cares", care);
        } else {
            store.delete("cares", c -> uid.equals(str(c, "uid")) && otherId.equals(str(c, "other_id")));
        }
        return reply("200", add ? "关注成功" : "取消关注");
    }

    private JsonObject sendTalk(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        JsonObject talk = new JsonObject();
        talk.addProperty("video_id", req.get("video_id"));
        talk.addProperty("uid", str(user, "id"));
        talk.addProperty("other_id", req.get("other_id"));
        talk.addProperty("content", req.get("content"));
        talk.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.insert("talks", talk);
        return reply("200", "评论成功");
    }

    /** The payer's coin balance and the author's photo. */
    private JsonObject rewardIndex(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", str(user, "balance"));
        JsonObject other = store.first("users", "id", req.get("other_id"));
        data.addProperty("photo", other == null ? "" : str(other, "photo"));
        return reply("200", "", data);
    }

    /** A reward in coins: money moves from the payer's wallet to the author's, when the balance allows. */
    private JsonObject rewardOther(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        JsonObject other = store.first("users", "id", req.get("other_id"));
        if (other == null) {
            return reply("100", "用户不存在");
        }
        BigDecimal money = new BigDecimal(req.get("money"));
        BigDecimal balance = new BigDecimal(str(user, "balance"));
        if (money.signum() <= 0 || money.compareTo(balance) > 0) {
            return reply("100", "钱包余额不足");
        }
        log(user, balance.subtract(money), "5", money, other);
        log(other, new BigDecimal(str(other, "balance")).add(money), "4", money, user);
        return reply("200", "打赏成功");
    }

    /** The signed-in recruiter's own job posts, newest first. */
    private JsonObject invitation(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject position : newestFirst(store.select("positions", p -> uid.equals(str(p, "uid"))))) {
            data.add(Store.pick(position, "id", "face_img", "title", "city", "min_salary", "max_salary", "min_age", "max_age"));
        }
        return reply(data.isEmpty() ? "100" : "200", "", Store.array(data));
    }

    /** Invites uid to one of the recruiter's own posts. */
    private JsonObject sendInvitation(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        JsonObject position = store.first("positions", "id", req.get("position_id"));
        if (position == null || !str(user, "id").equals(str(position, "uid"))) {
            return reply("100", "职位不存在");
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("uid", str(user, "id"));
        invitation.addProperty("other_id", req.get("uid"));
        invitation.addProperty("position_id", str(position, "id"));
        store.insert("invitations", invitation);
        return reply("200", "邀请成功");
    }

    /** Sets an account's balance and writes the move in the money log (type 4 rewarded, 5 rewarding someone). */
    private void log(JsonObject user, BigDecimal balance, String type, BigDecimal cash, JsonObject other) {
        user.addProperty("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject record = new JsonObject();
        record.addProperty("uid", str(user, "id"));
        record.addProperty("type", type);
        record.addProperty("cash", cash.setScale(2, RoundingMode.HALF_UP).toPlainString());
        record.addProperty("other_id", str(other, "id"));
        record.addProperty("opr_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.insert("money_log", record);
    }

    private JsonObject author(JsonObject show) {
        JsonObject author = store.first("users", "id", str(show, "uid"));
        return author == null ? new JsonObject() : author;
    }
}
