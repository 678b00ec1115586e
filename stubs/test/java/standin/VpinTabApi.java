package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.JobVideoApi.reply;
import static standin.Store.str;

/**
 * The job-video API's actions for the VPIN tab (job grid, search, job detail): banner ads, the position search,
 * one position, applying for it, collecting and reporting it.
 */
final class VpinTabApi {

    private final JobVideoApi api;

    VpinTabApi(JobVideoApi api) {
        this.api = api;
        api.on("First/get_ad", this::ads);
        api.on("First/search_position", this::search);
        api.on("First/position_view", this::positionView);
        api.on("Company/apply_position", this::apply);
        api.on("UserInfo/add_collect", this::collect);
        api.on("Share/report_video", this::report);
    }

    /** The banner's ads of the asked type ("ads" rows {type, url}), in order. */
    private JsonObject ads(StandInServer.Request req) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject ad : api.store().select("ads", a -> req.get("type").equals(str(a, "type")))) {
            data.add(Store.pick(ad, "url"));
        }
        return data.isEmpty() ? reply("100", "没有广告") : reply("200", "", Store.array(data));
    }

    /**
     * Positions whose title or company holds the search text and whose city, trade and functions hold the chosen
     * filters (empty ones match all), a page at a time, ordered by the tab's type: "1" newest first, "2" only
     * posts with a reward, newest first, "3" highest salary first, else ("5") as published.
     */
    private JsonObject search(StandInServer.Request req) {
        String title = req.get("title");
        List<JsonObject> rows = api.store().select("positions", p ->
                (str(p, "title").contains(title) || str(p, "company").contains(title))
                        && str(p, "city").contains(req.get("city"))
                        && str(p, "trade").contains(req.get("trade"))
                        && str(p, "functions").contains(req.get("functions")));
        switch (req.get("type")) {
            case "1":
                rows = JobVideoApi.newestFirst(rows);
                break;
            case "2":
                rows = JobVideoApi.newestFirst(rows);
                rows.removeIf(p -> str(p, "reward_id").isEmpty() || "0".equals(str(p, "reward_id")));
                break;
            case "3":
                rows.sort((a, b) -> Integer.parseInt(str(b, "max_salary")) - Integer.parseInt(str(a, "max_salary")));
                break;
            default:
                break;
        }
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject row : JobVideoApi.page(rows, req.get("page"))) {
            JsonObject item = Store.pick(row, "id", "video_addr", "company", "face_img", "title", "city", "education",
                    "min_age", "max_age", "min_salary", "max_salary");
            // the search carries no account, so it can't tell whether one has applied
            item.addProperty("is_td", "1");
            data.add(item);
        }
        return JobVideoApi.list(data);
    }

    /** One position with its welfare and requirement labels ({name} each). */
    private JsonObject positionView(StandInServer.Request req) {
        JsonObject row = api.store().first("positions", "id", req.get("id"));
        if (row == null) {
            return reply("100", "职位不存在");
        }
        JsonObject data = Store.pick(row, "id", "uid", "uniqu_sign", "reward_id", "title", "company", "city", "education",
                "video_addr", "face_img", "work_desc", "updata_time", "min_age", "max_age", "min_salary", "max_salary");
        data.add("welfare", labels(row, "welfare"));
        data.add("work_ask", labels(row, "work_ask"));
        return reply("200", "", data);
    }

    private static JsonElement labels(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e != null && e.isJsonArray() ? e.deepCopy() : new JsonArray();
    }

    /**
     * Applying for a position with one's resume (rid): "116" signed out (no token), "112" the token is no longer
     * signed in, "120" with the reason when there is no resume or the account applied already, "200" kept in
     * "applications" (type "1": not yet handled by the poster).
     */
    private JsonObject apply(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        String rid = req.get("rid");
        if (rid.isEmpty() || "0".equals(rid)) {
            return reply("120", "请先填写简历再申请职位");
        }
        String positionId = req.get("position_id");
        if (!api.store().select("applications", a -> uid.equals(str(a, "uid")) && positionId.equals(str(a, "position_id"))).isEmpty()) {
            return reply("120", "您已申请过该职位");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("rid", rid);
        row.addProperty("receive_id", req.get("receive_id"));
        row.addProperty("position_id", positionId);
        row.addProperty("type", "1");
        api.store().insert("applications", row);
        return reply("200", "申请成功");
    }

    /** Collecting a post (type "1" position) by its uniqu_sign, once per account, in "collects". */
    private JsonObject collect(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        String uid = str(user, "id");
        if (!api.store().select("collects", c -> uid.equals(str(c, "uid")) && req.get("uniqu_sign").equals(str(c, "uniqu_sign"))).isEmpty()) {
            return reply("100", "已收藏");
        }
        return api.keep(req, "collects", "uniqu_sign", "type");
    }

    /** A report of a video (type "1" show, "3" position): every field the app sends is kept in "reports". */
    private JsonObject report(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        JsonObject row = new JsonObject();
        req.form.forEach((k, v) -> {
            if (!"token".equals(k) && !"nonce_str".equals(k) && !"keyString".equals(k)) {
                row.addProperty(k, v);
            }
        });
        row.addProperty("reporter", str(user, "id"));
        api.store().insert("reports", row);
        return reply("200", "举报成功");
    }
}
