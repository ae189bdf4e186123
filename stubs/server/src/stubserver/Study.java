// The replacement server's study items (党员学习, store "study"; `learned` holds the loginids of the
// members who learned an item): the list with each member's state and a branch's counts, and
// marking an item learned; a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Study {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/Getdyxx_List", r -> {
            String me = r.str("loginid");
            JsonObject account = db.account(me);
            // the branch whose members are counted: the organisation itself, or a member's branch
            List<String> members = new ArrayList<>();
            for (JsonObject a : db.members(Db.branch(account))) {
                members.add(Db.str(a, "loginid"));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject item : db.rows("study")) {
                String txtid = Db.str(item, "txtid");
                JsonArray learned = item.getAsJsonArray("learned");
                boolean mine = learned.contains(new JsonPrimitive(me));
                if ("1".equals(r.str("ifcollect")) ? !Collect.mine(db, me, "1", txtid)
                        : "2".equals(r.str("num")) && mine || "1".equals(r.str("num")) && !mine) {
                    continue;
                }
                if (!Db.str(item, "title").contains(r.str("strTitle"))
                        || !Db.inRange(Db.str(item, "posttime"), r.str("strStime"), r.str("strEtime"))) {
                    continue;
                }
                int yxxs = 0;
                for (JsonElement l : learned) {
                    yxxs += members.contains(l.getAsString()) ? 1 : 0;
                }
                JsonObject o = item.deepCopy();
                o.addProperty("ifxx", mine ? "已学习" : "未学习");
                o.addProperty("collectstate", Collect.state(db, me, "1", txtid));
                o.addProperty("collecttotal", Collect.total(db, "1", txtid));
                o.addProperty("ddzs", String.valueOf(members.size()));
                o.addProperty("yxxs", String.valueOf(yxxs));
                rows.add(o);
            }
            Db.newestFirst(rows, "posttime");
            return Db.list(Db.page(rows, r), "txtid", "title", "contents", "posttime", "fileList", "ifxx",
                    "collectstate", "collecttotal", "ddzs", "yxxs");
        });
        s.post("sqfw/djfw/djfw.asmx/Updatedyxx_List", r -> {
            JsonObject account = db.account(r.str("loginid"));
            if (account == null || !"党员".equals(Db.str(account, "kind"))) {
                return "只有党员可以设为已学";
            }
            JsonObject item = db.row("study", "txtid", r.str("txtid"));
            if (item == null) {
                return "没有这条学习资料";
            }
            JsonArray learned = item.getAsJsonArray("learned");
            if (!learned.contains(new JsonPrimitive(r.str("loginid")))) {
                learned.add(r.str("loginid"));
            }
            return "success";
        });
    }
}
