// The replacement server's in-memory data (loaded from data.json) and the helpers its areas share;
// a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Db {

    private static final Pattern REL = Pattern.compile("@today([+-]\\d+)?( \\d\\d:\\d\\d:\\d\\d)?");

    final File file;
    final File filesDir;
    /** The whole data file; areas read and change it in place. */
    public JsonObject root;
    private long lastId;

    Db(File file, File filesDir) throws Exception {
        this.file = file;
        this.filesDir = filesDir;
        load();
    }

    void load() throws Exception {
        root = (JsonObject) resolve(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        lastId = System.currentTimeMillis();
    }

    /** Replaces "@today", "@today+N", "@today-N" (optionally followed by " HH:mm:ss") by the date. */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolve(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
                return new JsonPrimitive(d + (m.group(2) == null ? "" : m.group(2)));
            }
        }
        return e;
    }

    /** The objects of the top-level array `key` (the same objects: changing one changes the data). */
    public List<JsonObject> rows(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    public JsonObject account(String loginid) {
        return row("accounts", "loginid", loginid);
    }

    /** The member accounts of the party branch whose loginid is branch. */
    public List<JsonObject> members(String branch) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : rows("accounts")) {
            if ("党员".equals(str(a, "kind")) && str(a, "sszb").equals(branch)) {
                l.add(a);
            }
        }
        return l;
    }

    /** The branch an account belongs to: a member's sszb, an organisation's own loginid, "" for none. */
    public static String branch(JsonObject account) {
        return account == null ? "" : "党员".equals(str(account, "kind")) ? str(account, "sszb") : str(account, "loginid");
    }

    /** The first row of table whose key equals value, or null. */
    public JsonObject row(String table, String key, String value) {
        for (JsonObject o : rows(table)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A new id, unique while the server runs. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    /** The field as a string, "" when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** Rows pos .. pos+returnCount-1 (pos 1-based) of the list, [] past its end. */
    public static <T> List<T> page(List<T> l, StubServer.Req r) {
        int from = Math.max(Integer.parseInt(r.str("pos")) - 1, 0);
        int to = Math.min(from + Integer.parseInt(r.str("returnCount")), l.size());
        return from >= to ? new ArrayList<T>() : new ArrayList<>(l.subList(from, to));
    }

    /** Sorts newest first by a date field ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"). */
    public static void newestFirst(List<JsonObject> l, String field) {
        l.sort((a, b) -> str(b, field).compareTo(str(a, field)));
    }

    /** Whether a stored date lies within the filter dates "yyyy-M-d" (both inclusive, "" = open). */
    public static boolean inRange(String stored, String from, String to) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-M-d");
        LocalDate d = LocalDate.parse(stored.substring(0, 10));
        return (from.isEmpty() || !d.isBefore(LocalDate.parse(from, f))) && (to.isEmpty() || !d.isAfter(LocalDate.parse(to, f)));
    }

    /** The text {"list":[...]} with the given fields of each row, "" for a missing one. */
    public static String list(List<JsonObject> rows, String... fields) {
        JsonObject l = new JsonObject();
        l.add("list", array(rows, fields));
        return StubServer.GSON.toJson(l);
    }

    /** The rows as an array with the given fields of each row, "" for a missing one. */
    public static JsonArray array(List<JsonObject> rows, String... fields) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = new JsonObject();
            for (String f : fields) {
                JsonElement v = row.get(f);
                o.add(f, v == null || v.isJsonNull() ? new JsonPrimitive("") : v);
            }
            a.add(o);
        }
        return a;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Today as "yyyy-MM-dd". */
    public static String today() {
        return LocalDate.now().toString();
    }
}
