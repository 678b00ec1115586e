package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.JobVideoApi.list;
import static standin.JobVideoApi.newestFirst;
import static standin.JobVideoApi.page;
import static standin.JobVideoApi.reply;
import static standin.Store.str;

/**
 * The job-video API's actions for the Mine tab (profile, settings, resume, lists, certification, wallet).
 * <p>
 * Tables: users (balance, license), resumes (one per account, users.rid names it), educations and works (by rid),
 * applications (a resume sent to a position: uid, rid, position_id; "type" 1 untreated, 2 viewed at ck_time,
 * 3 invited with the hr_* fields or 4 not a match, at yq_time), money_log (wallet records: uid, type as
 * MineWalletIncome shows it, cash, other_id, opr_time), collects (uid, uniqu_sign of a position), cares (uid follows
 * other_id), praises (uid likes video_id), feedbacks.
 */
final class MineApi {

    /** Resume fields each save type ("1" video, "2" basics, "3" job intent) writes; the others are left as they are. */
    private static final String[][] RESUME_PARTS = {
            {"video_addr", "face_img"},
            {"sex", "age", "work_year", "province", "city", "addr", "phone", "email"},
            {"industry", "position", "exp_addr", "min_salary", "max_salary"}};

    /** edit_info's types "1".."5" and the account field each changes. */
    private static final String[] PROFILE_FIELDS = {"photo", "real_name", "sex", "company", "position"};

    private final JobVideoApi api;
    private final Store store;

    MineApi(JobVideoApi api) {
        this.api = api;
        this.store = api.store();
        signedIn("UserInfo/num_me", this::numMe);
        signedIn("UserInfo/edit_info", this::editInfo);
        signedIn("UserInfo/first_edit", this::firstEdit);
        signedIn("UserInfo/my_care", (req, user) -> people(req, "cares", "uid", user, "other_id"));
        signedIn("UserInfo/care_me", (req, user) -> people(req, "cares", "other_id", user, "uid"));
        signedIn("UserInfo/get_good", this::getGood);
        signedIn("UserInfo/my_collect", (req, user) -> positions(req, collected(user)));
        signedIn("Company/my_deliver", (req, user) -> positions(req, delivered(user)));
        signedIn("UserInfo/my_position", (req, user) -> positions(req, newestFirst(store.select("positions", p -> str(p, "uid").equals(str(user, "id"))))));
        signedIn("UserInfo/receive_resume", this::receiveResume);
        signedIn("UserInfo/edit_cert", this::editCert);
        signedIn("Company/temp_view", this::tempView);
        signedIn("ComPosition/mismatch", this::mismatch);
        signedIn("ComPosition/send_interview", this::sendInterview);
        signedIn("Pay/index", (req, user) -> reply("200", "", Store.pick(user, "balance")));
        signedIn("Pay/income", this::income);
        signedIn("Pay/withdrawals", this::withdrawals);
        signedIn("Resume/view_info", this::viewInfo);
        signedIn("Resume/view_back", (req, user) -> resumeList(req, user, "educations", "id", "school", "professional", "degree", "end_time"));
        signedIn("Resume/view_exp", (req, user) -> resumeList(req, user, "works", "id", "company", "position", "duty", "start_time", "end_time"));
        signedIn("Resume/add_resume", this::addResume);
        signedIn("Resume/edit_resume", this::editResume);
        signedIn("Resume/add_edu", (req, user) -> addToResume(req, user, "educations", "end_time", "school", "professional", "degree"));
        signedIn("Resume/add_work", (req, user) -> addToResume(req, user, "works", "start_time", "end_time", "company", "position", "duty"));
        signedIn("Resume/del_edu", (req, user) -> deleteFromResume(user, "educations", req.get("edu_id")));
        signedIn("Resume/del_work", (req, user) -> deleteFromResume(user, "works", req.get("job_id")));
        api.on("Config/feed_back", req -> api.keep(req, "feedbacks", "content", "photo"));
    }

    private interface UserAction {
        JsonObject run(StandInServer.Request req, JsonObject user);
    }

    /** An action for signed-in accounts only (else {@link JobVideoApi#signedOut}). */
    private void signedIn(String path, UserAction action) {
        api.on(path, req -> {
            JsonObject user = api.user(req);
            return user == null ? api.signedOut(req) : action.run(req, user);
        });
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private JsonObject account(String id) {
        return store.first("users", "id", id);
    }

    // ---- the Mine page and the profile

    private JsonObject numMe(StandInServer.Request req, JsonObject user) {
        String id = str(user, "id");
        JsonObject data = new JsonObject();
        data.addProperty("my_show", String.valueOf(store.select("shows", s -> str(s, "uid").equals(id)).size()));
        data.addProperty("my_care", String.valueOf(store.select("cares", c -> str(c, "uid").equals(id)).size()));
        data.addProperty("care_me", String.valueOf(store.select("cares", c -> str(c, "other_id").equals(id)).size()));
        data.addProperty("get_good", String.valueOf(praisesOf(user).size()));
        return reply("200", "", data);
    }

    private JsonObject editInfo(StandInServer.Request req, JsonObject user) {
        int type = req.get("type").isEmpty() ? 0 : Integer.parseInt(req.get("type"));
        if (type < 1 || type > PROFILE_FIELDS.length) {
            return reply("100", "参数错误");
        }
        user.addProperty(PROFILE_FIELDS[type - 1], req.get("value"));
        return reply("200", "修改成功");
    }

    /** The first profile after registration; the sex comes as its label (男/女). */
    private JsonObject firstEdit(StandInServer.Request req, JsonObject user) {
        for (String f : new String[]{"photo", "real_name", "company", "position"}) {
            user.addProperty(f, req.get(f));
        }
        user.addProperty("sex", "男".equals(req.get("sex")) ? "2" : "女".equals(req.get("sex")) ? "3" : "1");
        return reply("200", "提交成功");
    }

    /** Accounts of the cares rows whose {@code mine} field is the user, by their {@code other} field. */
    private JsonObject people(StandInServer.Request req, String table, String mine, JsonObject user, String other) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : page(newestFirst(store.select(table, c -> str(c, mine).equals(str(user, "id")))), req.get("page"))) {
            JsonObject person = account(str(row, other));
            JsonObject item = new JsonObject();
            item.addProperty("photo", person == null ? "" : str(person, "photo"));
            item.addProperty("name", person == null ? "" : str(person, "real_name"));
            rows.add(item);
        }
        return list(rows);
    }

    private List<JsonObject> praisesOf(JsonObject user) {
        return store.select("praises", p -> {
            JsonObject show = store.first("shows", "id", str(p, "video_id"));
            return show != null && str(show, "uid").equals(str(user, "id"));
        });
    }

    /** Likes of the user's shows: who liked (user) and the show (name). */
    private JsonObject getGood(StandInServer.Request req, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject praise : page(newestFirst(praisesOf(user)), req.get("page"))) {
            JsonObject fan = account(str(praise, "uid"));
            JsonObject item = new JsonObject();
            item.addProperty("photo", fan == null ? "" : str(fan, "photo"));
            item.addProperty("user", fan == null ? "" : str(fan, "real_name"));
            item.addProperty("name", str(store.first("shows", "id", str(praise, "video_id")), "keywords"));
            rows.add(item);
        }
        return list(rows);
    }

    private JsonObject editCert(StandInServer.Request req, JsonObject user) {
        user.addProperty("license", req.get("license"));
        user.addProperty("card", req.get("card"));
        user.addProperty("type", "2");
        return reply("200", "已提交审核");
    }

    // ---- job lists

    private List<JsonObject> collected(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst(store.select("collects", c -> str(c, "uid").equals(str(user, "id"))))) {
            JsonObject p = store.first("positions", "uniqu_sign", str(c, "uniqu_sign"));
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    private List<JsonObject> delivered(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : newestFirst(store.select("applications", a -> str(a, "uid").equals(str(user, "id"))))) {
            JsonObject p = store.first("positions", "id", str(a, "position_id"));
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    /** A page of positions as MineCollection rows, with the number of resumes each received. */
    private JsonObject positions(StandInServer.Request req, List<JsonObject> all) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : page(all, req.get("page"))) {
            JsonObject item = Store.pick(p, "id", "video_addr", "face_img", "title", "city", "education", "company",
                    "min_age", "max_age", "min_salary", "max_salary");
            item.addProperty("resume_num", String.valueOf(store.select("applications", a -> str(a, "position_id").equals(str(p, "id"))).size()));
            rows.add(item);
        }
        return list(rows);
    }

    // ---- received resumes and invitations

    private static String status(JsonObject application) {
        return str(application, "type").isEmpty() ? "1" : str(application, "type");
    }

    private JsonObject resumeOf(JsonObject application) {
        JsonObject resume = store.first("resumes", "id", str(application, "rid"));
        return resume != null ? resume : store.first("resumes", "uid", str(application, "uid"));
    }

    /** Resumes sent to the user's positions; type "5" all, else those of that state. */
    private JsonObject receiveResume(StandInServer.Request req, JsonObject user) {
        String type = req.get("type");
        List<JsonObject> received = store.select("applications", a -> {
            JsonObject p = store.first("positions", "id", str(a, "position_id"));
            return p != null && str(p, "uid").equals(str(user, "id")) && ("5".equals(type) || status(a).equals(type));
        });
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : page(newestFirst(received), req.get("page"))) {
            JsonObject resume = resumeOf(a);
            JsonObject item = resume == null ? new JsonObject()
                    : Store.pick(resume, "face_img", "city", "min_salary", "max_salary", "work_year");
            item.addProperty("title", resume == null ? "" : str(resume, "position"));
            item.addProperty("temp_id", str(a, "id"));
            item.addProperty("position_id", str(a, "position_id"));
            rows.add(item);
        }
        return list(rows);
    }

    /** An application sent to one of the user's positions, or null. */
    private JsonObject received(StandInServer.Request req, JsonObject user) {
        JsonObject a = store.first("applications", "id", req.get("temp_id"));
        JsonObject p = a == null ? null : store.first("positions", "id", str(a, "position_id"));
        return p != null && str(p, "uid").equals(str(user, "id")) ? a : null;
    }

    /** A received resume; opening an untreated one marks it viewed. */
    private JsonObject tempView(StandInServer.Request req, JsonObject user) {
        JsonObject a = received(req, user);
        JsonObject resume = a == null ? null : resumeOf(a);
        if (resume == null) {
            return reply("100", "简历不存在");
        }
        if ("1".equals(status(a))) {
            a.addProperty("type", "2");
            a.addProperty("ck_time", now("yyyy-MM-dd HH:mm"));
        }
        JsonObject sender = account(str(a, "uid"));
        JsonObject data = Store.pick(resume, "city", "phone", "email", "age", "work_year", "industry", "position", "exp_addr",
                "min_salary", "max_salary", "video_addr", "face_img");
        data.addProperty("uid", str(a, "uid"));
        data.addProperty("type", status(a));
        data.addProperty("real_name", sender == null ? "" : str(sender, "real_name"));
        data.addProperty("photo", sender == null ? "" : str(sender, "photo"));
        data.add("edu_back", Store.array(parts("educations", resume, "id", "school", "professional", "degree", "end_time")));
        data.add("work_exp", Store.array(parts("works", resume, "id", "company", "position", "duty", "start_time", "end_time")));
        return reply("200", "", data);
    }

    private JsonObject mismatch(StandInServer.Request req, JsonObject user) {
        JsonObject a = received(req, user);
        if (a == null) {
            return reply("100", "简历不存在");
        }
        a.addProperty("type", "4");
        a.addProperty("yq_time", now("yyyy-MM-dd HH:mm"));
        return reply("200", "");
    }

    /** Inviting with coins: the money moves from the recruiter's wallet to the sender of the resume. */
    private JsonObject sendInterview(StandInServer.Request req, JsonObject user) {
        JsonObject a = received(req, user);
        if (a == null) {
            return reply("100", "简历不存在");
        }
        BigDecimal money = new BigDecimal(req.get("money"));
        JsonObject sender = account(str(a, "uid"));
        if (sender == null || !move(user, money.negate(), "9", str(sender, "id"))) {
            return reply("100", "余额不足");
        }
        move(sender, money, "10", str(user, "id"));
        a.addProperty("type", "3");
        a.addProperty("yq_time", now("yyyy-MM-dd HH:mm"));
        for (String f : new String[]{"hr_name", "hr_phone", "hr_time", "hr_addr"}) {
            a.addProperty(f, req.get(f));
        }
        return reply("200", "邀请成功");
    }

    // ---- wallet

    /** Changes a balance by amount and records it; false (and nothing changed) when the balance would go below 0. */
    private boolean move(JsonObject user, BigDecimal amount, String type, String otherId) {
        BigDecimal balance = new BigDecimal(str(user, "balance").isEmpty() ? "0" : str(user, "balance")).add(amount);
        if (balance.signum() < 0) {
            return false;
        }
        user.addProperty("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject record = new JsonObject();
        record.addProperty("uid", str(user, "id"));
        record.addProperty("type", type);
        record.addProperty("cash", amount.abs().setScale(2, RoundingMode.HALF_UP).toPlainString());
        record.addProperty("other_id", otherId);
        record.addProperty("opr_time", now("yyyy-MM-dd HH:mm:ss"));
        store.insert("money_log", record);
        return true;
    }

    private JsonObject income(StandInServer.Request req, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : page(newestFirst(store.select("money_log", m -> str(m, "uid").equals(str(user, "id")))), req.get("page"))) {
            rows.add(Store.pick(r, "type", "cash", "opr_time"));
        }
        return list(rows);
    }

    private JsonObject withdrawals(StandInServer.Request req, JsonObject user) {
        BigDecimal money;
        try {
            money = new BigDecimal(req.get("money"));
        } catch (NumberFormatException e) {
            return reply("100", "请输入提现金额");
        }
        if (money.signum() <= 0) {
            return reply("100", "请输入提现金额");
        }
        return move(user, money.negate(), "2", "") ? reply("200", "提现申请已提交") : reply("100", "余额不足");
    }

    // ---- resume

    /** The user's own resume named by rid, or null. */
    private JsonObject ownResume(StandInServer.Request req, JsonObject user) {
        JsonObject resume = store.first("resumes", "id", req.get("rid"));
        return resume != null && str(resume, "uid").equals(str(user, "id")) ? resume : null;
    }

    private JsonObject viewInfo(StandInServer.Request req, JsonObject user) {
        JsonObject resume = ownResume(req, user);
        if (resume == null) {
            return reply("100", "暂无简历");
        }
        return reply("200", "", Store.pick(resume, "id", "city", "phone", "email", "work_year", "industry", "position",
                "exp_addr", "min_salary", "max_salary", "video_addr", "face_img"));
    }

    private List<JsonObject> parts(String table, JsonObject resume, String... fields) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.select(table, r -> str(r, "rid").equals(str(resume, "id")))) {
            rows.add(Store.pick(row, fields));
        }
        return rows;
    }

    private JsonObject resumeList(StandInServer.Request req, JsonObject user, String table, String... fields) {
        JsonObject resume = ownResume(req, user);
        return list(resume == null ? new ArrayList<>() : parts(table, resume, fields));
    }

    /** Copies the fields of the save type from the request into the resume. */
    private static boolean save(StandInServer.Request req, JsonObject resume) {
        int type = req.get("type").isEmpty() ? 0 : Integer.parseInt(req.get("type"));
        if (type < 1 || type > RESUME_PARTS.length) {
            return false;
        }
        for (String f : RESUME_PARTS[type - 1]) {
            resume.addProperty(f, req.get(f));
        }
        return true;
    }

    private JsonObject addResume(StandInServer.Request req, JsonObject user) {
        JsonObject resume = new JsonObject();
        resume.addProperty("uid", str(user, "id"));
        for (String[] part : RESUME_PARTS) {
            for (String f : part) {
                resume.addProperty(f, "");
            }
        }
        if (!save(req, resume)) {
            return reply("100", "参数错误");
        }
        store.insert("resumes", resume);
        user.addProperty("rid", str(resume, "id"));
        keepAccountFields(req, user);
        JsonObject data = new JsonObject();
        data.addProperty("rid", str(resume, "id"));
        return reply("200", "", data);
    }

    private JsonObject editResume(StandInServer.Request req, JsonObject user) {
        JsonObject resume = ownResume(req, user);
        if (resume == null || !save(req, resume)) {
            return reply("100", "简历不存在");
        }
        keepAccountFields(req, user);
        JsonObject data = new JsonObject();
        data.addProperty("rid", str(resume, "id"));
        return reply("200", "", data);
    }

    /** The basics also are the account's age and e-mail (what sign-in answers). */
    private static void keepAccountFields(StandInServer.Request req, JsonObject user) {
        if ("2".equals(req.get("type"))) {
            user.addProperty("age", req.get("age"));
            user.addProperty("email", req.get("email"));
        }
    }

    private JsonObject addToResume(StandInServer.Request req, JsonObject user, String table, String... fields) {
        JsonObject resume = ownResume(req, user);
        if (resume == null) {
            return reply("100", "请先填写简历");
        }
        JsonObject row = new JsonObject();
        row.addProperty("rid", str(resume, "id"));
        for (String f : fields) {
            row.addProperty(f, req.get(f));
        }
        store.insert(table, row);
        return reply("200", "添加成功");
    }

    /** Deletes an entry of one of the user's resumes. */
    private JsonObject deleteFromResume(JsonObject user, String table, String id) {
        return store.delete(table, r -> {
            JsonObject resume = store.first("resumes", "id", str(r, "rid"));
            return str(r, "id").equals(id) && resume != null && str(resume, "uid").equals(str(user, "id"));
        }) ? reply("200", "删除成功") : reply("100", "没有这条记录");
    }
}
