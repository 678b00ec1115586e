package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.JobVideoApi.newestFirst;
import static standin.JobVideoApi.page;
import static standin.JobVideoApi.reply;
import static standin.Store.str;

/**
 * The job-video API's actions for the Message tab. The news are read from what the other parts record:
 * applications (with what the recruiter did with each: "type" 1 sent, 2 viewed at ck_time, 3 invited to an
 * interview - hr_name, hr_phone, hr_addr, hr_time - or 4 rejected, at yq_time), invitations to a job (other_id =
 * the invited user), comments ("talks") on shows, and the money log of each account. What a user has read is kept
 * in "reads" (the newest id read of each kind) and, for applications, in "seen" (the type last shown to the
 * applicant).
 */
final class MessageApi {

    /** qf_type of each kind of news in Company/list_mess, as MessageFragment reads them. */
    private static final String FEEDBACK = "1", COMMENTS = "2", WALLET = "3", INVITES = "5";

    /** The money log's types that are wallet messages (those VpinMoneyListAdapter names). */
    private static final List<String> WALLET_TYPES = Arrays.asList("2", "3", "4", "5", "6", "7", "10", "11");

    private final JobVideoApi api;

    MessageApi(JobVideoApi api) {
        this.api = api;
        api.on("Company/list_mess", this::listMess);
        api.on("Message/back_resume", this::backResume);
        api.on("Message/back_view", this::backView);
        api.on("Pay/vpin_money", this::vpinMoney);
        api.on("Company/position_invite", this::positionInvite);
        api.on("ShowVideo/list_talk", this::listTalk);
    }

    private Store store() {
        return api.store();
    }

    /** The unread count of each kind of news. */
    private JsonObject listMess(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        int feedback = 0;
        for (JsonObject a : applications(uid)) {
            String type = type(a);
            if (!"1".equals(type) && !type.equals(str(a, "seen"))) {
                feedback++;
            }
        }
        JsonArray data = new JsonArray();
        data.add(remind(FEEDBACK, feedback));
        data.add(remind(COMMENTS, unread(uid, COMMENTS, comments(uid))));
        data.add(remind(WALLET, unread(uid, WALLET, money(uid))));
        data.add(remind(INVITES, unread(uid, INVITES, invitations(uid))));
        return reply("200", "", data);
    }

    /** What recruiters did with the user's applications, newest first; listing them reads them. */
    private JsonObject backResume(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        List<JsonObject> all = applications(str(user, "id"));
        for (JsonObject a : all) {
            a.addProperty("seen", type(a));
        }
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject a : page(newestFirst(all), req.get("page"))) {
            JsonObject position = position(a);
            JsonObject row = new JsonObject();
            row.addProperty("mess_id", str(a, "id"));
            row.addProperty("type", type(a));
            row.addProperty("company", str(position, "company"));
            row.addProperty("title", str(position, "title"));
            row.addProperty("ck_time", str(a, "ck_time"));
            row.addProperty("yq_time", str(a, "yq_time"));
            data.add(row);
        }
        return reply(data.isEmpty() ? "100" : "200", data.isEmpty() ? "暂无简历反馈" : "", Store.array(data));
    }

    /** One of the user's applications: the job's id and the interview the recruiter set. */
    private JsonObject backView(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        JsonObject a = store().first("applications", "id", req.get("mess_id"));
        if (a == null || !str(a, "uid").equals(str(user, "id"))) {
            return reply("100", "没有这条消息");
        }
        JsonObject data = Store.pick(a, "hr_time", "hr_name", "hr_phone", "hr_addr");
        data.addProperty("id", str(a, "position_id"));
        return reply("200", "", data);
    }

    /** The user's wallet messages, newest first, with the other party's name; listing them reads them. */
    private JsonObject vpinMoney(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        List<JsonObject> rows = newestFirst(money(uid));
        read(uid, WALLET, rows);
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject m : page(rows, req.get("page"))) {
            JsonObject row = Store.pick(m, "type", "cash", "opr_time");
            JsonObject other = store().first("users", "id", str(m, "other_id"));
            row.addProperty("real_name", other == null ? "" : str(other, "real_name"));
            data.add(row);
        }
        return data.isEmpty() ? reply("100", "暂无钱包消息") : reply("200", "", Store.array(data));
    }

    /** The jobs recruiters invited the user to, newest first; listing them reads them. */
    private JsonObject positionInvite(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        List<JsonObject> rows = newestFirst(invitations(uid));
        read(uid, INVITES, rows);
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject i : rows) {
            data.add(Store.pick(position(i), "company", "title"));
        }
        return data.isEmpty() ? reply("100", "暂无面试邀请") : reply("200", "", Store.array(data));
    }

    /**
     * Comments others wrote on the user's shows, one row a show (newest comment first): its latest time and the
     * commenters' names, newest first; listing them reads them.
     */
    private JsonObject listTalk(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        List<JsonObject> rows = newestFirst(comments(uid));
        read(uid, COMMENTS, rows);
        Map<String, JsonObject> shows = new LinkedHashMap<>();
        for (JsonObject c : rows) {
            JsonObject row = shows.get(str(c, "video_id"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("time", str(c, "time"));
                row.addProperty("video_id", str(c, "video_id"));
                row.add("real_name", new JsonArray());
                shows.put(str(c, "video_id"), row);
            }
            JsonObject commenter = store().first("users", "id", str(c, "uid"));
            String name = commenter == null ? "" : str(commenter, "real_name");
            JsonArray names = row.getAsJsonArray("real_name");
            if (!names.contains(new JsonPrimitive(name))) {
                names.add(name);
            }
        }
        return shows.isEmpty() ? reply("100", "暂无评论") : reply("200", "", Store.array(new ArrayList<>(shows.values())));
    }

    private List<JsonObject> applications(String uid) {
        return store().select("applications", a -> uid.equals(str(a, "uid")));
    }

    private List<JsonObject> invitations(String uid) {
        return store().select("invitations", i -> uid.equals(str(i, "other_id")));
    }

    private List<JsonObject> money(String uid) {
        return store().select("money_log", m -> uid.equals(str(m, "uid")) && WALLET_TYPES.contains(str(m, "type")));
    }

    /** Comments by others on the shows the user posted. */
    private List<JsonObject> comments(String uid) {
        return store().select("talks", c -> {
            JsonObject show = store().first("shows", "id", str(c, "video_id"));
            return show != null && uid.equals(str(show, "uid")) && !uid.equals(str(c, "uid"));
        });
    }

    /** An application's state: "1" (sent, nothing done with it yet) unless the recruiter changed it. */
    private static String type(JsonObject application) {
        String type = str(application, "type");
        return type.isEmpty() ? "1" : type;
    }

    private JsonObject position(JsonObject row) {
        JsonObject position = store().first("positions", "id", str(row, "position_id"));
        return position == null ? new JsonObject() : position;
    }

    /** How many of the rows are newer than the newest one of this kind the user has read. */
    private int unread(String uid, String kind, List<JsonObject> rows) {
        int last = lastRead(uid, kind);
        int n = 0;
        for (JsonObject row : rows) {
            if (Integer.parseInt(str(row, "id")) > last) {
                n++;
            }
        }
        return n;
    }

    /** Marks the rows of this kind read. */
    private void read(String uid, String kind, List<JsonObject> rows) {
        int last = lastRead(uid, kind);
        for (JsonObject row : rows) {
            last = Math.max(last, Integer.parseInt(str(row, "id")));
        }
        JsonObject mark = mark(uid, kind);
        if (mark == null) {
            mark = new JsonObject();
            mark.addProperty("uid", uid);
            mark.addProperty("kind", kind);
            store().insert("reads", mark);
        }
        mark.addProperty("last", String.valueOf(last));
    }

    private int lastRead(String uid, String kind) {
        JsonObject mark = mark(uid, kind);
        return mark == null ? 0 : Integer.parseInt(str(mark, "last"));
    }

    private JsonObject mark(String uid, String kind) {
        List<JsonObject> marks = store().select("reads", r -> uid.equals(str(r, "uid")) && kind.equals(str(r, "kind")));
        return marks.isEmpty() ? null : marks.get(0);
    }

    private static JsonObject remind(String qfType, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("qf_type", qfType);
        o.addProperty("js_num", String.valueOf(count));
        return o;
    }
}
