package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend server, which can't be had here. It listens on this machine
 * (127.0.0.1), keeps in memory what it is sent and answers from that in the envelope the app
 * parses: {"status":1,"results":...}, or {"status":0,"results":{"code":..,"message":..}}.
 * <ul>
 * <li>{@code /api/v1/<name>[/<id>]}: POST creates (or, with an objectId, updates) an object of
 * collection {@code name}; GET lists it ({@code data}, {@code page_count}, {@code count}; paged by
 * {@code page}/{@code limit}, filtered by the JSON {@code where}) or reads one; PUT updates; DELETE
 * removes. A path such as {@code group/<gid>/ground} is collection {@code ground} of owner {@code gid}.</li>
 * <li>{@code login}/{@code sign} keep users by mobile and hand out a sessiontoken;
 * {@code user/info} answers the user of that token.</li>
 * <li>{@code page?name=home} gathers the stored trees, flowers, grounds, sliders, posters and topics.</li>
 * <li>Other paths ({@code /cities.json}, {@code /areas.json}, {@code /types.json},
 * {@code /addon/android/version}) are files under {@code stubs/standin/backend/www}.</li>
 * </ul>
 * The app is pointed at it with the system property {@code zixun.host} (see ApiUrls.host).
 */
public class BackendServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static BackendServer running;

    private final HttpServer server;
    private final Map<String, LinkedHashMap<String, JSONObject>> store = new HashMap<>();
    private final File www;
    private long nextId = 1;

    private BackendServer(File www) throws IOException {
        this.www = www;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in once and points the app at it; returns it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer(new File("stubs/standin/backend/www"));
            System.setProperty("zixun.host", running.host());
        }
        return running;
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stores an object as if it had been posted to collection {@code name}; returns it. */
    public synchronized JSONObject put(String name, JSONObject object) throws JSONException {
        if (!object.has("objectId")) {
            object.put("objectId", String.valueOf(nextId++));
        }
        if (!object.has("createdAt")) {
            object.put("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        }
        collection(name).put(object.getString("objectId"), object);
        return object;
    }

    private LinkedHashMap<String, JSONObject> collection(String name) {
        LinkedHashMap<String, JSONObject> c = store.get(name);
        if (c == null) {
            c = new LinkedHashMap<>();
            store.put(name, c);
        }
        return c;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            readBody(exchange, params);
            if (path.startsWith("/api/v1/")) {
                Object results;
                synchronized (this) {
                    results = api(exchange.getRequestMethod(), path.substring("/api/v1/".length()), params);
                }
                body = new JSONObject().put("status", results instanceof Failure ? 0 : 1)
                        .put("results", results instanceof Failure ? ((Failure) results).json : results)
                        .toString().getBytes(UTF8);
            } else {
                File file = new File(www, path);
                if (!file.isFile() || !file.getCanonicalPath().startsWith(www.getCanonicalPath())) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = Files.readAllBytes(file.toPath());
            }
        } catch (JSONException e) {
            body = ("{\"status\":0,\"results\":{\"code\":\"4000\",\"message\":\"" + e.getMessage() + "\"}}").getBytes(UTF8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** An application error: answered with status 0. */
    private static class Failure {
        final JSONObject json;

        Failure(String code, String message) throws JSONException {
            json = new JSONObject().put("code", code).put("message", message);
        }
    }

    private Object api(String method, String path, Map<String, String> params) throws JSONException {
        String[] parts = path.split("/");
        if (path.equals("login") || path.equals("sign")) {
            return login(path, params);
        }
        if (path.endsWith("/verify")) {
            return new JSONObject().put("isRegistered", findUser(params.get("mobile")) == null ? 0 : 1);
        }
        if (path.equals("user/info")) {
            JSONObject user = userOf(params.get("sessiontoken"));
            return user != null ? user : new Failure("5000", "请重新登录");
        }
        if (path.equals("page")) {
            return home();
        }
        // name/id pairs: the last name is the collection, an id before it is its owner
        String name = parts[parts.length - 1];
        String id = null;
        String owner = null;
        if (parts.length > 1 && collection(parts[parts.length - 2]).containsKey(name)) {
            id = name;
            name = parts[parts.length - 2];
        } else if (parts.length > 2) {
            owner = parts[parts.length - 2];
        }
        if (id == null && params.containsKey("objectId") && !method.equals("GET")) {
            id = params.get("objectId");
        }
        switch (method) {
            case "GET":
                if (id != null) {
                    return collection(name).get(id);
                }
                return list(name, owner, params);
            case "DELETE":
                JSONObject removed = id == null ? null : collection(name).remove(id);
                return removed != null ? removed : new Failure("4004", "不存在");
            default:
                JSONObject object = id != null && collection(name).containsKey(id) ? collection(name).get(id) : new JSONObject();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!e.getKey().equals("sessiontoken")) {
                        object.put(e.getKey(), e.getValue());
                    }
                }
                if (owner != null) {
                    object.put("owner_id", owner);
                }
                return put(name, object);
        }
    }

    private JSONObject list(String name, String owner, Map<String, String> params) throws JSONException {
        JSONObject where = params.containsKey("where") ? new JSONObject(params.get("where")) : new JSONObject();
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject o : collection(name).values()) {
            boolean ok = owner == null || owner.equals("0") || owner.equals(o.optString("owner_id"));
            for (Iterator<String> keys = where.keys(); ok && keys.hasNext(); ) {
                String key = keys.next();
                ok = where.optString(key).equals(o.optString(key));
            }
            if (ok) {
                matched.add(o);
            }
        }
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 10;
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(matched.size(), page * limit); i++) {
            data.put(matched.get(i));
        }
        return new JSONObject().put("data", data).put("count", matched.size())
                .put("page_count", Math.max(1, (matched.size() + limit - 1) / limit));
    }

    private JSONObject home() throws JSONException {
        JSONObject home = new JSONObject();
        home.put("tree", new JSONObject().put("data", values("tree")).put("pics", new JSONArray()));
        home.put("flowers", new JSONObject().put("data", values("flowers")).put("pics", new JSONArray()));
        home.put("ground", new JSONObject().put("data", values("ground")).put("pics", new JSONArray()));
        home.put("slider", values("slider"));
        home.put("poster", values("poster"));
        home.put("topic", values("topic"));
        home.put("appshare", "");
        return home;
    }

    private JSONArray values(String name) {
        return new JSONArray(collection(name).values());
    }

    private Object login(String path, Map<String, String> params) throws JSONException {
        String mobile = params.get("mobile");
        JSONObject user = findUser(mobile);
        if (path.equals("login")) {
            if (user == null || ("1".equals(params.get("loginType"))
                    && !user.optString("password").equals(params.get("password")))) {
                return new Failure("4100", "手机号或密码错误");
            }
        } else {
            if (user != null) {
                return new Failure("4101", "手机号已注册");
            }
            user = new JSONObject().put("mobilePhoneNumber", mobile).put("username", mobile)
                    .put("nickname", params.containsKey("nickname") ? params.get("nickname") : mobile)
                    .put("password", params.get("password"));
            put("users", user);
            user.put("private_group", new JSONObject().put("objectId", "private:" + user.getString("objectId")));
        }
        user.put("sessiontoken", UUID.randomUUID().toString());
        JSONObject reply = new JSONObject(user.toString());
        reply.remove("password");
        return reply;
    }

    private JSONObject findUser(String mobile) {
        for (JSONObject u : collection("users").values()) {
            if (u.optString("mobilePhoneNumber").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userOf(String token) {
        for (JSONObject u : collection("users").values()) {
            if (token != null && token.length() > 0 && token.equals(u.optString("sessiontoken"))) {
                JSONObject copy = null;
                try {
                    copy = new JSONObject(u.toString());
                } catch (JSONException ignored) {
                }
                copy.remove("password");
                return copy;
            }
        }
        return null;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Url-encoded bodies, and the text fields of multipart ones (a file part keeps its file name). */
    private static void readBody(HttpExchange exchange, Map<String, String> into) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(buffer.toByteArray(), UTF8);
        if (type == null || body.isEmpty()) {
            return;
        }
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(part);
                if (head < 0 || !m.find()) {
                    continue;
                }
                String value = part.substring(head + 4).replaceAll("\r\n$", "");
                into.put(m.group(1), m.group(2) != null ? m.group(2) : value);
            }
        } else {
            parseForm(body, into);
        }
    }
}
