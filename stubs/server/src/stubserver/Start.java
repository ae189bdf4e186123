// The replacement server's area for the app's start: version check, sign-in, banner images;
// a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Start {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("webservice/hjbgt.asmx/checkVer",
                r -> db.root.get("version").getAsInt() > Integer.parseInt(r.str("currentVer")));
        s.post("sqfw/djfw/djfw.asmx/Getlogininfo_List", r -> {
            JsonObject a = db.account(r.str("loginid"));
            if (a == null || !Db.str(a, "password").equals(r.str("password"))) {
                return "用户名或密码错误！";
            }
            return Db.list(Collections.singletonList(a), "loginid", "kind", "mingzi", "sssq");
        });
        s.get("webservice/safe.asmx/xfhqdjScrollView", r -> {
            List<String> urls = new ArrayList<>();
            for (JsonElement e : db.root.getAsJsonArray("banner")) {
                urls.add(r.baseUrl() + e.getAsString());
            }
            return String.join("|", urls);
        });
    }
}
