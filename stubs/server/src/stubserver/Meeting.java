// The replacement server's meetings (会议签到): store "meetings" of {txtid, branch (the organisation's
// loginid), title, contents, address, hystime, hyetime, lng, lat, signed (member loginids)}; the
// participants are the branch's members; a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Meeting {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/Gethyqd", r -> {
            JsonObject a = db.account(r.str("loginid"));
            String branch = Db.branch(a);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : db.rows("meetings")) {
                boolean mine = signed(m, r.str("loginid"));
                boolean all = names(db, m, false).isEmpty();
                if (Db.str(m, "branch").equals(branch) && !branch.isEmpty()
                        && (r.str("num").isEmpty() || r.str("num").equals(mine ? "1" : "2"))
                        && (r.str("ifqd").isEmpty() || r.str("ifqd").equals(all ? "已签到" : "未签到"))
                        && Db.str(m, "title").contains(r.str("strTitle"))
                        && Db.str(m, "address").contains(r.str("address"))
                        && Db.inRange(Db.str(m, "hystime"), r.str("strStime"), r.str("strEtime"))) {
                    JsonObject o = m.deepCopy();
                    o.addProperty("yqdlist", names(db, m, true));
                    o.addProperty("wqdlist", names(db, m, false));
                    o.addProperty("IFfinish", finished(m) ? "已结束" : "未结束");
                    out.add(o);
                }
            }
            Db.newestFirst(out, "hystime");
            return Db.list(Db.page(out, r), "txtid", "title", "contents", "address", "hystime", "hyetime",
                    "yqdlist", "wqdlist", "IFfinish", "lng", "lat");
        });
        s.post("sqfw/djfw/djfw.asmx/Updatehyqd", r -> {
            JsonObject a = db.account(r.str("loginid"));
            JsonObject m = db.row("meetings", "txtid", r.str("txtid"));
            if (m == null) {
                return "会议不存在！";
            }
            if (a == null || !Db.str(a, "sszb").equals(Db.str(m, "branch"))) {
                return "您不是本次会议的参会人员！";
            }
            if (finished(m)) {
                return "会议已结束，无法签到！";
            }
            if (signed(m, r.str("loginid"))) {
                return "您已签到，请勿重复签到！";
            }
            m.getAsJsonArray("signed").add(r.str("loginid"));
            return "success";
        });
    }

    private static boolean finished(JsonObject m) {
        return Db.str(m, "hyetime").compareTo(Db.now()) < 0;
    }

    private static boolean signed(JsonObject m, String loginid) {
        return m.getAsJsonArray("signed").contains(new JsonPrimitive(loginid));
    }

    /** The display names of the branch's members who have (or have not) signed, joined by "，". */
    private static String names(Db db, JsonObject m, boolean signed) {
        List<String> l = new ArrayList<>();
        for (JsonObject a : db.members(Db.str(m, "branch"))) {
            if (signed(m, Db.str(a, "loginid")) == signed) {
                l.add(Db.str(a, "mingzi"));
            }
        }
        return String.join("，", l);
    }
}
