// The replacement server's project activities (项目活动): store "projects" of {txtid, title, contents,
// address, hdtimestrat, hdtimeend, branch, joined: [loginid...]}; lists per member and per branch,
// registration; a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Project {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/GetProject_List", r -> {
            String me = r.str("loginid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : db.rows("projects")) {
                String id = Db.str(p, "txtid");
                boolean keep = "1".equals(r.str("ifcollect")) ? Collect.mine(db, me, "3", id)
                        : "1".equals(r.str("num")) ? joined(p, me)
                        : !"3".equals(r.str("num")) || Db.str(p, "branch").equals(me);
                if (keep && Db.str(p, "title").contains(r.str("strTitle")) && Db.str(p, "address").contains(r.str("address"))
                        && Db.inRange(Db.str(p, "hdtimestrat"), r.str("strStime"), r.str("strEtime"))) {
                    JsonObject o = p.deepCopy();
                    o.addProperty("ifjoin", joined(p, me) ? "已参加" : "未参加");
                    o.addProperty("collectstate", Collect.state(db, me, "3", id));
                    o.addProperty("collecttotal", Collect.total(db, "3", id));
                    List<String> names = new ArrayList<>();
                    for (JsonElement j : p.getAsJsonArray("joined")) {
                        JsonObject a = db.account(j.getAsString());
                        names.add(a == null ? j.getAsString() : Db.str(a, "mingzi"));
                    }
                    o.addProperty("joincount", String.valueOf(names.size()));
                    o.addProperty("joinpeoplelist", String.join("，", names));
                    String finished = finished(p) ? "已结束" : "未结束";
                    o.addProperty("IFfinish", finished);
                    o.addProperty("iFfinish", finished);
                    rows.add(o);
                }
            }
            Db.newestFirst(rows, "hdtimestrat");
            return Db.list(Db.page(rows, r), "txtid", "title", "contents", "address", "hdtimestrat", "hdtimeend", "ifjoin",
                    "IFfinish", "iFfinish", "collectstate", "collecttotal", "joincount", "joinpeoplelist");
        });
        s.post("sqfw/djfw/djfw.asmx/AddbmProject", r -> {
            JsonObject p = db.row("projects", "txtid", r.str("txtid"));
            if (p == null) {
                return "活动不存在";
            }
            if (finished(p)) {
                return "活动已结束，不能报名";
            }
            if (joined(p, r.str("loginid"))) {
                return "已报名，请勿重复报名";
            }
            p.getAsJsonArray("joined").add(r.str("loginid"));
            return "success";
        });
    }

    private static boolean joined(JsonObject p, String loginid) {
        return p.getAsJsonArray("joined").contains(new JsonPrimitive(loginid));
    }

    /** Whether the project's end time lies in the past. */
    private static boolean finished(JsonObject p) {
        return Db.str(p, "hdtimeend").compareTo(Db.now()) < 0;
    }
}
