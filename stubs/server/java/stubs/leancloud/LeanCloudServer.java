/*
 * Stand-in for the LeanCloud storage service (the REST API at /1.1/...), used by tests and by the
 * start command on this machine in place of the real cloud service. It answers the requests that
 * the LeanCloud Java/Android SDK 6.5.0 (cn.leancloud:storage-core / storage-android) sends for
 * AVQuery.find/count, AVObject.save (create and update), AVObject.fetch and AVObject.delete, when
 * the SDK is initialised with a serverURL that points here (for example http://127.0.0.1:18711).
 *
 * Rows live in memory only, seeded from a JSON file shaped {"ClassName": [ {row}, ... ], ...}
 * (top-level keys starting with '_', like "_comment", are skipped). Seed rows without an objectId
 * get a generated one. Any app id / key is accepted; requests are not signature-checked.
 *
 * The SDK needs no other request for these calls: with a serverURL given it skips the app router,
 * and a plain save of an object without child objects uses no batch request.
 *
 * Paths served (all JSON):
 *   GET    /1.1/classes/{class}        query: where (JSON), order, limit, skip, count, keys
 *   POST   /1.1/classes/{class}        create, returns objectId + createdAt (201)
 *   GET    /1.1/classes/{class}/{id}   fetch one row ({} when it does not exist, as LeanCloud does)
 *   PUT    /1.1/classes/{class}/{id}   update, returns objectId + updatedAt
 *   DELETE /1.1/classes/{class}/{id}   delete, returns {}
 *
 * Uses only the JDK and Gson. Bound to 127.0.0.1 only.
 * Usage: java -cp gson.jar:classes stubs.leancloud.LeanCloudServer [port] [seed.json]
 */
package stubs.leancloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LeanCloudServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> RESERVED = Set.of("objectId", "createdAt", "updatedAt", "className");

    /** className -> rows in insertion order. Guarded by {@code this}. */
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<String> sentBodies = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean logRequests;
    private volatile boolean quotaExceeded;

    private LeanCloudServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), seeded from seedFile (may be null). */
    public static LeanCloudServer start(int port, Path seedFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "leancloud-stub");
            t.setDaemon(true);
            return t;
        });
        LeanCloudServer s = new LeanCloudServer(http, pool);
        if (seedFile != null) s.seed(seedFile);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** While on, every request is refused as LeanCloud refuses them once an app's daily API quota is used up. */
    public void setQuotaExceeded(boolean on) {
        this.quotaExceeded = on;
    }

    /** Prints one line per request to stderr. */
    public void setLogRequests(boolean on) {
        this.logRequests = on;
    }

    /** The JSON bodies of the answers sent so far, oldest first. */
    public List<String> sentBodies() {
        synchronized (sentBodies) {
            return new ArrayList<>(sentBodies);
        }
    }

    /** A copy of the rows held for className (empty if none), with objectId/createdAt/updatedAt. */
    public synchronized List<Map<String, Object>> rows(String className) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject row : tables.getOrDefault(className, List.of())) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) toJava(row);
            out.add(m);
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18711;
        Path seed = args.length > 1 ? Paths.get(args[1]) : null;
        LeanCloudServer s = start(port, seed);
        s.setLogRequests(true);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("LeanCloud stand-in listening on http://127.0.0.1:" + s.port()
                + (seed != null ? " (seed " + seed + ")" : ""));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- seeding

    private synchronized void seed(Path seedFile) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        String now = now();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            // Keys starting with '_' (such as "_comment") and non-array values are notes, not classes.
            if (e.getKey().startsWith("_") || !e.getValue().isJsonArray()) continue;
            List<JsonObject> table = table(e.getKey());
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonObject row = el.getAsJsonObject();
                if (!row.has("objectId")) row.addProperty("objectId", newId());
                if (!row.has("createdAt")) row.addProperty("createdAt", now);
                if (!row.has("updatedAt")) row.add("updatedAt", row.get("createdAt"));
                table.add(row);
            }
        }
    }

    private List<JsonObject> table(String className) {
        return tables.computeIfAbsent(className, k -> new ArrayList<>());
    }

    private static String newId() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(24);
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String now() {
        return ISO.format(Instant.now());
    }

    // ---------------------------------------------------------------- HTTP

    /** A REST answer: status and JSON body. */
    private record Reply(int status, JsonElement body) {
        static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        static Reply error(int status, int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("error", message);
            return new Reply(status, o);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String body = "";
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            reply = quotaExceeded ? Reply.error(429, 429, "The daily quota of API calls is exceeded.")
                    : dispatch(method, uri.getRawPath(), parseQuery(uri.getRawQuery()), body);
        } catch (BadRequest e) {
            reply = Reply.error(400, e.code, e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(400, 107, "Malformed request: " + e);
        }
        if (logRequests) {
            System.err.println("[leancloud-stub] " + method + " " + uri + (body.isEmpty() ? "" : " " + body)
                    + " -> " + reply.status());
        }
        String json = GSON.toJson(reply.body());
        sentBodies.add(json);
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        BadRequest(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    /** Routes one request. */
    private Reply dispatch(String method, String rawPath, Map<String, String> query, String body) {
        String path = rawPath.endsWith("/") && rawPath.length() > 1 ? rawPath.substring(0, rawPath.length() - 1) : rawPath;
        String[] p = path.split("/");
        // p[0] == "", p[1] == "1.1"
        if (p.length >= 3 && p[1].equals("1.1")) {
            if (p[2].equals("classes") && p.length == 4) {
                String cls = decode(p[3]);
                if (method.equals("GET")) return find(cls, query);
                if (method.equals("POST")) return create(cls, parseBody(body), query);
            } else if (p[2].equals("classes") && p.length == 5) {
                String cls = decode(p[3]);
                String id = decode(p[4]);
                switch (method) {
                    case "GET":
                        return fetch(cls, id, query);
                    case "PUT":
                        return update(cls, id, parseBody(body), query);
                    case "DELETE":
                        return delete(cls, id, query);
                    default:
                        break;
                }
            }
        }
        // LeanCloud serves many more paths, such as /1.1/batch, /1.1/users and /1.1/cloudQuery.
        // Here each of them, and any other method on a served path, gets this 404 with code 404.
        return Reply.error(404, 404, "Not supported by the LeanCloud stand-in: " + method + " " + rawPath);
    }

    /** The keys parameter's field names, or null for all. */
    private static Set<String> keys(Map<String, String> query) {
        String keys = query.get("keys");
        return keys == null || keys.isBlank() ? null : new HashSet<>(List.of(keys.split(",")));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject parseBody(String body) {
        if (body == null || body.isBlank()) return new JsonObject();
        JsonElement el = JsonParser.parseString(body);
        if (!el.isJsonObject()) throw new BadRequest(107, "Body must be a JSON object");
        return el.getAsJsonObject();
    }

    private static JsonObject parseWhere(Map<String, String> query) {
        String w = query.get("where");
        if (w == null || w.isBlank()) return new JsonObject();
        JsonElement el = JsonParser.parseString(w);
        if (el.isJsonNull()) return new JsonObject();
        if (!el.isJsonObject()) throw new BadRequest(107, "where must be a JSON object");
        return el.getAsJsonObject();
    }

    // ---------------------------------------------------------------- operations

    private synchronized Reply find(String cls, Map<String, String> query) {
        JsonObject where = parseWhere(query);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject row : tables.getOrDefault(cls, List.of())) {
            if (matches(row, where)) hits.add(row);
        }
        String order = query.get("order");
        if (order != null && !order.isBlank()) hits.sort(orderComparator(order));
        int total = hits.size();
        int skip = intParam(query, "skip", 0);
        // LeanCloud also defaults to 100 but accepts at most 1000. This stub applies any limit as
        // given, and a negative limit or skip counts as 0, so limit=-5 gives an empty page.
        int limit = intParam(query, "limit", 100);
        List<JsonObject> page = hits.subList(Math.min(Math.max(skip, 0), total),
                Math.min(total, Math.max(skip, 0) + Math.max(limit, 0)));
        JsonArray results = new JsonArray();
        // LeanCloud's include parameter, which embeds the objects that pointer fields point to, is
        // not read here, so pointer fields always come back as stored, unresolved.
        Set<String> keys = keys(query);
        for (JsonObject row : page) results.add(project(row, keys));
        JsonObject out = new JsonObject();
        out.add("results", results);
        String count = query.get("count");
        if (count != null && !count.isEmpty() && !count.equals("0") && !count.equalsIgnoreCase("false")) {
            out.addProperty("count", total);
        }
        return Reply.ok(out);
    }

    private static int intParam(Map<String, String> q, String name, int dflt) {
        String v = q.get(name);
        if (v == null || v.isBlank()) return dflt;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(107, "Invalid " + name + ": " + v);
        }
    }

    private static JsonObject project(JsonObject row, Set<String> keys) {
        if (keys == null) return row.deepCopy();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (RESERVED.contains(e.getKey()) || keys.contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    private synchronized Reply fetch(String cls, String id, Map<String, String> query) {
        JsonObject row = findById(cls, id);
        if (row == null) return Reply.ok(new JsonObject());
        return Reply.ok(project(row, keys(query)));
    }

    private synchronized Reply create(String cls, JsonObject body, Map<String, String> query) {
        JsonObject row = new JsonObject();
        String id = body.has("objectId") && body.get("objectId").isJsonPrimitive()
                ? body.get("objectId").getAsString() : newId();
        if (findById(cls, id) != null) throw new BadRequest(137, "A unique field was given a value that is already taken.");
        String now = now();
        row.addProperty("objectId", id);
        row.addProperty("createdAt", now);
        row.addProperty("updatedAt", now);
        applyOps(row, body);
        table(cls).add(row);
        JsonObject out;
        if (fetchWhenSave(query)) {
            out = row.deepCopy();
        } else {
            out = new JsonObject();
            out.addProperty("objectId", id);
            out.addProperty("createdAt", now);
        }
        return new Reply(201, out);
    }

    private synchronized Reply update(String cls, String id, JsonObject body, Map<String, String> query) {
        JsonObject row = findById(cls, id);
        if (row == null) return Reply.error(404, 101, "Object not found.");
        JsonObject where = parseWhere(query);
        if (!matches(row, where)) return Reply.error(400, 305, "No effect on updating/deleting a document.");
        applyOps(row, body);
        String now = now();
        row.addProperty("updatedAt", now);
        JsonObject out;
        if (fetchWhenSave(query)) {
            out = row.deepCopy();
        } else {
            out = new JsonObject();
            out.addProperty("objectId", id);
            out.addProperty("updatedAt", now);
            // Like LeanCloud, report the resulting value of numeric/array operations.
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (isOp(e.getValue()) && row.has(e.getKey())) out.add(e.getKey(), row.get(e.getKey()).deepCopy());
            }
        }
        return Reply.ok(out);
    }

    private synchronized Reply delete(String cls, String id, Map<String, String> query) {
        List<JsonObject> t = tables.get(cls);
        JsonObject row = findById(cls, id);
        if (row != null) {
            if (!matches(row, parseWhere(query))) return Reply.error(400, 305, "No effect on updating/deleting a document.");
            t.remove(row);
        }
        return Reply.ok(new JsonObject());
    }

    private static boolean fetchWhenSave(Map<String, String> query) {
        return "true".equalsIgnoreCase(query.get("fetchWhenSave"));
    }

    private JsonObject findById(String cls, String id) {
        for (JsonObject row : tables.getOrDefault(cls, List.of())) {
            JsonElement v = row.get("objectId");
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(id)) return row;
        }
        return null;
    }

    // ---------------------------------------------------------------- field operations

    private static boolean isOp(JsonElement v) {
        return v != null && v.isJsonObject() && v.getAsJsonObject().has("__op");
    }

    private static void applyOps(JsonObject row, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = e.getKey();
            if (RESERVED.contains(key)) continue;
            applyOp(row, key, e.getValue());
        }
    }

    private static void applyOp(JsonObject row, String key, JsonElement value) {
        if (!isOp(value)) {
            row.add(key, value.deepCopy());
            return;
        }
        JsonObject op = value.getAsJsonObject();
        String name = op.get("__op").getAsString();
        switch (name) {
            case "Delete":
                row.remove(key);
                break;
            case "Set":
                row.add(key, op.has("value") ? op.get("value").deepCopy() : JsonNull.INSTANCE);
                break;
            case "Increment":
            case "Decrement": {
                JsonElement amount = op.has("amount") ? op.get("amount") : new JsonPrimitive(1);
                JsonElement cur = row.get(key);
                Number base = cur != null && cur.isJsonPrimitive() && cur.getAsJsonPrimitive().isNumber()
                        ? cur.getAsNumber() : 0;
                int sign = name.equals("Decrement") ? -1 : 1;
                if (isIntegral(base) && isIntegral(amount.getAsNumber())) {
                    row.addProperty(key, base.longValue() + sign * amount.getAsLong());
                } else {
                    row.addProperty(key, base.doubleValue() + sign * amount.getAsDouble());
                }
                break;
            }
            case "Add":
            case "AddUnique":
            case "Remove": {
                JsonElement cur = row.get(key);
                JsonArray arr = cur != null && cur.isJsonArray() ? cur.getAsJsonArray().deepCopy() : new JsonArray();
                JsonArray objects = op.has("objects") ? op.getAsJsonArray("objects") : new JsonArray();
                for (JsonElement o : objects) {
                    if (name.equals("Add")) {
                        arr.add(o.deepCopy());
                    } else if (name.equals("AddUnique")) {
                        if (!arr.contains(o)) arr.add(o.deepCopy());
                    } else {
                        while (arr.remove(o)) {
                            // remove every copy
                        }
                    }
                }
                row.add(key, arr);
                break;
            }
            case "Batch": {
                JsonArray ops = op.getAsJsonArray("ops");
                for (JsonElement sub : ops) applyOp(row, key, sub);
                break;
            }
            // LeanCloud also knows operations such as AddRelation and RemoveRelation. Here they,
            // like any other unknown __op, fail the whole request with a 400 and code 107.
            default:
                throw new BadRequest(107, "Unsupported operation " + name + " on " + key);
        }
    }

    private static boolean isIntegral(Number n) {
        String s = n.toString();
        return !(s.contains(".") || s.contains("e") || s.contains("E"));
    }

    // ---------------------------------------------------------------- query matching

    private static boolean matches(JsonObject row, JsonObject where) {
        for (Map.Entry<String, JsonElement> c : where.entrySet()) {
            String key = c.getKey();
            JsonElement cond = c.getValue();
            if (key.equals("$or") || key.equals("$and")) {
                boolean or = key.equals("$or");
                boolean any = false;
                boolean all = true;
                for (JsonElement sub : cond.getAsJsonArray()) {
                    boolean m = matches(row, sub.getAsJsonObject());
                    any |= m;
                    all &= m;
                }
                if (or ? !any : !all) return false;
                continue;
            }
            JsonElement actual = row.get(key);
            if (cond.isJsonObject() && isOperatorObject(cond.getAsJsonObject())) {
                for (Map.Entry<String, JsonElement> op : cond.getAsJsonObject().entrySet()) {
                    if (!matchOperator(actual, op.getKey(), op.getValue())) return false;
                }
            } else if (!valueEquals(actual, cond)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOperatorObject(JsonObject o) {
        if (o.size() == 0) return false;
        for (String k : o.keySet()) if (!k.startsWith("$")) return false;
        return true;
    }

    private static boolean matchOperator(JsonElement actual, String op, JsonElement arg) {
        switch (op) {
            case "$ne":
                return !valueEquals(actual, arg);
            case "$in":
                for (JsonElement a : arg.getAsJsonArray()) if (valueEquals(actual, a)) return true;
                return false;
            case "$nin":
                for (JsonElement a : arg.getAsJsonArray()) if (valueEquals(actual, a)) return false;
                return true;
            case "$exists":
                return (actual != null && !actual.isJsonNull()) == arg.getAsBoolean();
            case "$gt":
                return actual != null && compare(actual, arg) > 0;
            case "$gte":
                return actual != null && compare(actual, arg) >= 0;
            case "$lt":
                return actual != null && compare(actual, arg) < 0;
            case "$lte":
                return actual != null && compare(actual, arg) <= 0;
            // LeanCloud also accepts query operators such as $regex, $all, $size and $inQuery.
            // Here each of them fails the whole request with a 400 and code 102 instead of
            // filtering.
            default:
                throw new BadRequest(102, "Unsupported query operator " + op);
        }
    }

    /** Equality as LeanCloud does it: numbers by value, scalars inside arrays match the array. */
    private static boolean valueEquals(JsonElement actual, JsonElement expected) {
        if (actual == null || actual.isJsonNull()) return expected == null || expected.isJsonNull();
        if (actual.isJsonPrimitive() && expected.isJsonPrimitive()) {
            JsonPrimitive a = actual.getAsJsonPrimitive();
            JsonPrimitive b = expected.getAsJsonPrimitive();
            if (a.isNumber() && b.isNumber()) return a.getAsBigDecimal().compareTo(b.getAsBigDecimal()) == 0;
            return a.equals(b);
        }
        if (actual.isJsonArray() && !expected.isJsonArray()) {
            for (JsonElement e : actual.getAsJsonArray()) if (valueEquals(e, expected)) return true;
            return false;
        }
        return actual.equals(expected);
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) return (b == null || b.isJsonNull()) ? 0 : -1;
        if (b == null || b.isJsonNull()) return 1;
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            if (pa.isNumber() && pb.isNumber()) return pa.getAsBigDecimal().compareTo(pb.getAsBigDecimal());
            return pa.getAsString().compareTo(pb.getAsString());
        }
        return sortKey(a).compareTo(sortKey(b));
    }

    /** Dates ({"__type":"Date","iso":..}) sort by their iso text; other objects by their JSON. */
    private static String sortKey(JsonElement e) {
        if (e.isJsonObject() && e.getAsJsonObject().has("iso")) return e.getAsJsonObject().get("iso").getAsString();
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Comparator<JsonObject> orderComparator(String order) {
        Comparator<JsonObject> cmp = null;
        for (String part : order.split(",")) {
            String f = part.trim();
            if (f.isEmpty()) continue;
            boolean desc = f.startsWith("-");
            String field = desc ? f.substring(1) : f;
            Comparator<JsonObject> c = (x, y) -> compare(x.get(field), y.get(field));
            if (desc) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        return cmp == null ? (x, y) -> 0 : cmp;
    }

    // ---------------------------------------------------------------- JSON -> Java

    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), toJava(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(toJava(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return isIntegral(p.getAsNumber()) ? (Object) p.getAsLong() : (Object) p.getAsDouble();
        return p.getAsString();
    }
}
