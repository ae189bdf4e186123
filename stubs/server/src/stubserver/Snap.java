// The replacement server's 随手拍 (snap report) area: event categories, communities, photo upload,
// reported events, their process records and images; a small working replacement written for this project.
// Uploaded photos stay in memory and are served at files/upload/<id>.jpg until the data is reloaded.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Snap {

    static final String[] EVENT = ("loginid realName depart departid bh num1 num2 type tbsy tbsy1 kind area djjy clsxjy dsr "
            + "dsrPhone titlekind title info zbdwID zbdw zbdwfzr zbdwfzrPhone xbdwID xbdw ofgldID ofgld fgldID fgld fgldPhone "
            + "zyldID zyld zyldspsj zyldphone dj clsx qfsj fgldspyj zyldspyj inputkind ifcj cjtime ys ifcq posttime qsld "
            + "qsldLoginid qsnr qsldspsj qsldspnr zyldExtCode zyldApplicationid blqsld blqsldLoginid blqsnr blqsspsj blqsspnr "
            + "extCode applicationid ifth thly infoClass id address x y").split(" ");
    static final String[] PROCESS = ("bh bh1 filesbh filesName filesPath oType1 oType2 dj clsx sendPeopleID sendPeople "
            + "sendPeoplePhone zbdw zbdwID zbdwfzr zbdwfzrPhone xbdw xbdwID content content1 pid checkStatus posttime "
            + "applicationid extCode mobile tag source").split(" ");
    static final String[] SENT = ("kind area areaLoginid dsr dsrPhone title info address x y filesName filesPath source sbbs "
            + "sbOtherInfo ip").split(" ");

    static void register(StubServer s) {
        Db db = s.db();
        s.post("webservice/pubService.asmx/getDictList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : db.rows("dict")) {
                if (Db.str(d, "boardid").equals(r.str("boardid")) && Db.str(d, "pid").equals(r.str("pid"))) {
                    l.add(d);
                }
            }
            return Db.list(l, "dictName", "dictValue1", "dictValue2", "id");
        });
        s.post("webservice/appService.asmx/depart_List", r -> {
            // ssdepartdlTxt is a quoted list such as "'村社区','街道'"; "" lists every department
            List<String> kinds = Arrays.asList(r.str("ssdepartdlTxt").replace("'", "").split(","));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : db.rows("departs")) {
                if (r.str("ssdepartdlTxt").isEmpty() || kinds.contains(Db.str(d, "ssdepartdl"))) {
                    l.add(d);
                }
            }
            return Db.list(l, "departName", "departqc", "ssdepartdl", "address", "kind", "loginid", "fzrid", "fgldid",
                    "sort", "llyid", "lly2id", "departTel");
        });
        s.post("webservice/upload.aspx", r -> {
            byte[] file = filePart(r);
            if (file == null) {
                return null;
            }
            JsonObject root = db.root;
            String id = db.newId();
            String path = "files/upload/" + id + ".jpg";
            s.get(path, g -> db.root == root ? new StubServer.Raw("image/jpeg", file) : null);
            JsonObject o = new JsonObject();
            o.addProperty("fileName", id + ".jpg");
            o.addProperty("filePath", path);
            return new StubServer.Raw("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        });
        s.post("webservice/hjbgt.asmx/addbgInfo_new2", r -> {
            if (r.str("title").isEmpty()) {
                return "事项标题不能为空";
            }
            JsonObject e = new JsonObject();
            for (String k : SENT) {
                e.addProperty(k, r.str(k));
            }
            String bh = db.newId();
            e.addProperty("bh", bh);
            e.addProperty("id", bh);
            e.addProperty("posttime", Db.now());
            db.root.getAsJsonArray("events").add(e);
            String[] names = r.str("filesName").split("\\|");
            String[] paths = r.str("filesPath").split("\\|");
            for (int i = 0; i < paths.length && !paths[i].isEmpty(); i++) {
                JsonObject img = new JsonObject();
                img.addProperty("entityId", bh);
                img.addProperty("name", i < names.length ? names[i] : "");
                img.addProperty("path", paths[i]);
                db.root.getAsJsonArray("images").add(img);
            }
            return "success";
        });
        s.post("webservice/hjbgt.asmx/bgInfo_List", r -> {
            List<JsonObject> l = db.rows("events");
            Db.newestFirst(l, "posttime");
            return Db.list(r.str("pos").isEmpty() ? l : Db.page(l, r), EVENT);
        });
        s.post("webservice/hjbgt.asmx/zwjh_process_List", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : db.rows("processes")) {
                if (Db.str(p, "bh").equals(r.str("bh")) && (r.str("bh1").isEmpty() || Db.str(p, "bh1").equals(r.str("bh1")))
                        && (r.str("oType1").isEmpty() || Db.str(p, "oType1").equals(r.str("oType1")))
                        && (r.str("oType2").isEmpty() || Db.str(p, "oType2").equals(r.str("oType2")))) {
                    JsonObject c = p.deepCopy();
                    c.addProperty("posttime", Db.str(p, "posttime").replace('-', '/'));
                    l.add(c);
                }
            }
            Db.newestFirst(l, "posttime");
            return Db.list(l, PROCESS);
        });
        s.post("webservice/file.asmx/getImageSetForEntity", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : db.rows("images")) {
                if (Db.str(i, "entityId").equals(r.str("entityId"))) {
                    l.add(i);
                }
            }
            JsonObject o = new JsonObject();
            o.add("imageInfoSet", Db.array(l, "name", "path"));
            return StubServer.GSON.toJson(o);
        });
    }

    /** The content of the first file part of a multipart/form-data body, null when there is none. */
    private static byte[] filePart(StubServer.Req r) {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int end = start < 0 ? -1 : indexOf(r.body, boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(r.body, start + 4, end);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
