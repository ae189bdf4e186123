// The replacement server's members of a party branch (党员基本信息, 党费缴纳情况) and the statistics
// page tjfx.html of a community, counted from the data; a small working replacement written for
// this project.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Members {

    private static final String[] FIELDS = {"bh", "mingzi", "xb", "mz", "jg", "sfzhm", "csrq", "sjhm", "df", "dfks", "dfdq",
            "sssq", "sszbName", "byyx", "byrq", "xl", "xz", "rdjsr", "sqrdrq", "rdjjfzpxri", "cwrdhhfzrq", "rdrq", "dyzzrq", "bz"};

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/GetGetdyinfo_List", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : db.members(r.str("loginid"))) {
                JsonObject o = a.deepCopy();
                o.addProperty("bh", Db.str(a, "loginid"));
                rows.add(o);
            }
            return Db.list(Db.page(rows, r), FIELDS);
        });
        s.get("sqfw/djfw/tjfx.html", r -> {
            String sssq = r.str("sssq");
            Set<String> members = new HashSet<>();
            Set<String> branches = new HashSet<>();
            for (JsonObject a : db.rows("accounts")) {
                if (sssq.isEmpty() || Db.str(a, "sssq").equals(sssq)) {
                    ("党员".equals(Db.str(a, "kind")) ? members : branches).add(Db.str(a, "loginid"));
                }
            }
            int meetings = 0, signed = 0, learned = 0, suggestions = 0, adopted = 0, questions = 0, answered = 0;
            for (JsonObject m : rows(db, "meetings")) {
                if (branches.contains(Db.str(m, "branch"))) {
                    meetings++;
                    signed += count(m, "signed", members);
                }
            }
            for (JsonObject x : rows(db, "study")) {
                learned += count(x, "learned", members);
            }
            for (JsonObject j : rows(db, "suggestions")) {
                if (members.contains(Db.str(j, "loginid"))) {
                    suggestions++;
                    adopted += "是".equals(Db.str(j, "ifcn")) ? 1 : 0;
                }
            }
            for (JsonObject q : rows(db, "questions")) {
                if (members.contains(Db.str(q, "loginid"))) {
                    questions++;
                    answered += Db.str(q, "hfposttime").isEmpty() ? 0 : 1;
                }
            }
            String title = "统计分析" + (sssq.isEmpty() ? "" : " - " + sssq.replace("&", "&amp;").replace("<", "&lt;"));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                    + "<h3>" + title + "</h3><table border=\"1\">"
                    + row("members", "党员人数", members.size())
                    + row("meetings", "会议场次", meetings) + row("signed", "会议签到人次", signed)
                    + row("learned", "学习资料已学人次", learned)
                    + row("suggestions", "建言献策条数", suggestions) + row("adopted", "建言被采纳条数", adopted)
                    + row("questions", "互动交流提问", questions) + row("answered", "互动交流已答复", answered)
                    + "</table></body></html>";
            return new StubServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The rows of another area's key, none when the key is missing. */
    private static List<JsonObject> rows(Db db, String key) {
        return db.root.has(key) ? db.rows(key) : new ArrayList<JsonObject>();
    }

    /** How many loginids of the row's array field belong to members. */
    private static int count(JsonObject row, String field, Set<String> members) {
        int n = 0;
        JsonElement a = row.get(field);
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : (JsonArray) a) {
                n += members.contains(e.getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    private static String row(String id, String caption, int n) {
        return "<tr><td>" + caption + "</td><td id=\"" + id + "\">" + n + "</td></tr>";
    }
}
