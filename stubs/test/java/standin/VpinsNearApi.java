package standin;

import com.google.gson.JsonObject;
import com.lanvavia.Mcode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static standin.Store.str;
import static standin.VpinsApi.encrypt;
import static standin.JobVideoApi.newestFirst;
import static standin.VpinsApi.page;

/**
 * Stand-in for the vpins server's vpin actions (part of {@link VpinsApi}): the vpins near a place (within
 * {@link #NEAR_KM} km), of one author, starred, hidden or found by a search, newest first; stars, hiding an
 * author's vpins or one's own from a user, deleting one's vpin, and the replies to a vpin. A place comes as lat, lng
 * and its location code ({@link Mcode#vcodeoff}), which must match them. Rows carry what the viewer did to each vpin:
 * starred, replied (a message sent about it, with its text and date), flagged (a report, with its text).
 * Tables: vpins_vpins, vpins_stars, vpins_hidden (by hides username's vpins), vpins_hidden_from (by hides own vpins
 * from username), vpins_messages, vpins_reports.
 */
final class VpinsNearApi {

    static final double NEAR_KM = 2;
    /** What the vpin search rows show in their "same tag" panel: note and date of each, one after the other. */
    static final String STAG_SEPARATOR = "xCL&#S@2";

    private final Store store;

    VpinsNearApi(VpinsApi api) {
        store = api.store();
        // [user, passwd, vpin id, lat, lng, tag, page, limit, code, nonce]
        api.on("androidnearby1.php", "vpindat", call -> nearby(call, "No nearby vpins", v -> !hidden(call, v)));
        api.on("androidnearby1_hidden.php", "vpindat", call -> nearby(call, "No nearby vpins", v -> hidden(call, v)));
        // [user, passwd, vpin id, lat, lng, tag, page, limit, code, username, nonce]
        api.on("androidnearby1user_re.php", "vpindat",
                call -> nearby(call, "No nearby vpins", v -> call.get(9).equals(str(v, "username"))));
        api.on("androidnearby1user_star.php", "vpindat",
                call -> nearby(call, "No nearby starred vpins", v -> starred(call.user(), str(v, "id"))));
        api.on("androidnearbysearch_re_hide.php", "vpindat", this::nearSearch);
        api.on("androidvpinsearch_comp.php", "vpindat", this::search);
        api.on("android_vpindel.php", "vdeldat", this::delete);
        api.on("android_star.php", "encstar", this::star);
        api.on("android_hidevpins.php", "vhidedat", call -> hide(call, "vpins_hidden"));
        api.on("android_hidevpinsFU.php", "vhidedat", call -> hide(call, "vpins_hidden_from"));
        api.on("androidvpinreps.php", "vpindat", this::replies);
    }

    /** A page of the vpins near the request's place that pass the filter; the first page's end marker differs. */
    private String nearby(VpinsApi.Call call, String none, Predicate<JsonObject> filter) {
        if (call.account == null) {
            return "denied";
        }
        if (!Mcode.vcodeoff(call.get(3), call.get(4)).equals(call.get(8))) {
            return "error";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : page(near(call, call.get(3), call.get(4), filter), call.get(6), call.get(7))) {
            rows.add(row(call.user(), v));
        }
        return !rows.isEmpty() ? encrypt(rows) : call.get(6).equals("1") ? none : "noload";
    }

    /** [user, passwd, vpin id, lat, lng, query, code, nonce]: the vpins near the place whose note or tag holds the query. */
    private String nearSearch(VpinsApi.Call call) {
        if (call.account == null) {
            return "Access denied";
        }
        if (!Mcode.vcodeoff(call.get(3), call.get(4)).equals(call.get(6))) {
            return "error";
        }
        List<JsonObject> near = near(call, call.get(3), call.get(4), v -> !hidden(call, v));
        if (near.isEmpty()) {
            return "No nearby vpins";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : near) {
            if (holds(v, call.get(5))) {
                rows.add(row(call.user(), v));
            }
        }
        return rows.isEmpty() ? "No results" : encrypt(rows);
    }

    /** [user, passwd, query, nonce]: the user's own vpins whose note or tag holds the query, as the search rows show them. */
    private String search(VpinsApi.Call call) {
        if (call.account == null) {
            return "denied";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : newestFirst(store.select("vpins_vpins", v -> call.user().equals(str(v, "username")) && holds(v, call.get(2))))) {
            JsonObject row = Store.pick(v, "id", "pnote", "dates", "tag", "lat", "lng");
            StringBuilder stag = new StringBuilder();
            for (JsonObject same : newestFirst(store.select("vpins_vpins", o -> call.user().equals(str(o, "username"))
                    && str(o, "tag").equals(str(v, "tag")) && !str(o, "id").equals(str(v, "id"))))) {
                stag.append(stag.length() > 0 ? STAG_SEPARATOR : "").append(str(same, "pnote")).append(STAG_SEPARATOR).append(str(same, "dates"));
            }
            row.addProperty("stag", stag.toString());
            row.addProperty("gcolor", "");
            row.addProperty("viewed", "false");
            row.addProperty("isreplied", String.valueOf(!replies(v).isEmpty()));
            rows.add(row);
        }
        return rows.isEmpty() ? "No results" : encrypt(rows);
    }

    /** [user, passwd, vpin id, nonce]: the user's own vpin goes; any failure (also a wrong password) is "error". */
    private String delete(VpinsApi.Call call) {
        if (call.account == null) {
            return "error";
        }
        String id = call.get(2);
        return store.delete("vpins_vpins", v -> id.equals(str(v, "id")) && call.user().equals(str(v, "username"))) ? "ok" : "error";
    }

    /** [user, passwd, vpin id, "" (star) or "x" (unstar), lat, lng, tag, note, nonce]. */
    private String star(VpinsApi.Call call) {
        if (call.account == null) {
            return "denied";
        }
        String id = call.get(2);
        if (store.first("vpins_vpins", "id", id) == null) {
            return "failed";
        }
        if (call.get(3).equals("x")) {
            store.delete("vpins_stars", s -> call.user().equals(str(s, "by")) && id.equals(str(s, "vpinid")));
        } else if (!starred(call.user(), id)) {
            JsonObject star = new JsonObject();
            star.addProperty("by", call.user());
            star.addProperty("vpinid", id);
            store.insert("vpins_stars", star);
        }
        return "ok";
    }

    /** [user, passwd, user name, nonce]: the user hides that user's vpins, or hides own vpins from that user. */
    private String hide(VpinsApi.Call call, String table) {
        if (call.account == null) {
            return "denied";
        }
        String other = call.get(2);
        if (store.first("vpins_accounts", "username", other) == null || other.equals(call.user())) {
            return "failed";
        }
        if (store.select(table, h -> call.user().equals(str(h, "by")) && other.equals(str(h, "username"))).isEmpty()) {
            JsonObject h = new JsonObject();
            h.addProperty("by", call.user());
            h.addProperty("username", other);
            store.insert(table, h);
        }
        return "ok";
    }

    /** [user, passwd, vpin id, nonce]: the messages others sent to the user about one of the user's vpins. */
    private String replies(VpinsApi.Call call) {
        if (call.account == null) {
            return "denied";
        }
        JsonObject v = store.first("vpins_vpins", "id", call.get(2));
        if (v == null || !call.user().equals(str(v, "username"))) {
            return "No replies";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : replies(v)) {
            JsonObject row = Store.pick(m, "id");
            row.addProperty("username", str(m, "from"));
            row.addProperty("mess_text", str(m, "text"));
            row.addProperty("mess_date", str(m, "date"));
            rows.add(row);
        }
        return rows.isEmpty() ? "No replies" : encrypt(rows);
    }

    private List<JsonObject> replies(JsonObject v) {
        return newestFirst(store.select("vpins_messages", m -> str(v, "id").equals(str(m, "vipinid"))
                && str(v, "username").equals(str(m, "to")) && !str(m, "from").equals(str(m, "to"))));
    }

    /** The vpins near a place that pass the filter, newest first; an author who hides own vpins from the user is left out. */
    private List<JsonObject> near(VpinsApi.Call call, String lat, String lng, Predicate<JsonObject> filter) {
        double la;
        double ln;
        try {
            la = Double.parseDouble(lat);
            ln = Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
        return newestFirst(store.select("vpins_vpins", v -> km(la, ln, Double.parseDouble(str(v, "lat")), Double.parseDouble(str(v, "lng"))) <= NEAR_KM
                && store.select("vpins_hidden_from", h -> str(v, "username").equals(str(h, "by")) && call.user().equals(str(h, "username"))).isEmpty()
                && filter.test(v)));
    }

    /** The vpin's author is one whose vpins the user hides. */
    private boolean hidden(VpinsApi.Call call, JsonObject v) {
        return !store.select("vpins_hidden", h -> call.user().equals(str(h, "by")) && str(v, "username").equals(str(h, "username"))).isEmpty();
    }

    private boolean starred(String user, String id) {
        return !store.select("vpins_stars", s -> user.equals(str(s, "by")) && id.equals(str(s, "vpinid"))).isEmpty();
    }

    private static boolean holds(JsonObject v, String query) {
        String q = query.toLowerCase(Locale.ROOT);
        return str(v, "pnote").toLowerCase(Locale.ROOT).contains(q) || str(v, "tag").toLowerCase(Locale.ROOT).contains(q);
    }

    /** A vpin as the nearby lists show it to the user. */
    private JsonObject row(String user, JsonObject v) {
        String id = str(v, "id");
        JsonObject row = Store.pick(v, "id", "pnote", "dates", "username");
        row.addProperty("starred", String.valueOf(starred(user, id)));
        List<JsonObject> sent = newestFirst(store.select("vpins_messages", m -> user.equals(str(m, "from")) && id.equals(str(m, "vipinid"))));
        row.addProperty("replied", String.valueOf(!sent.isEmpty()));
        row.addProperty("rep_text", sent.isEmpty() ? "" : str(sent.get(0), "text"));
        row.addProperty("rep_date", sent.isEmpty() ? "" : str(sent.get(0), "date"));
        List<JsonObject> reports = newestFirst(store.select("vpins_reports", r -> user.equals(str(r, "by")) && id.equals(str(r, "vpinid"))));
        row.addProperty("flagged", String.valueOf(!reports.isEmpty()));
        row.addProperty("flagtxt", reports.isEmpty() ? "" : str(reports.get(0), "text"));
        row.addProperty("gcolor", "");
        return row;
    }

    /** The great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
