// The replacement server's questions and answers (互动交流): store "questions" of {txtbh, loginid,
// peopleid, contents, posttime, sssq, hfpeopleid, hfcontents, hfposttime}; a member asks and edits
// while unanswered, the member's branch answers; a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Questions {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/Gethdjl_List", r -> {
            JsonObject me = db.account(r.str("loginid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : db.rows("questions")) {
                JsonObject asker = db.account(Db.str(q, "loginid"));
                if (me != null && asker != null && ("党员".equals(Db.str(me, "kind"))
                        ? asker == me : Db.str(asker, "sszb").equals(Db.str(me, "loginid")))) {
                    rows.add(q);
                }
            }
            Db.newestFirst(rows, "posttime");
            return Db.list(Db.page(rows, r), "txtbh", "peopleid", "contents", "posttime", "sssq", "hfpeopleid", "hfcontents", "hfposttime");
        });
        s.post("sqfw/djfw/djfw.asmx/Addhdjl", r -> {
            JsonObject a = db.account(r.str("loginid"));
            if (a == null || !"党员".equals(Db.str(a, "kind"))) {
                return "只有党员可以提问";
            }
            if (r.str("contents").trim().isEmpty()) {
                return "问题不能为空";
            }
            if ("edit".equals(r.str("state"))) {
                JsonObject q = db.row("questions", "txtbh", r.str("txtbh"));
                if (q == null || !Db.str(q, "loginid").equals(r.str("loginid"))) {
                    return "没有这个问题";
                }
                if (!Db.str(q, "hfposttime").isEmpty()) {
                    return "问题已答复，不能修改";
                }
                q.addProperty("contents", r.str("contents"));
                return "success";
            }
            if (!"add".equals(r.str("state"))) {
                return "未知操作";
            }
            JsonObject q = new JsonObject();
            q.addProperty("txtbh", db.newId());
            q.addProperty("loginid", r.str("loginid"));
            q.addProperty("peopleid", Db.str(a, "mingzi"));
            q.addProperty("contents", r.str("contents"));
            q.addProperty("posttime", Db.now());
            q.addProperty("sssq", Db.str(a, "sssq"));
            q.addProperty("hfpeopleid", "");
            q.addProperty("hfcontents", "");
            q.addProperty("hfposttime", "");
            db.root.getAsJsonArray("questions").add(q);
            return "success";
        });
        s.post("sqfw/djfw/djfw.asmx/replyhdjl", r -> {
            JsonObject q = db.row("questions", "txtbh", r.str("txtbh"));
            if (q == null) {
                return "没有这个问题";
            }
            JsonObject asker = db.account(Db.str(q, "loginid"));
            JsonObject me = db.account(r.str("loginid"));
            if (me == null || asker == null || !Db.str(asker, "sszb").equals(Db.str(me, "loginid"))) {
                return "只有提问党员所在的党组织可以答复";
            }
            if (r.str("contents").trim().isEmpty()) {
                return "答复内容不能为空";
            }
            q.addProperty("hfpeopleid", Db.str(me, "mingzi"));
            q.addProperty("hfcontents", r.str("contents"));
            q.addProperty("hfposttime", Db.now());
            return "success";
        });
    }
}
