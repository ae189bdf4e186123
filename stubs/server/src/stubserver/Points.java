// The replacement server's points and gifts (积分 / 奖励兑换): a ledger "points" of earned entries
// {loginid, classname, title, posttime, integral} and spent entries {loginid, title, posttime, jifen, num}
// from which every balance is computed, the gift catalogue "gifts" and the members' "redemptions";
// a small working replacement written for this project.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Points {

    static void register(StubServer s) {
        Db db = s.db();
        s.post("sqfw/djfw/djfw.asmx/Getjifen", r -> StubServer.GSON.toJson(summary(db, r.str("loginid"))));
        s.post("sqfw/djfw/djfw.asmx/Getjifendetail", r -> {
            JsonObject o = summary(db, r.str("loginid"));
            List<JsonObject> jia = Db.page(entries(db, r.str("loginid"), "integral"), r);
            List<JsonObject> jian = Db.page(entries(db, r.str("loginid"), "jifen"), r);
            if (!jia.isEmpty() || !jian.isEmpty()) {
                o.add("detailjia", Db.array(jia, "classname", "title", "posttime", "integral", "txtid"));
                o.add("detailjian", Db.array(jian, "title", "posttime", "jifen", "num", "txtid"));
            }
            return StubServer.GSON.toJson(o);
        });
        s.post("sqfw/djfw/djfw.asmx/GetjifenAll", r -> {
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject a : db.members(r.str("loginid"))) {
                members.add(summary(db, Db.str(a, "loginid")));
            }
            return Db.list(Db.page(members, r), "loginid", "mingzi", "sssq", "totaljf", "consumejf", "presentjf");
        });
        s.post("sqfw/djfw/djfw.asmx/GetlpList", r -> {
            List<JsonObject> gifts = db.rows("gifts");
            Db.newestFirst(gifts, "posttime");
            return Db.list(Db.page(gifts, r), "txtbh", "title", "contents", "jifen", "num", "ydnum", "ifsend", "fileList");
        });
        s.post("sqfw/djfw/djfw.asmx/GetMylpList", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject d : db.rows("redemptions")) {
                JsonObject g = db.row("gifts", "txtbh", Db.str(d, "txtbh"));
                if (Db.str(d, "loginid").equals(r.str("loginid")) && g != null) {
                    JsonObject o = g.deepCopy();
                    // num is the quantity redeemed; ydnum 0, so the detail's num - ydnum shows it under 已兑换
                    for (String f : new String[]{"txtid", "jifen", "num", "ifsend", "posttime", "name", "tel", "address"}) {
                        o.add(f, d.get(f));
                    }
                    o.addProperty("ydnum", "0");
                    mine.add(o);
                }
            }
            Db.newestFirst(mine, "posttime");
            return Db.list(Db.page(mine, r), "txtbh", "txtid", "title", "contents", "jifen", "num", "ydnum", "ifsend",
                    "posttime", "name", "tel", "address", "fileList");
        });
        s.post("sqfw/djfw/djfw.asmx/Getconsumes", r -> {
            JsonObject g = db.row("gifts", "txtbh", r.str("txtbh"));
            JsonObject a = db.account(r.str("loginid"));
            int num = r.str("num").isEmpty() ? 1 : Integer.parseInt(r.str("num"));
            if (g == null || a == null || num < 1) {
                return "礼品或用户不存在！";
            }
            if (r.str("name").isEmpty() || r.str("tel").isEmpty() || r.str("address").isEmpty()) {
                return "接收人信息不完整！";
            }
            int ydnum = g.get("ydnum").getAsInt();
            if (g.get("num").getAsInt() - ydnum < num) {
                return "礼品已兑完！";
            }
            int price = g.get("jifen").getAsInt();
            if (summary(db, r.str("loginid")).get("presentjf").getAsInt() < price * num) {
                return "积分不足，无法兑换！";
            }
            g.addProperty("ydnum", String.valueOf(ydnum + num));
            String now = Db.now();
            JsonObject spent = new JsonObject();
            spent.addProperty("txtid", db.newId());
            spent.addProperty("loginid", r.str("loginid"));
            spent.addProperty("title", Db.str(g, "title"));
            spent.addProperty("posttime", now);
            spent.addProperty("jifen", String.valueOf(price));
            spent.addProperty("num", String.valueOf(num));
            db.root.getAsJsonArray("points").add(spent);
            JsonObject d = new JsonObject();
            d.addProperty("txtid", db.newId());
            d.addProperty("loginid", r.str("loginid"));
            d.addProperty("txtbh", r.str("txtbh"));
            d.addProperty("jifen", String.valueOf(price));
            d.addProperty("num", String.valueOf(num));
            d.addProperty("name", r.str("name"));
            d.addProperty("tel", r.str("tel"));
            d.addProperty("address", r.str("address"));
            d.addProperty("ifsend", "未发送");
            d.addProperty("posttime", now);
            db.root.getAsJsonArray("redemptions").add(d);
            return "success";
        });
    }

    /** The member's balance, computed from the ledger; presentjf "" for an unknown account. */
    static JsonObject summary(Db db, String loginid) {
        int total = 0;
        int spent = 0;
        for (JsonObject e : entries(db, loginid, "integral")) {
            total += e.get("integral").getAsInt();
        }
        for (JsonObject e : entries(db, loginid, "jifen")) {
            spent += e.get("jifen").getAsInt() * e.get("num").getAsInt();
        }
        JsonObject a = db.account(loginid);
        JsonObject o = new JsonObject();
        o.addProperty("loginid", loginid);
        o.addProperty("mingzi", a == null ? "" : Db.str(a, "mingzi"));
        o.addProperty("sssq", a == null ? "" : Db.str(a, "sssq"));
        o.addProperty("totaljf", a == null ? "" : String.valueOf(total));
        o.addProperty("consumejf", a == null ? "" : String.valueOf(spent));
        o.addProperty("presentjf", a == null ? "" : String.valueOf(total - spent));
        return o;
    }

    /** The member's ledger entries, newest first: earned ones carry "integral", spent ones "jifen". */
    private static List<JsonObject> entries(Db db, String loginid, String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : db.rows("points")) {
            if (Db.str(e, "loginid").equals(loginid) && e.has(kind)) {
                l.add(e);
            }
        }
        Db.newestFirst(l, "posttime");
        return l;
    }
}
