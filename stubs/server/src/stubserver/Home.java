// The replacement server's home screens: the news of the three categories 活动播报, 党员风采 and 最新动态
// (one store "news", each item with its category), their view counts, and the party-fee reminder
// worked out from the member's fee-paid-until date (dfdq); a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class Home {

    /** Days before dfdq from which a member is reminded of the fee. */
    static final int WINDOW = 30;

    static void register(StubServer s) {
        Db db = s.db();
        news(s, db, "GetBroadcast_List", "活动播报");
        news(s, db, "GetMien_List", "党员风采");
        news(s, db, "GetActive_List", "最新动态");
        s.post("sqfw/djfw/djfw.asmx/Addhits", r -> {
            JsonObject n = db.row("news", "txtid", r.str("txtid"));
            if (n == null) {
                return "没有这条信息";
            }
            n.addProperty("hits", String.valueOf(Integer.parseInt("0" + Db.str(n, "hits")) + 1));
            return "success";
        });
        s.post("sqfw/djfw/djfw.asmx/Getdyjfgqnotice", r -> {
            JsonObject a = db.account(r.str("loginid"));
            if (a == null || !"党员".equals(Db.str(a, "kind"))) {
                return "";
            }
            String dfdq = Db.str(a, "dfdq");
            JsonObject o = new JsonObject();
            o.addProperty("iftx", "是");
            o.addProperty("dqts", "");
            o.addProperty("gqts", "");
            if (!dfdq.isEmpty()) {
                long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(dfdq.substring(0, 10)));
                if (days < 0) {
                    o.addProperty("gqts", String.valueOf(-days));
                } else if (days <= WINDOW) {
                    o.addProperty("dqts", String.valueOf(days));
                } else {
                    o.addProperty("iftx", "否");
                }
            }
            return StubServer.GSON.toJson(o);
        });
    }

    /** The items of one category, newest first, paged; the same for every account and for guests. */
    private static void news(StubServer s, Db db, String method, String category) {
        s.post("sqfw/djfw/djfw.asmx/" + method, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : db.rows("news")) {
                if (Db.str(n, "category").equals(category)) {
                    l.add(n);
                }
            }
            Db.newestFirst(l, "posttime");
            return Db.list(Db.page(l, r), "txtid", "title", "contents", "posttime", "hits", "fileList");
        });
    }
}
