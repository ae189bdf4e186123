// The replacement server's suggestions (建言献策): members submit, the organisation answers and
// decides whether to adopt; store "suggestions" of {txtbh, loginid, contents, posttime, ifcn,
// recontent}; a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Suggestions {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/Getjyxc_List", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : db.rows("suggestions")) {
                String ifcn = Db.str(o, "ifcn");
                // 未采纳 ("否") takes in the unanswered ones too: the rows show them as 否
                if (("1".equals(r.str("num")) && !Db.str(o, "loginid").equals(r.str("loginid")))
                        || ("是".equals(r.str("ifcn")) && !"是".equals(ifcn))
                        || ("否".equals(r.str("ifcn")) && "是".equals(ifcn))
                        || !Db.str(o, "contents").contains(r.str("strTitle"))
                        || !Db.inRange(Db.str(o, "posttime"), r.str("strStime"), r.str("strEtime"))) {
                    continue;
                }
                JsonObject row = o.deepCopy();
                JsonObject a = db.account(Db.str(o, "loginid"));
                row.addProperty("peopleid", a == null ? Db.str(o, "loginid") : Db.str(a, "mingzi"));
                rows.add(row);
            }
            Db.newestFirst(rows, "posttime");
            return Db.list(Db.page(rows, r), "txtbh", "contents", "ifcn", "peopleid", "posttime", "recontent");
        });
        s.post("sqfw/djfw/djfw.asmx/Addjyxc", r -> {
            JsonObject a = db.account(r.str("loginid"));
            if (a == null || !"党员".equals(Db.str(a, "kind"))) {
                return "只有党员可以提交建议";
            }
            if (r.str("contents").trim().isEmpty()) {
                return "建议内容不能为空";
            }
            JsonObject o = new JsonObject();
            o.addProperty("txtbh", db.newId());
            o.addProperty("loginid", r.str("loginid"));
            o.addProperty("contents", r.str("contents"));
            o.addProperty("posttime", Db.now());
            o.addProperty("ifcn", "");
            o.addProperty("recontent", "");
            db.root.getAsJsonArray("suggestions").add(o);
            return "success";
        });
        s.post("sqfw/djfw/djfw.asmx/Getjyxcifcn", r -> {
            JsonObject a = db.account(r.str("loginid"));
            if (a == null || !"党组织".equals(Db.str(a, "kind"))) {
                return "只有党组织可以答复";
            }
            JsonObject o = db.row("suggestions", "txtbh", r.str("txtbh"));
            if (o == null) {
                return "建议不存在";
            }
            if (!Db.str(o, "ifcn").isEmpty()) {
                return "该建议已答复";
            }
            if (!"是".equals(r.str("state")) && !"否".equals(r.str("state")) || r.str("recontent").trim().isEmpty()) {
                return "请填写答复内容并选择是否采纳";
            }
            o.addProperty("ifcn", r.str("state"));
            o.addProperty("recontent", r.str("recontent"));
            return "success";
        });
    }
}
