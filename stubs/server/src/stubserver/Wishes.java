// The replacement server's wishes (心愿漂流): residents' wishes that members claim (state 否 open,
// 是 claimed) and report on; store "wishes" of {txtid, title, contents, posttime, peopleid (the
// publisher's name), sssq, state, rlloginid, rlpeople, result}; a small working replacement
// written for this project.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Wishes {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/Getrwgg_List", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : db.rows("wishes")) {
                String state = Db.str(o, "state");
                if (("2".equals(r.str("num")) && !"否".equals(state))
                        || ("1".equals(r.str("num")) && !"是".equals(state))
                        || (!r.str("ifrl").isEmpty() && !r.str("ifrl").equals(state))
                        || !Db.str(o, "sssq").contains(r.str("sssq"))
                        || !Db.str(o, "title").contains(r.str("strTitle"))
                        || !Db.inRange(Db.str(o, "posttime"), r.str("strStime"), r.str("strEtime"))) {
                    continue;
                }
                rows.add(o);
            }
            Db.newestFirst(rows, "posttime");
            return Db.list(Db.page(rows, r), "txtid", "title", "contents", "posttime", "peopleid", "sssq", "state", "result", "rlpeople");
        });
        s.post("sqfw/djfw/djfw.asmx/rlrwgg", r -> {
            JsonObject a = db.account(r.str("loginid"));
            JsonObject w = db.row("wishes", "txtid", r.str("txtid"));
            if (a == null || !"党员".equals(Db.str(a, "kind"))) {
                return "只有党员可以认领心愿";
            }
            if (w == null) {
                return "心愿不存在";
            }
            if (!"否".equals(Db.str(w, "state"))) {
                return "该心愿已被认领";
            }
            w.addProperty("state", "是");
            w.addProperty("rlloginid", r.str("loginid"));
            w.addProperty("rlpeople", Db.str(a, "mingzi"));
            return "success";
        });
        s.post("sqfw/djfw/djfw.asmx/uploadrlrwgg", r -> {
            JsonObject w = db.row("wishes", "txtid", r.str("txtid"));
            if (w == null || !"是".equals(Db.str(w, "state"))) {
                return "该心愿尚未认领";
            }
            if (!Db.str(w, "rlloginid").equals(r.str("loginid"))) {
                return "只有认领人可以提交认领结果";
            }
            if (r.str("contents").trim().isEmpty()) {
                return "认领结果不能为空";
            }
            w.addProperty("result", r.str("contents"));
            return "success";
        });
    }
}
