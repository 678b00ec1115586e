package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvavia.OpenCrypter;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static standin.JobVideoApi.newestFirst;
import static standin.Store.str;

/**
 * Stand-in for the vpins server: POST https://&lt;host&gt;/vpin/&lt;name&gt;.php with one form field, the hex of a JSON
 * array of strings encrypted with the app's cipher ({@link OpenCrypter}): user name and password first (checked on
 * every call), a random string last. The reply is a plain status word the screen checks ("denied", "No messages",
 * "noload", ...) or the hex of the encrypted JSON array of rows. Lists page by the page (from 1) and limit the app
 * sends, and answer the list's end marker past the last row. The sign-in check (android_user.php) takes plain
 * username and passwd fields. Data: the store's vpins_* tables, seeded from stubs/seed/vpins.json.
 */
public final class VpinsApi {

    static final String PREFIX = "/vpin/";

    /** The decrypted fields of a request and the account they name (null: wrong user or password). */
    public static final class Call {
        public final List<String> fields;
        public final JsonObject account;

        Call(List<String> fields, JsonObject account) {
            this.fields = fields;
            this.account = account;
        }

        /** The i-th field ("" when absent). */
        public String get(int i) {
            return i < fields.size() ? fields.get(i) : "";
        }

        public String user() {
            return str(account, "username");
        }
    }

    /** One action: its reply to an encrypted request. */
    public interface Action {
        String run(Call call);
    }

    private final Store store;
    private final Map<String, String> fieldNames = new HashMap<>();
    private final Map<String, Action> actions = new HashMap<>();

    VpinsApi(Store store) {
        this.store = store;
        on("androidinbox_re.php", "vpindat", call -> inbox(call, null));
        on("androidinbox_re_user.php", "vpindat", call -> inbox(call, call.get(4)));
        on("androidinbox_del.php", "vpindat", this::inboxDelete);
        on("androidoutbox_re.php", "vpindat", call -> outbox(call, null));
        on("androidoutbox_re_user.php", "vpindat", call -> outbox(call, call.get(4)));
        on("androidoutbox_del.php", "vpindat", this::outboxDelete);
        on("android_contacts.php", "vpindat", this::contacts);
        on("androidmess_simp.php", "vpindat", this::newMessage);
        on("androidmess.php", "vpindat", this::message);
        on("android_report.php", "encreport", this::report);
        on("android_blockedu.php", "vpindat", this::hiddenUsers);
        on("android_unhidevpins.php", "vhidedat", this::unhide);
        new VpinsNearApi(this);
    }

    /** Registers an action under its file name and the form field its request comes in. */
    public void on(String name, String field, Action action) {
        fieldNames.put(name, field);
        actions.put(name, action);
    }

    public Store store() {
        return store;
    }

    String handle(StandInServer.Request req) {
        String name = req.path.substring(PREFIX.length());
        if (name.equals("android_user.php")) {
            return account(req.get("username"), req.get("passwd")) != null ? "ok" : "denied";
        }
        Action action = actions.get(name);
        if (action == null) {
            return "error";
        }
        List<String> fields = decrypt(req.get(fieldNames.get(name)));
        if (fields == null) {
            return "error";
        }
        return action.run(new Call(fields, account(fields.isEmpty() ? "" : fields.get(0), fields.size() < 2 ? "" : fields.get(1))));
    }

    private JsonObject account(String user, String passwd) {
        JsonObject account = store.first("vpins_accounts", "username", user);
        return account != null && str(account, "passwd").equals(passwd) ? account : null;
    }

    /** The fields of a request: hex, then the shared cipher, then a JSON array (nulls as ""); null when unreadable. */
    static List<String> decrypt(String hex) {
        try {
            JsonArray array = JsonParser.parseString(new String(new OpenCrypter().decrypt(hex), StandardCharsets.UTF_8)).getAsJsonArray();
            List<String> fields = new ArrayList<>();
            for (JsonElement e : array) {
                fields.add(e.isJsonNull() ? "" : e.getAsString());
            }
            return fields;
        } catch (Exception e) {
            return null;
        }
    }

    /** Rows as the app reads them: the hex of the encrypted JSON array. */
    static String encrypt(List<JsonObject> rows) {
        try {
            return OpenCrypter.bytesToHex(new OpenCrypter().encrypt(Store.array(rows).toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a page: pages count from 1, of {@code limit} rows. */
    static List<JsonObject> page(List<JsonObject> rows, String page, String limit) {
        int size = Integer.parseInt(limit);
        int from = (Integer.parseInt(page) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /**
     * Messages to the user, from everyone or from one user ([user, passwd, page, limit, (from,) nonce]); the first
     * page's refusal differs.
     */
    private String inbox(Call call, String from) {
        if (call.account == null) {
            return call.get(2).equals("1") ? "Access denied" : "denied";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : page(newestFirst(store.select("vpins_messages", m -> call.user().equals(str(m, "to"))
                && (from == null || from.equals(str(m, "from"))) && !"true".equals(str(m, "to_deleted")))), call.get(2), call.get(3))) {
            JsonObject row = Store.pick(m, "id", "vipinid", "replied", "rep_text", "rep_date");
            row.addProperty("username", str(m, "from"));
            row.addProperty("mess_text", str(m, "text"));
            row.addProperty("mess_date", str(m, "date"));
            rows.add(row);
        }
        return rows.isEmpty() ? "No messages" : encrypt(rows);
    }

    /** Messages the user sent, all or to one user ([user, passwd, page, limit, (to,) nonce]). */
    private String outbox(Call call, String to) {
        if (call.account == null) {
            return call.get(2).equals("1") ? "Access denied" : "denied";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : page(newestFirst(store.select("vpins_messages", m -> call.user().equals(str(m, "from"))
                && (to == null || to.equals(str(m, "to"))) && !"true".equals(str(m, "from_deleted")))), call.get(2), call.get(3))) {
            JsonObject row = Store.pick(m, "id", "to");
            row.addProperty("mess_text", str(m, "text"));
            row.addProperty("mess_date", str(m, "date"));
            rows.add(row);
        }
        return rows.isEmpty() ? "No messages" : encrypt(rows);
    }

    /** [user, passwd, message id, nonce]: a received message leaves the user's inbox. */
    private String inboxDelete(Call call) {
        return deleteFor(call, "to", "to_deleted");
    }

    /** [user, passwd, message id, nonce]: a sent message leaves the user's outbox. */
    private String outboxDelete(Call call) {
        return deleteFor(call, "from", "from_deleted");
    }

    private String deleteFor(Call call, String side, String flag) {
        if (call.account == null) {
            return "denied";
        }
        JsonObject m = store.first("vpins_messages", "id", call.get(2));
        if (m == null || !call.user().equals(str(m, side))) {
            return "failed";
        }
        m.addProperty(flag, "true");
        return "ok";
    }

    /** The users the user has exchanged messages with. */
    private String contacts(Call call) {
        if (call.account == null) {
            return "denied";
        }
        TreeSet<String> names = new TreeSet<>();
        for (JsonObject m : store.table("vpins_messages")) {
            if (call.user().equals(str(m, "from"))) {
                names.add(str(m, "to"));
            } else if (call.user().equals(str(m, "to"))) {
                names.add(str(m, "from"));
            }
        }
        names.remove(call.user());
        List<JsonObject> rows = new ArrayList<>();
        for (String name : names) {
            JsonObject row = new JsonObject();
            row.addProperty("contact", name);
            rows.add(row);
        }
        return rows.isEmpty() ? "No contacts" : encrypt(rows);
    }

    /** A new message ([user, passwd, text, recipient, nonce]). */
    private String newMessage(Call call) {
        if (call.account == null) {
            return "denied";
        }
        if (store.first("vpins_accounts", "username", call.get(3)) == null) {
            return "Recipient unavailable";
        }
        keepMessage(call.user(), call.get(3), call.get(2), "-1");
        return "sent";
    }

    /**
     * A message about a vpin or a reply ([user, passwd, message id ("-1": new), vpin id, text, recipient, nonce]):
     * a reply marks the message it answers as replied, with its text and date.
     */
    private String message(Call call) {
        if (call.account == null) {
            return "denied";
        }
        if (store.first("vpins_accounts", "username", call.get(5)) == null) {
            return "error";
        }
        if (!call.get(2).equals("-1")) {
            JsonObject answered = store.first("vpins_messages", "id", call.get(2));
            if (answered == null || !call.user().equals(str(answered, "to"))) {
                return "error";
            }
            answered.addProperty("replied", "true");
            answered.addProperty("rep_text", call.get(4));
            answered.addProperty("rep_date", today());
        }
        keepMessage(call.user(), call.get(5), call.get(4), call.get(3));
        return "sent";
    }

    private void keepMessage(String from, String to, String text, String vipinid) {
        JsonObject m = new JsonObject();
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("text", text);
        m.addProperty("date", today());
        m.addProperty("vipinid", vipinid);
        store.insert("vpins_messages", m);
    }

    /** A report on a vpin ([user, passwd, vpin id, text, nonce]). */
    private String report(Call call) {
        if (call.account == null) {
            return "denied";
        }
        if (store.first("vpins_vpins", "id", call.get(2)) == null) {
            return "failed";
        }
        JsonObject r = new JsonObject();
        r.addProperty("by", call.user());
        r.addProperty("vpinid", call.get(2));
        r.addProperty("text", call.get(3));
        r.addProperty("date", today());
        store.insert("vpins_reports", r);
        return "ok";
    }

    /** The users whose vpins the user hides ([user, passwd, page, limit, nonce]). */
    private String hiddenUsers(Call call) {
        if (call.account == null) {
            return "denied";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : page(store.select("vpins_hidden", h -> call.user().equals(str(h, "by"))), call.get(2), call.get(3))) {
            rows.add(Store.pick(h, "username"));
        }
        return rows.isEmpty() ? "noload" : encrypt(rows);
    }

    /** The user shows an author's vpins again ([user, passwd, author, nonce]). */
    private String unhide(Call call) {
        if (call.account == null) {
            return "denied";
        }
        String author = call.get(2);
        return store.delete("vpins_hidden", h -> call.user().equals(str(h, "by")) && author.equals(str(h, "username"))) ? "ok" : "failed";
    }
}
