// Stand-in for the app's backend server: an in-memory HTTP server on 127.0.0.1.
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
 * {@code page}/{@code limit}, filtered by the JSON {@code where} (X_min/X_max bound X) and by
 * {@code searchkey} (a text field contains it), less those matching the JSON {@code without}; trees
 * and flowers also by {@code groundId}, {@code status}, {@code flowerfield_id}, {@code city} and
 * {@code price_min}/{@code price_max}; in the order of {@code sort}) or reads one (by path id, or by an
 * objectId parameter; with {@code include=other}, plus {@code other}: the rest of the collection under
 * the same parent id; a tree, flower, ground or flowerfield with the caller's {@code isfavor}); PUT
 * updates; DELETE removes. A path such as {@code group/<gid>/ground} is collection {@code ground} of
 * owner {@code gid}; group 0, {@code user/assets} and a new shop are the caller's private group's.
 * A tree's or flower's status is 2 (published) or 0 (not): a new one's {@code ispublish} sets it, as
 * do a flower's later {@code ispublish} and {@code tree/<id>/publish}. Trees and flowers are answered
 * with their nursery or flower field, place and the account that stored them (see joined). A ground /
 * flowerfield keeps its place as {@code gg_address}/{@code gff_address}{province, city, detail_address,
 * point}. Files sent are kept, served under {@code /files.com/} (the app reads a file's own path after
 * "com/"), and stored as their readers read them (see keepFiles).</li>
 * <li>{@code message/center} answers the rows of collection {@code message_center} of a type, or the newest
 * trees; {@code tree_name_tips} the names of the stored trees or flowers.</li>
 * <li>{@code login}/{@code sign} keep users by mobile and hand out a sessiontoken;
 * {@code user/info}, {@code user/modify}, {@code user/identify}, {@code user/resetpwd} act on the user
 * of that token (an unknown token gets code 5000); {@code user/info?id=X} reads user X (any caller); {@code POST
 * group/0 {name}} renames the user's private group.</li>
 * <li>{@code .../verify} keeps a new SMS code for the number in collection {@code verify} (read it
 * with {@link #get}); {@code verify/checker}, code login, {@code sign} and {@code forget} check it.</li>
 * <li>{@code favorite} keeps the favourites of the token's user by type and objectId.</li>
 * <li>The buyer's cart and trade ({@link #trade}) act on the records of the token's user:
 * {@code select} keeps a row {treeId, tree, amount} a tree (the tree as joined answers it), as does
 * {@code shopplist/additem} of a tree (amount 1); {@code check_operater} makes one check record a tree (check_status 0, confirm →
 * 420/200/201 by check_type, delete); {@code orderCommit} moves 410/420 → 500, listed by
 * {@code purchaseOrders} while wait_for_send_count is left; {@code shipment} makes a shipment
 * {carriages[], shipment_status 590} of those counts, with the group of the nursery or of its owner
 * (delete gives them back), {@code freightRequest}
 * → 600 with the delivery place and time, and its confirm (from 605) makes it the
 * {@code purchaseTrade} (sn, trade_status 710, totals, and as check/pay/ship_type_collect the names of
 * its records' types), whose confirm moves 811 → 910; {@code tradeConfirmReport} answers a
 * carriage's acceptance report, {@code reportItem/dispose} an item's verify_status in a
 * {@code report}. What the seller, the inspector or the carrier do (check_status 100/410, a report, shipment_status 605, trade_status
 * 810/811) is put() by others.</li>
 * <li>{@code page?name=home} gathers the stored trees, flowers, grounds, sliders, posters and topics, newest first,
 * and as {@code appshare} the url of the newest {@code appshare} object; only the {@code modules_name} asked for.</li>
 * <li>{@code jobs} answers the job catalogue in {@code www/jobs.json}.</li>
 * <li>Other paths ({@code /cities.json}, {@code /areas.json}, {@code /types.json}, {@code /worktype.json},
 * {@code /addon/android/version}) are files under {@code stubs/standin/backend/www}, unless a newer
 * one was put() under that path (without the leading "/"): then the latest of those answers.</li>
 * </ul>
 * The app is pointed at it with the system property {@code zixun.host} (see ApiUrls.host).
 */
public class BackendServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static BackendServer running;
    /** The names of the check, pay and ship type codes, as the app names them (its OtherUtils.getCheckType, ..). */
    private static final String[] CHECK_TYPES = {"", "由买家亲自验苗", "由示例平台提供验苗服务"},
            PAY_TYPES = {"", "货到付款", "上车付款", "分期付款"}, SHIP_TYPES = {"", "买家自提苗木", "卖家包运苗木", "第三方物流"};

    private final HttpServer server;
    private final Map<String, LinkedHashMap<String, JSONObject>> store = new HashMap<>();
    private final File www;
    private long nextId = 1;
    private final Map<String, Map<String, String>> lastSent = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private Map<String, List<Object>> parts = new HashMap<>();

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

    /** The parameters of the latest request such as "POST /api/v1/tree/5/publish", or null. */
    public synchronized Map<String, String> lastSent(String methodAndPath) {
        return lastSent.get(methodAndPath);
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
            Map<String, List<Object>> sentParts = readBody(exchange, params);
            synchronized (this) {
                lastSent.put(exchange.getRequestMethod() + " " + path, params);
            }
            if (path.startsWith("/api/v1/")) {
                Object results;
                synchronized (this) {
                    parts = sentParts;
                    results = api(exchange.getRequestMethod(), path.substring("/api/v1/".length()), params);
                }
                body = new JSONObject().put("status", results instanceof Failure ? 0 : 1)
                        .put("results", results instanceof Failure ? ((Failure) results).json : results)
                        .toString().getBytes(UTF8);
            } else if (file(path) != null) {
                body = file(path);
                type = "application/octet-stream";
            } else if (published(path) != null) {
                body = new JSONObject().put("status", 1).put("results", published(path)).toString().getBytes(UTF8);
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

    private synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The latest object put() under a file's path (e.g. a new "addon/android/version"), or null. */
    private synchronized JSONObject published(String path) {
        JSONObject latest = null;
        for (JSONObject o : collection(path.substring(1)).values()) {
            latest = o;
        }
        return latest;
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
            // an SMS code for the number sent (or the token's own number), kept by mobile in "verify"
            JSONObject self = userOf(params.get("sessiontoken"));
            String mobile = params.containsKey("mobile") ? params.get("mobile")
                    : self != null ? self.optString("mobilePhoneNumber") : "";
            put("verify", new JSONObject().put("objectId", "sms:" + mobile).put("mobile", mobile)
                    .put("code", String.valueOf(100000 + new java.util.Random().nextInt(900000))));
            return new JSONObject().put("isRegistered", findUser(mobile) == null ? 0 : 1);
        }
        if (path.equals("verify/checker")) {
            return new JSONObject().put("success", codeOk(params.get("mobile"), params.get("verify")) ? 1 : 0);
        }
        if (path.equals("forget")) {
            JSONObject user = findUser(params.get("mobile"));
            if (user == null || !codeOk(params.get("mobile"), params.get("verify"))) {
                return new Failure("4102", "验证码错误");
            }
            user.put("password", params.get("password"));
            return new JSONObject();
        }
        if (path.equals("user/info") || path.startsWith("user/modify") || path.startsWith("user/resetpwd")
                || path.equals("user/identify") || (path.equals("group/0") && method.equals("POST"))) {
            return self(method, path, params);
        }
        if (path.equals("page")) {
            return home(params);
        }
        if (path.equals("message/center")) {
            return messages(params);
        }
        if (path.equals("tree_name_tips")) {
            return nameTips(params);
        }
        if (parts.length == 3 && parts[2].equals("publish") && collection(parts[0]).containsKey(parts[1])) {
            // "1" publishes (status 2 in the lists), "0" withdraws (status 0)
            return collection(parts[0]).get(parts[1]).put("status", "1".equals(params.get("status")) ? 2 : 0);
        }
        if (path.equals("jobs")) {
            // the job catalogue [{"<category>": ["job", …]}, …], a file under www like the other catalogues
            try {
                return new JSONArray(new String(Files.readAllBytes(new File(www, "jobs.json").toPath()), UTF8));
            } catch (IOException e) {
                return new Failure("4004", "不存在");
            }
        }
        if (path.equals("favorite")) {
            return favorite(method, params);
        }
        if (path.equals("shopplist/additem") && "tree".equals(params.get("item_type"))) {
            // 加入购物清单 on a tree's page: the tree waits in 初选 as a row of one, as select makes it
            Map<String, String> row = new HashMap<>(params);
            row.put("treeId", params.get("item_id"));
            row.put("amount", "1");
            return trade(method, "select", row);
        }
        if (path.matches("(select|check_operater|orderCommit|purchaseOrders|shipment|freightRequest|purchaseTrade"
                + "|tradeConfirmReport)(/.*)?|reportItem/dispose")) {
            return trade(method, path, params);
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
        // a GET names one stored object by its objectId parameter (e.g. share?from=user&objectId=..)
        if (id == null && params.containsKey("objectId")
                && (!method.equals("GET") || collection(name).containsKey(params.get("objectId")))) {
            id = params.get("objectId");
        }
        // "my" records: group 0 is the caller's private group, as are the owners of user/assets and of a new shop
        if ("0".equals(owner) || path.equals("user/assets") || (path.equals("assets") && id == null && method.equals("POST"))) {
            owner = mine(params);
        }
        switch (method) {
            case "GET":
                if (id != null && collection(name).containsKey(id)) {
                    JSONObject one = "other".equals(params.get("include")) ? withOthers(name, collection(name).get(id))
                            : joined(name, collection(name).get(id));
                    return favoured(name, one, params);
                }
                if (id != null) {
                    return null;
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
                JSONObject sender = userOf(params.get("sessiontoken"));
                if ((name.equals("tree") || name.equals("flowers")) && sender != null) {
                    object.put("user_id", sender.getString("objectId")); // answered as its "user"
                }
                keepFiles(name, object);
                if ((name.equals("tree") || name.equals("flowers")) && !object.has("status")
                        || name.equals("flowers") && params.containsKey("ispublish")) {
                    object.put("status", "1".equals(params.get("ispublish")) ? 2 : 0); // sent with 发布, or not
                }
                String prefix = name.equals("ground") ? "gg_" : name.equals("flowerfield") ? "gff_" : null;
                if (prefix != null && params.containsKey(prefix + "address")) {
                    // a nursery or flower field keeps its place as gg_address / gff_address{province, city, detail_address, point}
                    object.put(prefix + "address", new JSONObject().put("province", params.get(prefix + "province"))
                            .put("city", params.get(prefix + "city")).put("detail_address", params.get(prefix + "address"))
                            .put("point", new JSONObject().put("latitude", number(params.get(prefix + "coordinate_lat")))
                                    .put("longitude", number(params.get(prefix + "coordinate_lng")))));
                }
                if (name.equals("assets") && params.containsKey("lat")) {
                    // a shop keeps its scopes as JSON and its place as address{province, city, detail_address, point}
                    object.put("tags", new JSONArray(params.get("tags")));
                    object.put("address", new JSONObject().put("province", params.get("province"))
                            .put("city", params.get("city")).put("detail_address", params.get("address"))
                            .put("point", new JSONObject().put("latitude", Double.parseDouble(params.get("lat")))
                                    .put("longitude", Double.parseDouble(params.get("lng")))));
                }
                return put(name, object);
        }
    }

    /**
     * Keeps the files of a multipart request (served at /files.com/<n>/<file name>) and stores them in
     * the object in the shape their readers expect: a list of {url} (..pics, ..photo, with the photo
     * URLs sent along as text), a list of URLs (gg_pics, gff_pics, an inspection report's pics), an
     * object {url} (avatar and a company's papers), else one URL.
     */
    @SuppressWarnings("unchecked")
    private void keepFiles(String collection, JSONObject object) throws JSONException {
        for (Map.Entry<String, List<Object>> e : parts.entrySet()) {
            String name = e.getKey();
            boolean list = name.endsWith("pics") || name.endsWith("photo"), sentFile = false;
            JSONArray urls = new JSONArray();
            for (Object value : e.getValue()) {
                if (value instanceof Map.Entry) {
                    Map.Entry<String, byte[]> file = (Map.Entry<String, byte[]>) value;
                    String path = "/files.com/" + (nextId++) + "/" + file.getKey();
                    files.put(path, file.getValue());
                    urls.put(host() + path);
                    sentFile = true;
                } else if (((String) value).startsWith("http")) {
                    urls.put(value);
                }
            }
            if (!sentFile && !list) {
                continue;
            }
            if (name.equals("gg_pics") || name.equals("gff_pics") || collection.equals("reportItem") || collection.equals("item")) {
                object.put(name, urls);
            } else if (list) {
                JSONArray photos = new JSONArray();
                for (int i = 0; i < urls.length(); i++) {
                    photos.put(new JSONObject().put("url", urls.get(i)));
                }
                object.put(name, photos);
            } else if (name.equals("avatar") || name.equals("business_licence") || name.equals("legal_person_identify")) {
                object.put(name, new JSONObject().put("url", urls.get(urls.length() - 1)));
            } else {
                object.put(name, urls.get(urls.length() - 1));
            }
        }
    }

    /** A copy of the object with "other": the rest of its collection that shares its parent (an xxxId field). */
    private JSONObject withOthers(String name, JSONObject object) throws JSONException {
        JSONObject copy = joined(name, object);
        JSONArray others = new JSONArray();
        for (JSONObject o : collection(name).values()) {
            boolean sameParent = false;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.endsWith("Id") && !key.equals("objectId") && object.optString(key).equals(o.optString(key))) {
                    sameParent = true;
                }
            }
            if (sameParent && o != object) {
                others.put(joined(name, o));
            }
        }
        return copy.put("other", others);
    }

    /**
     * A copy of the object as the app reads it. A tree gets its nursery (mu_ground, the ground its
     * groundId names) and its place (mu_coordinate from mu_coordinate_lat/lng), a flower its flower
     * field (fl_flowerfield, from flowerfieldId); both get the account that stored them (user, without
     * its password and token). They are joined when answering, so an edited nursery shows.
     */
    private JSONObject joined(String name, JSONObject object) throws JSONException {
        JSONObject copy = new JSONObject(object.toString());
        boolean tree = name.equals("tree");
        if (!tree && !name.equals("flowers")) {
            return copy;
        }
        JSONObject field = tree ? collection("ground").get(object.optString("groundId"))
                : collection("flowerfield").get(object.optString("flowerfieldId"));
        if (field != null) {
            copy.put(tree ? "mu_ground" : "fl_flowerfield", field);
        }
        if (tree && object.has("mu_coordinate_lat")) {
            copy.put("mu_coordinate", new JSONObject().put("latitude", number(object.optString("mu_coordinate_lat")))
                    .put("longitude", number(object.optString("mu_coordinate_lng"))));
        }
        JSONObject user = collection("users").get(object.optString("user_id"));
        if (user != null) {
            copy.put("user", profile(user));
        }
        return copy;
    }

    /** The group of that id: a user's private group, else a stored group; null if none. */
    private JSONObject group(String id) {
        for (JSONObject user : collection("users").values()) {
            JSONObject own = user.optJSONObject("private_group");
            if (own != null && own.optString("objectId").equals(id)) {
                return own;
            }
        }
        return collection("group").get(id);
    }

    /** A copy of a user as others see it: without its password and sessiontoken. */
    private static JSONObject profile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject(user.toString());
        profile.remove("password");
        profile.remove("sessiontoken");
        return profile;
    }

    private JSONObject list(String name, String owner, Map<String, String> params) throws JSONException {
        String given = params.get("where");
        JSONObject where = given != null && !given.isEmpty() ? new JSONObject(given) : new JSONObject();
        String other = params.get("without");
        JSONObject without = other != null && !other.isEmpty() ? new JSONObject(other) : null;
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject o : collection(name).values()) {
            boolean ok = owner == null || owner.equals(o.optString("owner_id"));
            for (Iterator<String> keys = where.keys(); ok && keys.hasNext(); ) {
                ok = matches(where, keys.next(), o);
            }
            if (ok && params.containsKey("searchkey") && !params.get("searchkey").isEmpty()) {
                ok = mentions(o, params.get("searchkey"));
            }
            for (Iterator<String> keys = without == null ? null : without.keys(); ok && keys != null && keys.hasNext(); ) {
                String key = keys.next();
                ok = !without.optString(key).equals(o.optString(key));
            }
            // the plain filters of the tree and flower lists
            for (String key : new String[]{"groundId", "status", "flowerfield_id", "city", "price_min", "price_max"}) {
                String value = params.get(key);
                if (ok && value != null && !value.isEmpty() && (name.equals("tree") || name.equals("flowers"))) {
                    String field = name.equals("tree") ? "mu_price" : "fl_price";
                    ok = key.startsWith("price") ? matches(new JSONObject().put(field + key.substring(5), value), field + key.substring(5), o)
                            : key.equals("city") ? value.equals(cityOf(o))
                            : value.equals(o.optString(key.equals("flowerfield_id") ? "flowerfieldId" : key));
                }
            }
            if (ok) {
                matched.add(o);
            }
        }
        String sort = params.containsKey("sort") ? params.get("sort") : "";
        if (!sort.isEmpty()) {
            // "-createdAt" newest first, "price" / "mu_price" cheapest first; equal ones keep their order
            final boolean down = sort.startsWith("-");
            final String key = down ? sort.substring(1) : sort;
            if (down) {
                java.util.Collections.reverse(matched);
            }
            matched.sort((a, b) -> (down ? -1 : 1) * compare(field(a, key), field(b, key)));
        }
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 10;
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(matched.size(), page * limit); i++) {
            data.put(joined(name, matched.get(i)));
        }
        return new JSONObject().put("data", data).put("count", matched.size())
                .put("page_count", Math.max(1, (matched.size() + limit - 1) / limit));
    }

    /** Field key of the object, or the tree's mu_key / the flower's fl_key. */
    private static String field(JSONObject o, String key) {
        return o.has(key) ? o.optString(key) : o.has("fl_" + key) ? o.optString("fl_" + key) : o.optString("mu_" + key);
    }

    /** Numbers by value, other texts as texts. */
    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /** The city of a tree or flower: its own, else that of its nursery or flower field. */
    private String cityOf(JSONObject o) {
        JSONObject ground = o.has("groundId") ? collection("ground").get(o.optString("groundId"))
                : collection("flowerfield").get(o.optString("flowerfieldId"));
        JSONObject address = ground == null ? null
                : ground.optJSONObject(ground.has("gg_address") ? "gg_address" : "gff_address");
        return o.has("city") ? o.optString("city") : address != null ? address.optString("city") : "";
    }

    /** The caller's private group id ("private:<userId>"), or "?" (owner of nothing) for an unknown token. */
    private String mine(Map<String, String> params) {
        JSONObject user = userOf(params.get("sessiontoken"));
        JSONObject group = user == null ? null : user.optJSONObject("private_group");
        return user == null ? "?" : group != null ? group.optString("objectId") : "private:" + user.optString("objectId");
    }

    /** A tree, flower, nursery or flower field with isfavor: 1 when the caller's favourites hold it, else 0. */
    private JSONObject favoured(String name, JSONObject one, Map<String, String> params) throws JSONException {
        String type = name.equals("ground") ? "groupground" : name;
        if (type.equals("tree") || type.equals("flowers") || type.equals("groupground") || type.equals("flowerfield")) {
            JSONObject user = userOf(params.get("sessiontoken"));
            String id = (user == null ? "" : user.optString("objectId")) + "/" + type + "/" + one.optString("objectId");
            one.put("isfavor", user != null && collection("favorite").containsKey(id) ? 1 : 0);
        }
        return one;
    }

    /**
     * message/center: the rows of collection "message_center" of the given type, newest first, the
     * {@code limit} after row {@code startmessageid}; for type last_global_tree_new the newest trees,
     * each as a row {objectId, message, icon (its first photo), createdAt}.
     */
    private JSONArray messages(Map<String, String> params) throws JSONException {
        String type = params.containsKey("type") ? params.get("type") : "";
        String start = params.containsKey("startmessageid") ? params.get("startmessageid") : "";
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 10;
        JSONArray rows = new JSONArray();
        boolean after = start.isEmpty();
        JSONArray newest = values(type.equals("last_global_tree_new") ? "tree" : "message_center");
        for (int i = 0; i < newest.length() && rows.length() < limit; i++) {
            JSONObject o = newest.getJSONObject(i);
            if (type.equals("last_global_tree_new")) {
                JSONArray photos = o.optJSONArray("mu_photo");
                o = new JSONObject().put("objectId", o.optString("objectId")).put("createdAt", o.optString("createdAt"))
                        .put("message", "新上苗木：" + o.optString("mu_name")).put("icon", photos != null
                                && photos.length() > 0 ? photos.getJSONObject(0).optString("url") : "");
            } else if (!type.equals(o.optString("type"))) {
                continue;
            }
            if (after) {
                rows.put(o);
            }
            after = after || o.optString("objectId").equals(start);
        }
        return rows;
    }

    /**
     * tree_name_tips: each name of the stored trees (type tree) or flowers (type flowers) that
     * contains {@code key} (or whose common_names do), once, as {objectId, base_name, common_names, type_name}.
     */
    private JSONArray nameTips(Map<String, String> params) throws JSONException {
        boolean flowers = "flowers".equals(params.get("type"));
        String key = params.containsKey("key") ? params.get("key") : "";
        Map<String, JSONObject> tips = new LinkedHashMap<>();
        for (JSONObject o : collection(flowers ? "flowers" : "tree").values()) {
            String name = o.optString(flowers ? "fl_name" : "mu_name"), common = o.optString("common_names");
            if (!name.isEmpty() && !tips.containsKey(name) && (name.contains(key) || common.contains(key))) {
                JSONArray types = new JSONArray();
                if (o.has("mu_type")) {
                    types.put(o.optString("mu_type"));
                }
                tips.put(name, new JSONObject().put("objectId", o.optString("objectId")).put("base_name", name)
                        .put("common_names", common).put("type_name", types));
            }
        }
        return new JSONArray(tips.values());
    }

    /** Whether a text field of the object contains the search key. */
    private static boolean mentions(JSONObject o, String key) {
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            Object value = o.opt(keys.next());
            if (value instanceof String && ((String) value).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** A where entry: X_min / X_max bound the number X (or the top / bottom of a range X_min..X_max); others are equal. */
    private static boolean matches(JSONObject where, String key, JSONObject o) {
        String value = where.optString(key);
        boolean min = key.endsWith("_min"), max = key.endsWith("_max");
        if (min || max) {
            String field = key.substring(0, key.length() - 4);
            String have = o.has(field) ? o.optString(field) : o.optString(field + (min ? "_max" : "_min"));
            try {
                double number = Double.parseDouble(have), bound = Double.parseDouble(value);
                return min ? number >= bound : number <= bound;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return value.equals(o.optString(key));
    }

    /**
     * Favourites of the token's user: POST/DELETE {type, objectId}; GET ?type lists them, each
     * with the favoured object under "favorite" (type groupground is collection ground).
     */
    private Object favorite(String method, Map<String, String> params) throws JSONException {
        JSONObject user = userOf(params.get("sessiontoken"));
        if (user == null) {
            return new Failure("5000", "请重新登录");
        }
        String owner = user.getString("objectId");
        String type = params.containsKey("type") ? params.get("type") : "";
        if (method.equals("GET")) {
            Map<String, String> query = new HashMap<>(params);
            query.put("where", new JSONObject().put("type", type).toString());
            return list("favorite", owner, query);
        }
        String id = owner + "/" + type + "/" + params.get("objectId");
        if (method.equals("DELETE")) {
            JSONObject removed = collection("favorite").remove(id);
            return removed != null ? removed : new Failure("4004", "不存在");
        }
        JSONObject target = collection(type.equals("groupground") ? "ground" : type).get(params.get("objectId"));
        if (target == null) {
            return new Failure("4004", "不存在");
        }
        return put("favorite", new JSONObject().put("objectId", id).put("owner_id", owner).put("type", type)
                .put("favorite", target));
    }

    /**
     * The buyer's purchase cart and trade, kept for the user of the sessiontoken
     * (owner_id). What the seller, the inspector or the carrier do is put() by others.
     */
    private Object trade(String method, String path, Map<String, String> params) throws JSONException {
        JSONObject user = userOf(params.get("sessiontoken"));
        if (user == null) {
            return new Failure("5000", "请重新登录");
        }
        String me = user.getString("objectId");
        JSONObject p = new JSONObject(params);
        Map<String, String> query = new HashMap<>(params);
        String[] parts = path.split("/");
        // shipment/<id>[/confirm] and purchaseTrade/<id>[/confirm] name their record in the path, the others by a parameter
        String id = parts.length > 1 && !parts[1].equals("confirm") && !parts[1].equals("dispose") ? parts[1]
                : p.optString(path.equals("freightRequest") || path.equals("shipment") ? "orderId" : "checkId");
        String call = method + " " + path.replaceAll("^(shipment|purchaseTrade)/[^/]+", "$1/id");
        JSONObject check = mine("check_operater", me, "objectId", id);
        JSONObject shipment = mine("shipment", me, "objectId", id);
        switch (call) {
            case "GET select":
                return list("select", me, params);
            case "POST select":
            case "PUT select":
            case "DELETE select": {
                // one cart row a tree: {treeId, tree, amount}
                JSONObject row = mine("select", me, "treeId", p.optString("treeId"));
                JSONObject tree = collection("tree").get(p.optString("treeId"));
                if (row == null && (!method.equals("POST") || tree == null)) {
                    return new Failure("4004", "不存在");
                }
                if (method.equals("DELETE")) {
                    return collection("select").remove(row.getString("objectId"));
                }
                if (row == null) {
                    row = new JSONObject().put("owner_id", me).put("treeId", p.optString("treeId")).put("tree", joined("tree", tree));
                }
                return put("select", row.put("groupId", p.optString("groupId")).put("amount", p.optInt("amount")));
            }
            case "GET check_operater":
                query.put("where", new JSONObject().put("check_status_max", 499).toString());
                return list("check_operater", me, query);
            case "POST check_operater": {
                // one check record a tree, at 0 (待卖家承接); the tree leaves the cart
                JSONArray picked = new JSONArray(p.optString("check_list", "[]"));
                JSONArray made = new JSONArray();
                for (int i = 0; i < picked.length(); i++) {
                    String treeId = picked.getJSONObject(i).optString("tree_id");
                    JSONObject tree = collection("tree").get(treeId);
                    if (tree == null) {
                        return new Failure("4004", "不存在");
                    }
                    double price = tree.optDouble("mu_price", -1);
                    made.put(put("check_operater", new JSONObject().put("owner_id", me).put("groupId", p.optString("groupId"))
                            .put("treeId", treeId).put("tree", joined("tree", tree)).put("amount", picked.getJSONObject(i).optInt("amount"))
                            .put("check_type", p.optInt("check_type")).put("check_status", 0)
                            .put("original_price", price).put("current_price", price)));
                    JSONObject row = mine("select", me, "treeId", treeId);
                    if (row != null) {
                        collection("select").remove(row.getString("objectId"));
                    }
                }
                return made;
            }
            case "DELETE check_operater":
                return check == null ? new Failure("4004", "不存在") : collection("check_operater").remove(id);
            case "POST check_operater/confirm":
                // the seller has accepted (100): by check_type, 0 → 420 (no inspection), 2 → 200, else 201
                if (check == null || check.optInt("check_status") != 100) {
                    return new Failure("4003", "卖家尚未承接");
                }
                return check.put("check_status", check.optInt("check_type") == 0 ? 420 : check.optInt("check_type") == 2 ? 200 : 201);
            case "POST orderCommit": {
                // inspected (410) or confirmed (420) records → 500, all of their amount waiting to be sent
                List<JSONObject> picked = new ArrayList<>();
                for (String checkId : p.optString("check_ids").split(",")) {
                    JSONObject one = mine("check_operater", me, "objectId", checkId);
                    if (one == null || one.optInt("check_status") != 410 && one.optInt("check_status") != 420) {
                        return new Failure("4003", "验苗尚未完成");
                    }
                    picked.add(one);
                }
                for (JSONObject one : picked) {
                    one.put("check_status", 500).put("pay_type", p.optInt("pay_type")).put("ship_type", p.optInt("ship_type"))
                            .put("wait_for_send_count", one.optInt("amount")).put("send_count", 0);
                }
                return new JSONArray(picked);
            }
            case "GET purchaseOrders":
                query.put("where", new JSONObject().put("check_status", 500).put("wait_for_send_count_min", 1).toString());
                return list("check_operater", me, query);
            case "POST shipment": {
                // a shipment carrying send_count of each record named, at 590 (报价未发起)
                JSONArray order = new JSONArray(p.optString("order", "[]"));
                JSONArray carriages = new JSONArray();
                JSONObject ground = null;
                for (int i = 0; i < order.length(); i++) {
                    JSONObject one = mine("check_operater", me, "objectId", order.getJSONObject(i).optString("check_id"));
                    int count = order.getJSONObject(i).optInt("send_count");
                    if (one == null || one.optInt("check_status") != 500 || count < 1 || count > one.optInt("wait_for_send_count")) {
                        return new Failure("4003", "发送数量不对");
                    }
                    String carriageId = String.valueOf(nextId++);
                    carriages.put(new JSONObject().put("objectId", carriageId).put("carriageId", carriageId)
                            .put("check_id", one.getString("objectId")).put("tree", joined("tree", one.getJSONObject("tree"))).put("send_count", count)
                            .put("current_price", one.opt("current_price")).put("original_price", one.opt("original_price"))
                            .put("check_type", one.opt("check_type")).put("pay_type", one.opt("pay_type")));
                    ground = carriages.getJSONObject(i).getJSONObject("tree").optJSONObject("mu_ground");
                }
                for (int i = 0; i < carriages.length(); i++) {
                    JSONObject one = collection("check_operater").get(carriages.getJSONObject(i).getString("check_id"));
                    one.put("wait_for_send_count", one.optInt("wait_for_send_count") - carriages.getJSONObject(i).optInt("send_count"));
                }
                // the nursery's group, else the group that owns it (for a nursery made in the app, the seller's private group)
                JSONObject group = ground == null ? null : ground.has("group") ? ground.optJSONObject("group") : group(ground.optString("owner_id"));
                return put("shipment", new JSONObject().put("owner_id", me).put("carriages", carriages)
                        .put("shipment_status", 590).put("trade_status", 0).put("current_freight", 0)
                        .put("group", group).put("supply_group_name", group != null ? group.optString("name") : ""));
            }
            case "GET shipment":
                query.put("where", new JSONObject().put("trade_status", 0).toString());
                return list("shipment", me, query);
            case "GET purchaseTrade":
                JSONObject where = new JSONObject().put("trade_status_min", 710);
                if (params.containsKey("order_sn")) {
                    where.put("sn", params.get("order_sn"));
                }
                query.put("where", where.toString());
                return list("shipment", me, query);
            case "GET tradeConfirmReport": {
                // the acceptance report put() for that carriage, or one of the carriage with nothing accepted yet
                JSONObject trade = mine("shipment", me, "objectId", p.optString("shipment_id"));
                JSONArray carried = trade != null ? trade.getJSONArray("carriages") : new JSONArray();
                for (int i = 0; i < carried.length(); i++) {
                    JSONObject one = carried.getJSONObject(i);
                    if (one.optString("carriageId").equals(p.optString("carriage_id"))) {
                        JSONObject report = get("tradeConfirmReport", "carriage_id", one.optString("carriageId"));
                        return report != null ? report : new JSONObject().put("sn", trade.optString("sn"))
                                .put("amount", one.optInt("send_count")).put("current_price", one.opt("current_price"))
                                .put("wait_for_accept_count", one.optInt("send_count")).put("accept_count", 0)
                                .put("confirm_count", 0).put("holdon_accept_count", 0).put("items", new JSONArray());
                    }
                }
                return new Failure("4004", "不存在");
            }
            case "POST reportItem/dispose":
                // an item of the inspector's report passes (1) or is to be changed (-1); the report's counts follow
                for (JSONObject report : collection("report").values()) {
                    JSONArray items = report.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length() && Math.abs(p.optInt("flag")) == 1; i++) {
                        if (items.getJSONObject(i).optString("objectId").equals(p.optString("reportId"))) {
                            items.getJSONObject(i).put("verify_status", p.optInt("flag"));
                            int[] counts = new int[3];
                            for (int j = 0; j < items.length(); j++) {
                                counts[Math.max(-1, Math.min(1, items.getJSONObject(j).optInt("verify_status"))) + 1]++;
                            }
                            report.put("waitfor_exchange_count", counts[0]).put("waitfor_process_count", counts[1])
                                    .put("checked_pass_count", counts[2]);
                            return items.getJSONObject(i);
                        }
                    }
                }
                return new Failure("4004", "不存在");
        }
        // the calls on one shipment: before its confirm a shipment, after it a purchaseTrade
        if (shipment == null || shipment.optInt("trade_status") >= 710 != path.startsWith("purchaseTrade")) {
            return new Failure("4004", "不存在");
        }
        JSONArray carriages = shipment.getJSONArray("carriages");
        int status = shipment.optInt("shipment_status");
        switch (call) {
            case "DELETE shipment":
                // what it carried waits to be sent again
                for (int i = 0; i < carriages.length(); i++) {
                    JSONObject one = collection("check_operater").get(carriages.getJSONObject(i).optString("check_id"));
                    if (one != null) {
                        one.put("wait_for_send_count", one.optInt("wait_for_send_count") + carriages.getJSONObject(i).optInt("send_count"));
                    }
                }
                return collection("shipment").remove(id);
            case "POST freightRequest":
                // 600: a quote asked for, to the place and time sent ("yyyy-MM-dd HH:mm", kept as the screens read it)
                java.util.Date time;
                try {
                    time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(p.optString("delivery_time"));
                } catch (java.text.ParseException e) {
                    return new Failure("4000", "到货时间不对");
                }
                if (status != 590 && status != -1) {
                    return new Failure("4003", "已发起报价");
                }
                return shipment.put("shipment_status", 600).put("delivery_address", p.optString("delivery_address"))
                        .put("delivery_coordinate", new JSONObject().put("latitude", p.optDouble("delivery_coordinate_latitude"))
                                .put("longitude", p.optDouble("delivery_coordinate_longitude")))
                        .put("delivery_time", new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(time));
            case "POST shipment/id/confirm": {
                // the seller's quote (605) accepted: a purchaseTrade waiting for the seller to send (710)
                if (status != 605) {
                    return new Failure("4003", "卖家尚未报价");
                }
                double total = 0;
                int trees = 0, lawn = 0;
                JSONArray checkTypes = new JSONArray(), payTypes = new JSONArray(), shipTypes = new JSONArray();
                for (int i = 0; i < carriages.length(); i++) {
                    JSONObject one = carriages.getJSONObject(i);
                    JSONObject record = collection("check_operater").get(one.optString("check_id"));
                    collect(checkTypes, CHECK_TYPES, record.optInt("check_type"));
                    collect(payTypes, PAY_TYPES, record.optInt("pay_type"));
                    collect(shipTypes, SHIP_TYPES, record.optInt("ship_type"));
                    total += Math.max(0, one.optDouble("current_price")) * one.optInt("send_count");
                    if (one.getJSONObject("tree").optString("mu_type").equals("草坪")) {
                        lawn += one.optInt("send_count");
                    } else {
                        trees += one.optInt("send_count");
                    }
                }
                return shipment.put("trade_status", 710).put("sn", "T" + id).put("total_price", total)
                        .put("check_type_collect", checkTypes).put("pay_type_collect", payTypes).put("ship_type_collect", shipTypes)
                        .put("tree_type_count", carriages.length()).put("send_total_count", trees + lawn)
                        .put("send_count_detail", new JSONArray().put(new JSONObject().put("key", "株").put("value", trees))
                                .put(new JSONObject().put("key", "㎡").put("value", lawn)));
            }
            case "POST purchaseTrade/id/confirm":
                // received (811) → settled (910)
                if (shipment.optInt("trade_status") != 811) {
                    return new Failure("4003", "尚未收货");
                }
                return shipment.put("trade_status", 910);
            case "GET shipment/id":
            case "GET purchaseTrade/id":
                return shipment;
            default:
                return new Failure("4004", "不存在");
        }
    }

    /** Adds the name of a code to the names, once; a code without a name adds none. */
    private static void collect(JSONArray names, String[] known, int code) {
        String name = code >= 0 && code < known.length ? known[code] : "";
        if (!name.isEmpty() && !names.toString().contains(JSONObject.quote(name))) {
            names.put(name);
        }
    }

    /** The first object of a collection that belongs to {@code owner} and whose {@code key} is {@code value}, or null. */
    private JSONObject mine(String name, String owner, String key, String value) {
        for (JSONObject o : collection(name).values()) {
            if (o.optString("owner_id").equals(owner) && o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject home(Map<String, String> params) throws JSONException {
        JSONObject home = new JSONObject();
        home.put("tree", new JSONObject().put("data", values("tree")).put("pics", new JSONArray()));
        home.put("flowers", new JSONObject().put("data", values("flowers")).put("pics", new JSONArray()));
        home.put("ground", new JSONObject().put("data", values("ground")).put("pics", new JSONArray()));
        home.put("slider", values("slider"));
        home.put("poster", values("poster"));
        home.put("topic", values("topic"));
        JSONArray shares = values("appshare");
        home.put("appshare", shares.length() > 0 ? shares.getJSONObject(0).optString("url") : "");
        if (params.containsKey("modules_name")) {
            // only the modules asked for
            List<String> asked = java.util.Arrays.asList(params.get("modules_name").split(","));
            JSONArray keys = home.names();
            for (int i = 0; i < keys.length(); i++) {
                if (!asked.contains(keys.getString(i))) {
                    home.remove(keys.getString(i));
                }
            }
        }
        return home;
    }

    /** The home page's items of a collection, newest first. */
    private JSONArray values(String name) throws JSONException {
        List<JSONObject> newest = new ArrayList<>();
        for (JSONObject o : collection(name).values()) {
            newest.add(0, joined(name, o));
        }
        return new JSONArray(newest);
    }

    private Object login(String path, Map<String, String> params) throws JSONException {
        String mobile = params.get("mobile");
        JSONObject user = findUser(mobile);
        if (path.equals("login")) {
            if (user == null || ("1".equals(params.get("loginType"))
                    && !user.optString("password").equals(params.get("password")))) {
                return new Failure("4100", "手机号或密码错误");
            }
            if ("2".equals(params.get("loginType")) && !codeOk(mobile, params.get("verifycode"))) {
                return new Failure("4102", "验证码错误");
            }
        } else {
            if (user != null) {
                return new Failure("4101", "手机号已注册");
            }
            if (params.containsKey("verify") && !codeOk(mobile, params.get("verify"))) {
                return new Failure("4102", "验证码错误");
            }
            user = new JSONObject().put("mobilePhoneNumber", mobile).put("username", mobile)
                    .put("nickname", params.containsKey("nickname") ? params.get("nickname") : mobile)
                    .put("password", params.get("password"));
            put("users", user);
            user.put("private_group", new JSONObject().put("objectId", "private:" + user.getString("objectId"))
                    .put("name", params.containsKey("default_group_name") ? params.get("default_group_name") : ""));
        }
        user.put("sessiontoken", UUID.randomUUID().toString());
        JSONObject reply = new JSONObject(user.toString());
        reply.remove("password");
        // what login adds to the user: its default group and private group's name, channel and counts
        JSONObject privateGroup = user.optJSONObject("private_group");
        String privateId = privateGroup != null ? privateGroup.optString("objectId") : "";
        reply.put("default_group", user.optString("default_group"))
                .put("default_group_name", privateGroup != null ? privateGroup.optString("name") : "")
                .put("default_channel_name", privateGroup != null ? privateGroup.optString("channel_name") : "")
                .put("private_tree_count", owned("tree", privateId)).put("private_ground_count", owned("ground", privateId));
        return reply;
    }

    /** Calls on the user of the sessiontoken sent: read (or read user {@code id}), modify, contact number, password, identity, company name. */
    private Object self(String method, String path, Map<String, String> params) throws JSONException {
        if (path.equals("user/info") && params.containsKey("id")) {
            // another user's profile
            JSONObject other = collection("users").get(params.get("id"));
            if (other == null) {
                return new Failure("4004", "不存在");
            }
            return profile(other);
        }
        JSONObject copy = userOf(params.get("sessiontoken"));
        if (copy == null) {
            return new Failure("5000", "请重新登录");
        }
        JSONObject user = collection("users").get(copy.getString("objectId"));
        if (path.equals("user/modify/contact_number") || path.equals("user/resetpwd")) {
            String mobile = path.equals("user/resetpwd") ? user.optString("mobilePhoneNumber") : params.get("mobile");
            if (!codeOk(mobile, params.get("verify"))) {
                return new Failure("4102", "验证码错误");
            }
            if (path.equals("user/resetpwd")) {
                user.put("password", params.get("newpwd"));
            } else {
                user.put("contact_number", mobile);
            }
        } else if (path.equals("user/identify") && !method.equals("GET")) {
            JSONObject identity = new JSONObject();
            keepFiles("users", identity);
            user.put("identity", identity);
        } else if (path.equals("user/modify")) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!e.getKey().equals("sessiontoken")) {
                    user.put(e.getKey(), e.getValue());
                }
            }
            keepFiles("users", user);
            if (parts.containsKey("avatar")) {
                user.put("avatar_has_change", true);
            }
        } else if (path.equals("group/0")) {
            // the name of the user's private group
            JSONObject group = user.optJSONObject("private_group");
            if (group == null) {
                group = new JSONObject().put("objectId", "private:" + user.getString("objectId"));
                user.put("private_group", group);
            }
            group.put("name", params.get("name"));
        }
        return userOf(params.get("sessiontoken"));
    }

    private int owned(String name, String owner) {
        int n = 0;
        for (JSONObject o : collection(name).values()) {
            n += owner.equals(o.optString("owner_id")) ? 1 : 0;
        }
        return n;
    }

    private boolean codeOk(String mobile, String code) {
        JSONObject sms = collection("verify").get("sms:" + mobile);
        return sms != null && code != null && code.equals(sms.optString("code"));
    }

    /** A copy of the first object of collection {@code name} whose {@code key} is {@code value}, or null. */
    public synchronized JSONObject get(String name, String key, String value) throws JSONException {
        for (JSONObject o : collection(name).values()) {
            if (o.optString(key).equals(value)) {
                return new JSONObject(o.toString());
            }
        }
        return null;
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

    /**
     * Url-encoded bodies, and the text fields of multipart ones (a file part keeps its file name);
     * returns every multipart part by name, in order: a text as a String, a file as (file name, bytes).
     */
    private static Map<String, List<Object>> readBody(HttpExchange exchange, Map<String, String> into) throws IOException {
        Map<String, List<Object>> parts = new LinkedHashMap<>();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Charset bytes = Charset.forName("ISO-8859-1"); // one char a byte, so file parts stay whole
        String body = new String(buffer.toByteArray(), bytes);
        if (type == null || body.isEmpty()) {
            return parts;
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
                byte[] value = part.substring(head + 4).replaceAll("\r\n$", "").getBytes(bytes);
                String name = new String(m.group(1).getBytes(bytes), UTF8);
                String text = m.group(2) != null ? new String(m.group(2).getBytes(bytes), UTF8) : new String(value, UTF8);
                into.put(name, text);
                if (!parts.containsKey(name)) {
                    parts.put(name, new ArrayList<>());
                }
                parts.get(name).add(m.group(2) != null ? new java.util.AbstractMap.SimpleEntry<>(text, value) : text);
            }
        } else {
            parseForm(new String(buffer.toByteArray(), UTF8), into);
        }
        return parts;
    }
}
