// The replacement server's profiles: a member's record, or the record of a party branch (a
// member's own branch); a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonObject;

final class Profile {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/GetdyOrdzbinfo", r -> {
            JsonObject a = db.account(r.str("loginid"));
            if (a != null && "党组织".equals(r.str("kind")) && "党员".equals(Db.str(a, "kind"))) {
                a = db.account(Db.str(a, "sszb"));
            }
            if (a == null || !Db.str(a, "kind").equals(r.str("kind"))) {
                return "";
            }
            JsonObject o = a.deepCopy();
            o.remove("password");
            return StubServer.GSON.toJson(o);
        });
    }
}
