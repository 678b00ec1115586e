package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvavia.utils.RSA;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

import static standin.Store.str;

/**
 * Stand-in for the job-video app's API server: POST /Mobile.php/&lt;Controller&gt;/&lt;action&gt; with form fields,
 * each request signed (keyString = the RSA-encrypted signature of all its fields, checked here with the server's
 * private key), replies {"code", "mess", "data"} as the app's entities parse them. Codes: "200" done, "100" nothing
 * (or no more), "116" no token (signed out), "112" the token is no longer a signed-in account.
 */
public final class JobVideoApi {

    static final String PREFIX = "/Mobile.php/";

    /** The private half of the key pair whose public half the app keeps in com.lanvavia.utils.RSA. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAPjqOhS2tPzRGImwRbJaFFbgbTJ0JiFbq/KQryeKGlO/i8ayRN723Df7//6y5+z3yiSZ242MrqH9t8yIu3etQZORfqciTIxfBSI3cr7vl0WzPqpJvuOVifxEMeJ+JnBm81pD2/quVHiRwrr/bJth+uijU8mUss/EVPVBVGrAhCVxAgMBAAECgYEAknFTPG6FqpvmANO5HYYLo1UkSWO2Lzf8wJfIxM1mUdFGjd7B0B+STkmvQYzGEE90GPaAChYzg9B+exISoQVIpz0RqjHyCJPpQbM8IKqa/D5Iqz5Z3cOsaTZ5Kwh+wnVWe+hKV4ayGlN3Lh0Hg2eb7tooH++m22XRNfkULQGr/JUCQQD85MI0+V9KCYzXHcEFpxoVI2w6HzVQbRaYVCkXRw0q39fhNpyIoeHyGDFXliNRcMMgFpw6nwa3qZg7kTDE2SFnAkEA+/j1B81CmCkt/uXu6QfmqhWugE1lejHWxeWrGkEAjrZJ8Ahsip7sBinpv31/HW5saKrynsIDPz7GgK3XDHCDZwJBAOzNbAjcpVyXerkH1HFtml/GzpXSGUMZEvpKfDuevXazKdtqHsNWClN+Ud246ZNd6miGo33E4S5jcPf+KVN6GesCQD0BInn4FSZ32d3712Lt+ce2JiCEHIyAIoqZN1rM4BCtS6tkrrrFDUnUvfYRsUPz5yVUNhd/y391eGPRMt6dIwMCQDLuBJdL2APCLVqldlacfnQ5IRMtkIRiIz69/4B/BBYYAyykaK6Jz+IPEciHMHDjLHjIRrVKJ+D13lRPdX1YVqs=";

    /** Rows a page of a list holds. */
    static final int PAGE_SIZE = 6;

    /** One action of the API: the reply to a signed request. */
    public interface Action {
        JsonObject run(StandInServer.Request req);
    }

    private final Store store;
    private final Map<String, Action> actions = new HashMap<>();

    JobVideoApi(Store store) {
        this.store = store;
        on("Public/login", this::login);
        on("AppUpdate/app_version", this::appVersion);
        on("First/index", this::firstIndex);
        on("Public/uploadImg", req -> upload(req, "img", "Uploads/img/"));
        on("Public/uploadVideo", req -> upload(req, "video", "Uploads/video/"));
        on("UserInfo/index_cert", this::indexCert);
        on("Share/send_mail", req -> keep(req, "mails", "to", "subject", "body", "copy"));
        on("AlipayIos/getAlipaySign", req -> order(req, "alipay"));
        on("WxAndroid/getPrepayId", req -> order(req, "wechat"));
        // the screens' own actions, by part of the app
        new VpinTabApi(this);
        new ShowApi(this);
        new MessageApi(this);
        new MineApi(this);
        new ShootApi(this);
    }

    /** Registers an action under its "Controller/action" path. */
    public void on(String path, Action action) {
        actions.put(path, action);
    }

    public Store store() {
        return store;
    }

    String handle(StandInServer.Request req) {
        Action action = actions.get(req.path.substring(PREFIX.length()));
        if (action == null) {
            return reply("404", "没有这个接口").toString();
        }
        if (!signed(req)) {
            return reply("400", "签名错误").toString();
        }
        return action.run(req).toString();
    }

    /** keyString must decrypt to the signature of every other field. */
    private boolean signed(StandInServer.Request req) {
        SortedMap<Object, Object> fields = new TreeMap<>(req.form);
        fields.remove("keyString");
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String sign = new String(cipher.doFinal(Base64.getDecoder().decode(req.get("keyString"))), StandardCharsets.UTF_8);
            return sign.equals(RSA.createSign("UTF-8", fields));
        } catch (Exception e) {
            return false;
        }
    }

    static JsonObject reply(String code, String mess) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("mess", mess);
        return o;
    }

    static JsonObject reply(String code, String mess, JsonElement data) {
        JsonObject o = reply(code, mess);
        o.add("data", data);
        return o;
    }

    /** The signed-in account the request's token names, or null. */
    JsonObject user(StandInServer.Request req) {
        return req.get("token").isEmpty() ? null : store.first("users", "token", req.get("token"));
    }

    /** The answer when {@link #user} finds no account: "116" without a token (signed out), "112" for a stale one. */
    JsonObject signedOut(StandInServer.Request req) {
        return req.get("token").isEmpty() ? reply("116", "请先登录") : reply("112", "账号已在别处登录");
    }

    /** Rows of a page (pages count from 1; page 0 is the first page too). */
    static List<JsonObject> page(List<JsonObject> rows, String page) {
        int p = Math.max(1, page.isEmpty() ? 1 : Integer.parseInt(page));
        int from = (p - 1) * PAGE_SIZE;
        return from >= rows.size() ? Collections.<JsonObject>emptyList() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** A page of rows: "200" with them, or "100" and an empty list past the end. */
    static JsonObject list(List<JsonObject> rows) {
        return rows.isEmpty() ? reply("100", "没有更多了", new JsonArray()) : reply("200", "", Store.array(rows));
    }

    /** Newest first. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> Integer.parseInt(str(b, "id")) - Integer.parseInt(str(a, "id")));
        return out;
    }

    private JsonObject login(StandInServer.Request req) {
        JsonObject user = store.first("users", "phone", req.get("phone"));
        if (user == null || !str(user, "password").equals(req.get("password"))) {
            return reply("100", "手机号或密码错误");
        }
        // a new sign-in ends the one before (the app answers "112" with its "signed in elsewhere" dialog)
        user.addProperty("token", UUID.randomUUID().toString());
        return reply("200", "登录成功", Store.pick(user, "token", "id", "rid", "phone", "real_name", "photo", "sex",
                "company", "position", "type", "email", "age", "score"));
    }

    private JsonObject appVersion(StandInServer.Request req) {
        return reply("200", "", Store.pick(store.settings().getAsJsonObject("app_version"), "version", "lastforce", "updateurl"));
    }

    /** The job grid: published positions, newest first, a page at a time; is_td "2" where uid has applied. */
    private JsonObject firstIndex(StandInServer.Request req) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject row : page(newestFirst(store.table("positions")), req.get("page"))) {
            JsonObject item = Store.pick(row, "id", "video_addr", "company", "face_img", "title", "city", "education",
                    "min_age", "max_age", "min_salary", "max_salary");
            String positionId = str(row, "id");
            boolean applied = !store.select("applications", a -> positionId.equals(str(a, "position_id"))
                    && req.get("uid").equals(str(a, "uid"))).isEmpty();
            item.addProperty("is_td", applied ? "2" : "1");
            data.add(item);
        }
        return list(data);
    }

    /** Keeps an uploaded file (form field {@code field}) and answers its path, which the app puts behind its host. */
    private JsonObject upload(StandInServer.Request req, String field, String folder) {
        byte[] content = req.files.get(field);
        if (content == null) {
            return reply("100", "没有文件");
        }
        String name = req.fileNames.get(field);
        String path = folder + (store.table("files").size() + 1) + name.substring(Math.max(0, name.lastIndexOf('.')));
        store.putFile(path, content);
        JsonObject file = new JsonObject();
        file.addProperty("url", path);
        store.insert("files", file.deepCopy());
        return reply("200", "上传成功", file);
    }

    /** Certification: "100" while the profile lacks a company or position, else the account's type. */
    private JsonObject indexCert(StandInServer.Request req) {
        JsonObject user = user(req);
        if (user == null) {
            return signedOut(req);
        }
        if (str(user, "company").isEmpty() || str(user, "position").isEmpty()) {
            return reply("100", "请完善个人信息");
        }
        return reply("200", "", Store.pick(user, "type", "company", "position", "license"));
    }

    /** Keeps a signed-in account's request (its uid and the given fields) in a table: mails, reports, ... */
    JsonObject keep(StandInServer.Request req, String table, String... fields) {
        JsonObject user = user(req);
        if (user == null) {
            return signedOut(req);
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(user, "id"));
        for (String f : fields) {
            row.addProperty(f, req.get(f));
        }
        store.insert(table, row);
        return reply("200", "");
    }

    /**
     * A payment order for Alipay or WeChat: kept unpaid (the billing stand-ins never pay), answered with what the
     * app hands to the payment SDK.
     */
    private JsonObject order(StandInServer.Request req, String channel) {
        JsonObject user = user(req);
        if (user == null) {
            return signedOut(req);
        }
        JsonObject order = new JsonObject();
        order.addProperty("channel", channel);
        order.addProperty("uid", str(user, "id"));
        for (String f : new String[]{"attach", "other_id", "ext_id", "totalFee", "temp_id"}) {
            order.addProperty(f, req.get(f));
        }
        order.addProperty("status", "unpaid");
        store.insert("orders", order);
        String tradeNo = "VP" + str(order, "id");
        JsonObject data = new JsonObject();
        if ("alipay".equals(channel)) {
            data.addProperty("sign_str", "out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + req.get("totalFee") + "\"&subject=\"vpin\"");
        } else {
            JsonObject prepay = new JsonObject();
            prepay.addProperty("0", "wx" + tradeNo);
            JsonObject nonce = new JsonObject();
            nonce.addProperty("0", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("partnerid", "10000001");
            data.add("prepayid", prepay);
            data.addProperty("package", "Sign=WXPay");
            data.add("noncestr", nonce);
            data.addProperty("timestamp", System.currentTimeMillis() / 1000);
            data.addProperty("sign", tradeNo);
            data.addProperty("outtradeno", tradeNo);
        }
        return reply("200", "", data);
    }
}
