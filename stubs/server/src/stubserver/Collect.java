// The replacement server's favourites (收藏) for study items (tabclass 1), shared resources (2) and
// projects (3): one store "collects" of {loginid, tabclass, txtid}; a small working replacement
// written for this project.
package stubserver;

import com.google.gson.JsonObject;

final class Collect {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/AddMyCollect", r -> {
            if (find(db, r.str("loginid"), r.str("tabclass"), r.str("txtid")) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("loginid", r.str("loginid"));
                c.addProperty("tabclass", r.str("tabclass"));
                c.addProperty("txtid", r.str("txtid"));
                db.root.getAsJsonArray("collects").add(c);
            }
            return "success";
        });
        s.post("sqfw/djfw/djfw.asmx/CancelMyCollect", r -> {
            JsonObject c = find(db, r.str("loginid"), r.str("tabclass"), r.str("txtid"));
            if (c == null) {
                return "未收藏";
            }
            db.root.getAsJsonArray("collects").remove(c);
            return "success";
        });
    }

    private static JsonObject find(Db db, String loginid, String tabclass, String txtid) {
        for (JsonObject c : db.rows("collects")) {
            if (Db.str(c, "loginid").equals(loginid) && Db.str(c, "tabclass").equals(tabclass) && Db.str(c, "txtid").equals(txtid)) {
                return c;
            }
        }
        return null;
    }

    /** Whether loginid collected the item. */
    static boolean mine(Db db, String loginid, String tabclass, String txtid) {
        return find(db, loginid, tabclass, txtid) != null;
    }

    /** "已收藏" / "未收藏" for loginid. */
    static String state(Db db, String loginid, String tabclass, String txtid) {
        return mine(db, loginid, tabclass, txtid) ? "已收藏" : "未收藏";
    }

    /** How many accounts collected the item. */
    static String total(Db db, String tabclass, String txtid) {
        int n = 0;
        for (JsonObject c : db.rows("collects")) {
            if (Db.str(c, "tabclass").equals(tabclass) && Db.str(c, "txtid").equals(txtid)) {
                n++;
            }
        }
        return String.valueOf(n);
    }
}
