package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.JobVideoApi.reply;
import static standin.Store.str;

/** The job-video API's actions for shooting, posting a show, publishing a job. */
final class ShootApi {

    private final JobVideoApi api;

    ShootApi(JobVideoApi api) {
        this.api = api;
        api.on("ShowVideo/add_show", this::addShow);
        api.on("Mobile/list_label", this::listLabel);
        api.on("ComPosition/send_position", this::sendPosition);
    }

    /** A new show of the signed-in account, kept in "shows" like the seeded ones (the topic as "#title#"). */
    private JsonObject addShow(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        JsonObject show = new JsonObject();
        show.addProperty("uid", str(user, "id"));
        show.addProperty("keywords", "#" + req.get("title") + "#");
        show.addProperty("description", req.get("description"));
        show.addProperty("video_addr", req.get("show_addr"));
        show.addProperty("face_img", req.get("face_img"));
        show.addProperty("good", "0");
        api.store().insert("shows", show);
        show.addProperty("uniqu_sign", String.format("s%04d", Integer.parseInt(str(show, "id"))));
        return reply("200", "发布成功");
    }

    /** The labels of a kind (type "1" welfare, "2" skills) to pick from: id and name. */
    private JsonObject listLabel(StandInServer.Request req) {
        if (api.user(req) == null) {
            return api.signedOut(req);
        }
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject label : api.store().select("labels", l -> req.get("type").equals(str(l, "type")))) {
            data.add(Store.pick(label, "id", "name"));
        }
        return reply(data.isEmpty() ? "100" : "200", "", Store.array(data));
    }

    /**
     * A certified account's job post, kept in "positions" like the seeded ones: the label ids of welfare and
     * work_ask become their names.
     */
    private JsonObject sendPosition(StandInServer.Request req) {
        JsonObject user = api.user(req);
        if (user == null) {
            return api.signedOut(req);
        }
        if (!"3".equals(str(user, "type"))) {
            return reply("100", "认证后才可发布职位");
        }
        JsonObject position = new JsonObject();
        position.addProperty("uid", str(user, "id"));
        for (String f : new String[]{"title", "company", "city", "education", "trade", "functions", "min_age",
                "max_age", "min_salary", "max_salary", "video_addr", "face_img", "work_desc", "addr"}) {
            position.addProperty(f, req.get(f));
        }
        position.addProperty("reward_id", str(user, "id"));
        position.addProperty("updata_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        position.add("welfare", labelNames(req.get("welfare")));
        position.add("work_ask", labelNames(req.get("work_ask")));
        api.store().insert("positions", position);
        position.addProperty("uniqu_sign", String.format("p%04d", Integer.parseInt(str(position, "id"))));
        return reply("200", "发布成功");
    }

    /** Comma-separated label ids as [{"name": ...}]. */
    private JsonArray labelNames(String ids) {
        JsonArray names = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject label = api.store().first("labels", "id", id);
            if (label != null) {
                names.add(Store.pick(label, "name"));
            }
        }
        return names;
    }
}
