package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The stand-in server's data: named tables of JSON records (each with a string "id") and stored files, seeded
 * from the JSON files in stubs/seed/ (-Dstandin.seed). Everything the apps send is kept here; replies are read from here.
 */
public final class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private final JsonObject settings = new JsonObject();

    private Store() {
    }

    /** Adds one seed file: its settings, table rows and pictures. */
    private void seed(JsonObject seed) throws IOException {
        if (seed.has("settings")) {
            seed.getAsJsonObject("settings").entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
        }
        if (seed.has("tables")) {
            for (Map.Entry<String, JsonElement> table : seed.getAsJsonObject("tables").entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    insert(table.getKey(), row.getAsJsonObject());
                }
            }
        }
        if (!seed.has("pictures")) {
            return;
        }
        // seeded pictures: a plain block of the given colour, so that the screens have something to show
        for (Map.Entry<String, JsonElement> picture : seed.getAsJsonObject("pictures").entrySet()) {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.decode(picture.getValue().getAsString()));
            g.fillRect(0, 0, 160, 120);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            putFile(picture.getKey(), png.toByteArray());
        }
    }

    /** A store holding every seed file of the seed folder (-Dstandin.seed), in name order. */
    public static Store seeded() throws IOException {
        Store store = new Store();
        File[] seeds = new File(System.getProperty("standin.seed", "stubs/seed")).listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            store.seed(JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        return store;
    }

    /** A server setting, such as the newest app version. */
    public synchronized JsonObject settings() {
        return settings;
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a record; one without an "id" gets the next free one. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        int last = lastIds.getOrDefault(table, 0);
        if (!row.has("id")) {
            row.addProperty("id", String.valueOf(last + 1));
        }
        lastIds.put(table, Math.max(last, Integer.parseInt(row.get("id").getAsString())));
        table(table).add(row);
        return row;
    }

    public synchronized List<JsonObject> select(String table, Predicate<JsonObject> where) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (where.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JsonObject first(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    public synchronized boolean delete(String table, Predicate<JsonObject> where) {
        return table(table).removeIf(where);
    }

    public synchronized byte[] file(String path) {
        return files.get(path.startsWith("/") ? path.substring(1) : path);
    }

    public synchronized void putFile(String path, byte[] content) {
        files.put(path.startsWith("/") ? path.substring(1) : path, content);
    }

    /** A field as a string ("" when absent). */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of the record with only the given fields (absent ones as ""). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            JsonElement e = row.get(f);
            if (e == null || e.isJsonNull()) {
                out.addProperty(f, "");
            } else {
                out.add(f, e.deepCopy());
            }
        }
        return out;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }
}
