// The replacement server's shared resources (共享资源, favourites tabclass 2) and demand resources
// (需求资源): store "resources" (downloaded = the members who downloaded, uploadNum = the download
// count) and store "demands" (loginid = the member who posted it); a small working replacement
// written for this project.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Resources {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/GetSharedResources_List", r -> {
            String me = r.str("loginid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : matching(db.rows("resources"), r)) {
                String id = Db.str(o, "txtid");
                boolean done = o.getAsJsonArray("downloaded").contains(new JsonPrimitive(me));
                // num "2" = not downloaded by me, "1" = downloaded; ifcollect "1" = my favourites, whatever num
                if ("1".equals(r.str("ifcollect")) ? !Collect.mine(db, me, "2", id)
                        : "2".equals(r.str("num")) && done || "1".equals(r.str("num")) && !done) {
                    continue;
                }
                JsonObject row = o.deepCopy();
                row.addProperty("ifdownload", done ? "已下载" : "未下载");
                row.addProperty("collectstate", Collect.state(db, me, "2", id));
                row.addProperty("collecttotal", Collect.total(db, "2", id));
                if (!row.has("fileList")) {
                    row.add("fileList", new JsonArray());
                }
                out.add(row);
            }
            return Db.list(Db.page(out, r), "txtid", "title", "contents", "posttime", "sssq", "uploadname",
                    "uploadNum", "ifdownload", "collectstate", "collecttotal", "fileList");
        });
        s.post("sqfw/djfw/djfw.asmx/UploadSharedResources", r -> {
            JsonObject o = db.row("resources", "txtid", r.str("txtid"));
            if (o == null || db.account(r.str("loginid")) == null) {
                return "资源或账号不存在";
            }
            JsonArray who = o.getAsJsonArray("downloaded");
            if (!who.contains(new JsonPrimitive(r.str("loginid")))) {
                who.add(r.str("loginid"));
            }
            o.addProperty("uploadNum", String.valueOf(Integer.parseInt(Db.str(o, "uploadNum")) + 1));
            return "success";
        });
        s.post("sqfw/djfw/djfw.asmx/GetRequireResources_List", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : matching(db.rows("demands"), r)) {
                if (!"1".equals(r.str("num")) || Db.str(o, "loginid").equals(r.str("loginid"))) {
                    out.add(o);
                }
            }
            return Db.list(Db.page(out, r), "txtid", "title", "contents", "posttime", "sssq", "requirename", "tel");
        });
        s.post("sqfw/djfw/djfw.asmx/AddRequireResources", r -> {
            JsonObject a = db.account(r.str("loginid"));
            if (a == null) {
                return "账号不存在";
            }
            if (r.str("title").trim().isEmpty() || r.str("tel").trim().isEmpty()) {
                return "标题和联系方式不能为空";
            }
            JsonObject o = new JsonObject();
            o.addProperty("txtid", db.newId());
            o.addProperty("title", r.str("title"));
            o.addProperty("contents", r.str("content"));
            o.addProperty("tel", r.str("tel"));
            o.addProperty("posttime", Db.now());
            o.addProperty("loginid", r.str("loginid"));
            o.addProperty("requirename", Db.str(a, "mingzi"));
            o.addProperty("sssq", Db.str(a, "sssq"));
            db.root.getAsJsonArray("demands").add(o);
            return "success";
        });
    }

    /** The rows whose title and community contain the filters and whose date is in range, newest first. */
    private static List<JsonObject> matching(List<JsonObject> rows, StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (Db.str(o, "title").contains(r.str("strTitle")) && Db.str(o, "sssq").contains(r.str("sssq"))
                    && Db.inRange(Db.str(o, "posttime"), r.str("strStime"), r.str("strEtime"))) {
                out.add(o);
            }
        }
        Db.newestFirst(out, "posttime");
        return out;
    }
}
