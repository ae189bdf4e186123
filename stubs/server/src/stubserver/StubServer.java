// Replacement of the app's ASP.NET JSON service: a small working server written for this project
// (JDK HttpServer + Gson, state in memory, sample data in data.json, files in files/).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply sent as it is, without the {"d": ...} envelope. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A request: the JSON body's (or the query's) keys as strings, "" when missing. */
    public static class Req {
        public final HttpExchange ex;
        public final byte[] body;
        final Map<String, String> keys = new HashMap<>();

        Req(HttpExchange ex, byte[] body) throws Exception {
            this.ex = ex;
            this.body = body;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String p : q.split("&")) {
                    String[] kv = p.split("=", 2);
                    keys.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (String key : e.getAsJsonObject().keySet()) {
                        keys.put(key, Db.str(e.getAsJsonObject(), key));
                    }
                }
            } catch (RuntimeException notJson) {
                // multipart or empty bodies carry no keys
            }
        }

        public String str(String key) {
            String v = keys.get(key);
            return v == null ? "" : v;
        }

        /** "http://host:port/" as the client addressed this server. */
        public String baseUrl() {
            return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Db db;
    private final Map<String, Handler> posts = new HashMap<>();
    private final Map<String, Handler> gets = new HashMap<>();

    private StubServer(int port) throws Exception {
        File dir = new File(System.getProperty("xfhqssp.stubdir", "stubs/server"));
        db = new Db(new File(dir, "data.json"), new File(dir, "files"));
        Start.register(this);
        Collect.register(this);
        Profile.register(this);
        Members.register(this);
        Questions.register(this);
        Suggestions.register(this);
        Wishes.register(this);
        Home.register(this);
        Study.register(this);
        Resources.register(this);
        Meeting.register(this);
        Project.register(this);
        Points.register(this);
        Snap.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("http://127.0.0.1:" + s.port() + "/");
    }

    /** Registers a POST handler for a path without leading slash, e.g. "sqfw/djfw/djfw.asmx/Getlogininfo_List". */
    public void post(String path, Handler h) {
        posts.put(path, h);
    }

    public void get(String path, Handler h) {
        gets.put(path, h);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Db db() {
        return db;
    }

    public void reset() throws Exception {
        db.load();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) {
        try {
            // "//files/x" arrives with "files" parsed as the authority
            String a = ex.getRequestURI().getRawAuthority();
            String path = ((a == null ? "" : a) + ex.getRequestURI().getPath()).replaceFirst("^/+", "");
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            Handler h = ("POST".equals(ex.getRequestMethod()) ? posts : gets).get(path);
            if (h == null && "GET".equals(ex.getRequestMethod()) && path.startsWith("files/")) {
                h = r -> staticFile(path);
            }
            if (h == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            try {
                reply = h.handle(new Req(ex, body.toByteArray()));
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Raw) {
                send(ex, 200, ((Raw) reply).type, ((Raw) reply).body);
            } else {
                JsonObject o = new JsonObject();
                o.add("d", GSON.toJsonTree(reply));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The file under files/, or null (404) when absent. */
    private Raw staticFile(String path) throws Exception {
        File f = new File(db.filesDir, path.substring("files/".length()));
        if (!f.isFile()) {
            return null;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        return new Raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
