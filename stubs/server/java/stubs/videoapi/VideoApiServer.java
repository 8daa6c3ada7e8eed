/*
 * Stand-in for the video API (the server behind ApiConfig.getBaseUrl() and net/SearchApi.kt), used
 * by tests and by the start command on this machine in place of the real video server. The app
 * reaches it when the JVM system property mihua.api.url holds its address, e.g.
 * http://127.0.0.1:18712/.
 *
 * Every answer is computed from the catalogue (stubs/server/video-catalogue.json, see Catalogue)
 * and from what the server has seen since it started. Parameters arrive the way the app's
 * VideoFilter/DESUtils make them: "params" is a DES text (ParamCipher) of values joined with "_",
 * "code" the app's version code (accepted as it is). Each API answer is JSON
 * {"result":1,"timestamp":<server seconds>,"data":...}; result 0 (with no data) means the
 * parameters could not be decoded or make no sense.
 *
 * API paths (GET with a query, or POST with a form; any leading path such as /fast/ is ignored):
 *   video/search      params = keyword_page           data: videos, 21 a page, no play lists
 *   video/list        params = type_cid_year_areaType_page   data: videos, newest first
 *   video/home        params = type_page              data: videos with play lists, newest first
 *   video/detail      params = vod_id                 data: [video with play lists] or [], counts a view
 *   video/recommend   params = cid                    data: up to 9 most viewed videos of the category
 *   video/rank        params = type                   data: up to 30 most viewed videos of the type
 *   search/hot        (code only)                     data: up to 10 hot words, seeds and searches
 *   user/history_love params = email                  data: {"history": text, "love": text}
 *   user/forget       params = channel_email_pwd      records a password e-mail (sentEmails())
 *   video/feedback    params = vod_id_episode         records a broken-episode report (feedbacks())
 * type: 1 电影, 2 剧集, 3 综艺, 4 动漫, 0 any. history/love are URL-encoded JSON arrays of the
 * app's KHistoryEntity / KLoveEntity fields.
 *
 * Files: GET/HEAD /media/<name> (video/mp4) and /pic/<name> (image/png) for names the catalogue's
 * texts use, generated from the name alone, with Content-Length, ETag and single-range Range
 * requests (206 / 416), so a downloader can fetch and resume. "{base}" in any catalogue text is
 * answered as this server's own http://127.0.0.1:port/.
 *
 * Uses only the JDK and Gson. Bound to 127.0.0.1 only.
 * Usage: java -cp gson.jar:classes stubs.videoapi.VideoApiServer [port] [catalogue.json]
 */
package stubs.videoapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class VideoApiServer {

    /** A password e-mail the app asked for (user/forget); code is the app's version code sent with it. */
    public record SentEmail(String channel, String email, String password, String code, long timeMillis) {
    }

    /** A broken-episode report (video/feedback); episode is the title the app sent, e.g. "长街人家第03集". */
    public record Feedback(int vodId, String vodName, String episode, String code, long timeMillis) {
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<String> PLAY_LISTS =
            List.of("url1", "url2", "url3", "url4", "url5", "url6", "url7", "url8", "url9");
    /** Catalogue-only fields that are not part of the app's video. */
    private static final List<String> INTERNAL = List.of("hits", "vod_time");
    private static final String LAST_MODIFIED = "Tue, 14 Nov 2023 22:13:20 GMT";

    private final Catalogue catalogue;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<SentEmail> sentEmails = Collections.synchronizedList(new ArrayList<>());
    private final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private volatile long clockOffsetSeconds;
    private volatile boolean logRequests;

    private VideoApiServer(Catalogue catalogue, HttpServer server, ExecutorService executor) {
        this.catalogue = catalogue;
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) answering from the catalogue file. */
    public static VideoApiServer start(int port, Path catalogue) throws IOException {
        Catalogue data = Catalogue.load(catalogue);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(6, r -> {
            Thread t = new Thread(r, "video-api-stub");
            t.setDaemon(true);
            return t;
        });
        VideoApiServer s = new VideoApiServer(data, http, pool);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port/, the value for mihua.api.url and for "{base}". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Password e-mails asked for so far, oldest first. */
    public List<SentEmail> sentEmails() {
        synchronized (sentEmails) {
            return new ArrayList<>(sentEmails);
        }
    }

    /** Broken-episode reports so far, oldest first. */
    public List<Feedback> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /**
     * Sets the cloud history and favourites of an account (replacing any it had); each argument a
     * JSON array in the catalogue's form, or null for none.
     */
    public void putAccount(String email, String historyJson, String loveJson) {
        catalogue.putAccount(email,
                historyJson == null ? null : JsonParser.parseString(historyJson).getAsJsonArray(),
                loveJson == null ? null : JsonParser.parseString(loveJson).getAsJsonArray());
    }

    /** Shifts the timestamp the answers carry, e.g. by days to look like a wrong device clock. */
    public void setClockOffsetSeconds(long seconds) {
        this.clockOffsetSeconds = seconds;
    }

    /** Prints one line per request to stderr. */
    public void setLogRequests(boolean on) {
        this.logRequests = on;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18712;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/video-catalogue.json");
        VideoApiServer s = start(port, file);
        s.setLogRequests(true);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Video API stand-in listening on " + s.baseUrl() + " (catalogue " + file + ")");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            dispatch(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, refused());
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        if (logRequests) System.err.println(method + " " + ex.getRequestURI());
        if (path.startsWith("/media/") || path.startsWith("/pic/")) {
            serveFile(ex, method, path);
            return;
        }
        if (!method.equals("GET") && !method.equals("POST")) {
            sendJson(ex, 405, refused());
            return;
        }
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        if (method.equals("POST")) params.putAll(parseForm(readBody(ex.getRequestBody())));
        JsonObject answer = answer(endpoint(path), params);
        sendJson(ex, answer == null ? 404 : 200, answer == null ? refused() : answer);
    }

    /** The last two path segments, so that /fast/video/search and /video/search are one endpoint. */
    private static String endpoint(String path) {
        String[] parts = path.replaceAll("/+$", "").split("/");
        if (parts.length < 2) return "";
        return parts[parts.length - 2] + "/" + parts[parts.length - 1];
    }

    /** The answer of an API endpoint, or null when there is no such endpoint. */
    private JsonObject answer(String endpoint, Map<String, String> params) {
        String code = params.getOrDefault("code", "");
        if (endpoint.equals("search/hot")) {
            return ok(GSON.toJsonTree(catalogue.hotWords()));
        }
        if (!List.of("video/search", "video/list", "video/home", "video/detail", "video/recommend", "video/rank",
                "user/history_love", "user/forget", "video/feedback").contains(endpoint)) {
            return null;
        }
        String text;
        try {
            text = ParamCipher.decrypt(params.get("params"));
        } catch (IllegalArgumentException e) {
            return refused();
        }
        try {
            switch (endpoint) {
                case "video/search": {
                    int cut = text.lastIndexOf('_');
                    if (cut < 0) return refused();
                    int page = positive(text.substring(cut + 1));
                    return ok(videos(catalogue.search(text.substring(0, cut), page), false));
                }
                case "video/list": {
                    String[] p = text.split("_", -1);
                    if (p.length != 5) return refused();
                    int page = positive(p[4]);
                    return ok(videos(catalogue.list(number(p[0]), number(p[1]), p[2], number(p[3]), page), false));
                }
                case "video/home": {
                    String[] p = text.split("_", -1);
                    if (p.length != 2) return refused();
                    return ok(videos(catalogue.home(number(p[0]), positive(p[1])), true));
                }
                case "video/detail": {
                    JsonObject v = catalogue.view(number(text));
                    return ok(videos(v == null ? List.of() : List.of(v), true));
                }
                case "video/recommend":
                    return ok(videos(catalogue.recommend(number(text)), false));
                case "video/rank":
                    return ok(videos(catalogue.rank(number(text)), false));
                case "user/history_love":
                    return ok(historyLove(text));
                case "user/forget":
                    return forget(text, code);
                case "video/feedback":
                    return feedback(text, code);
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return refused();
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** Copies for the answer: "{base}" replaced, catalogue-only fields and, unless detail, play lists left out. */
    private JsonArray videos(List<JsonObject> list, boolean detail) {
        JsonArray out = new JsonArray();
        for (JsonObject v : list) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> f : v.entrySet()) {
                String key = f.getKey();
                if (INTERNAL.contains(key) || (!detail && PLAY_LISTS.contains(key))) continue;
                copy.add(key, withBase(f.getValue()));
            }
            out.add(copy);
        }
        return out;
    }

    private JsonElement withBase(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return GSON.toJsonTree(e.getAsString().replace("{base}", baseUrl()));
        }
        return e.deepCopy();
    }

    /** Both texts URL-encoded JSON arrays, names and posters filled in from the catalogue; null when none. */
    private JsonObject historyLove(String email) {
        JsonObject data = new JsonObject();
        JsonObject account = email.isBlank() ? null : catalogue.account(email);
        data.add("history", encodedRecords(account, "history"));
        data.add("love", encodedRecords(account, "love"));
        return data;
    }

    private JsonElement encodedRecords(JsonObject account, String key) {
        if (account == null || !account.has(key) || !account.get(key).isJsonArray()) return GSON.toJsonTree(null);
        JsonArray out = new JsonArray();
        for (JsonElement e : account.getAsJsonArray(key)) {
            JsonObject r = e.getAsJsonObject(); // account() hands out a copy
            JsonObject v = r.has("vod_id") ? catalogue.video(r.get("vod_id").getAsInt()) : null;
            if (v != null) {
                for (String f : List.of("vod_name", "vod_pic")) {
                    if (!r.has(f) && v.has(f)) r.add(f, withBase(v.get(f)));
                }
            }
            out.add(r);
        }
        return GSON.toJsonTree(URLEncoder.encode(GSON.toJson(out), StandardCharsets.UTF_8));
    }

    /**
     * channel_email_pwd: the channel has no "_", the e-mail's domain has none either, so the first
     * "_" after the "@" ends the e-mail and the rest, "_" included, is the password.
     */
    private JsonObject forget(String text, String code) {
        int first = text.indexOf('_');
        if (first < 0) return refused();
        String channel = text.substring(0, first);
        String rest = text.substring(first + 1);
        int at = rest.indexOf('@');
        int cut = at < 0 ? -1 : rest.indexOf('_', at);
        if (at <= 0 || cut < 0 || cut == at + 1) return refused();
        String email = rest.substring(0, cut);
        String pwd = rest.substring(cut + 1);
        if (!email.matches("[^@\\s]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) return refused();
        sentEmails.add(new SentEmail(channel, email, pwd, code, System.currentTimeMillis()));
        return ok(null);
    }

    /** vod_id_episode, for a video of the catalogue. */
    private JsonObject feedback(String text, String code) {
        int cut = text.indexOf('_');
        if (cut < 0) return refused();
        JsonObject v = catalogue.video(number(text.substring(0, cut)));
        if (v == null) return refused();
        feedbacks.add(new Feedback(v.get("vod_id").getAsInt(), Catalogue.text(v, "vod_name"), text.substring(cut + 1),
                code, System.currentTimeMillis()));
        return ok(null);
    }

    private static int number(String s) {
        return Integer.parseInt(s.trim());
    }

    private static int positive(String s) {
        int n = number(s);
        if (n < 1) throw new NumberFormatException("page " + n);
        return n;
    }

    private JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("timestamp", now());
        if (data != null) o.add("data", data);
        return o;
    }

    private JsonObject refused() {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("timestamp", now());
        return o;
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange ex, String method, String path) throws IOException {
        boolean media = path.startsWith("/media/");
        String name = path.substring(media ? "/media/".length() : "/pic/".length());
        if (!method.equals("GET") && !method.equals("HEAD")) {
            ex.sendResponseHeaders(405, -1);
            return;
        }
        if (!(media ? catalogue.hasMedia(name) : catalogue.hasPicture(name))) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = media ? mediaBytes(name) : pictureBytes(name);
        long crc = crc(body);
        String etag = "\"" + Long.toHexString(crc) + "-" + body.length + "\"";
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", media ? "video/mp4" : "image/png");
        h.set("Accept-Ranges", "bytes");
        h.set("ETag", etag);
        h.set("Last-Modified", LAST_MODIFIED);

        int status = 200;
        int from = 0;
        int to = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        String ifRange = ex.getRequestHeaders().getFirst("If-Range");
        if (range != null && (ifRange == null || ifRange.equals(etag) || ifRange.equals(LAST_MODIFIED))) {
            int[] r = parseRange(range, body.length);
            if (r != null && r[0] < 0) {
                h.set("Content-Range", "bytes */" + body.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            if (r != null) {
                status = 206;
                from = r[0];
                to = r[1];
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
        }
        int length = to - from + 1;
        if (method.equals("HEAD")) {
            h.set("Content-Length", Integer.toString(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, length);
        }
    }

    /**
     * One "bytes=" range: {from, to} inclusive, {-1, -1} when it cannot be satisfied, null when
     * the header is to be ignored (malformed or several ranges), as RFC 9110 allows.
     */
    static int[] parseRange(String header, int size) {
        String h = header.trim();
        if (!h.startsWith("bytes=") || h.indexOf(',') >= 0) return null;
        String spec = h.substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        if (dash < 0) return null;
        String a = spec.substring(0, dash).trim();
        String b = spec.substring(dash + 1).trim();
        try {
            if (a.isEmpty()) {
                if (b.isEmpty()) return null;
                long suffix = Long.parseLong(b);
                if (suffix <= 0 || size == 0) return new int[] {-1, -1};
                return new int[] {(int) Math.max(0, size - suffix), size - 1};
            }
            long from = Long.parseLong(a);
            long to = b.isEmpty() ? size - 1 : Math.min(Long.parseLong(b), size - 1);
            if (from < 0 || (!b.isEmpty() && Long.parseLong(b) < from)) return null;
            if (from >= size) return new int[] {-1, -1};
            return new int[] {(int) from, (int) to};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Placeholder video of 64 to 128 KiB, fixed by the name: an MP4 "ftyp" box, then a "free" box
     * filled with pseudo-random bytes seeded from the name.
     */
    public static byte[] mediaBytes(String name) {
        long seed = crc(name.getBytes(StandardCharsets.UTF_8));
        int size = 65536 + (int) (seed % 65536);
        ByteBuffer buf = ByteBuffer.allocate(size);
        buf.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom")).put(ascii("mp41"));
        buf.putInt(size - 24).put(ascii("free"));
        long x = seed | 1L;
        while (buf.hasRemaining()) {
            // xorshift64
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            buf.put((byte) x);
        }
        return buf.array();
    }

    /** Placeholder poster, 90x120 PNG in a colour fixed by the name with a darker band. */
    public static byte[] pictureBytes(String name) {
        int width = 90;
        int height = 120;
        long seed = crc(name.getBytes(StandardCharsets.UTF_8));
        int r = 64 + (int) (seed & 0x7f);
        int g = 64 + (int) ((seed >> 8) & 0x7f);
        int b = 64 + (int) ((seed >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            boolean band = y >= 84 && y < 108;
            for (int i = 0; i < width; i++) {
                raw.write(band ? r / 2 : r);
                raw.write(band ? g / 2 : g);
                raw.write(band ? b / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) idat.write(chunk, 0, deflater.deflate(chunk));
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0);
        pngChunk(png, "IHDR", ihdr.array());
        pngChunk(png, "IDAT", idat.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer head = ByteBuffer.allocate(8).putInt(data.length).put(ascii(type));
        out.writeBytes(head.array());
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(ascii(type));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static long crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // a broken %-escape: the pair is left out
            }
        }
        return out;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
