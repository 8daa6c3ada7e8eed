/*
 * Part of the stand-in for the video API (VideoApiServer), used by tests and by the start command
 * on this machine in place of the real video server.
 *
 * The data behind the answers, loaded from the catalogue JSON (stubs/server/video-catalogue.json):
 * categories with their top type, areas, videos, hot-word seeds and per-account cloud history and
 * favourites. Everything the server learns while running (views, searches, accounts put by tests)
 * stays in memory. Methods return the catalogue's own objects or lists of them: callers copy
 * before changing anything. All methods are synchronized.
 */
package stubs.videoapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalogue {

    /** Videos per page of search, list and home; the app treats a shorter page as the last. */
    static final int PAGE_SIZE = 21;
    static final int RECOMMEND_SIZE = 9;
    static final int RANK_SIZE = 30;
    static final int HOT_SIZE = 10;

    private static final Pattern FILE_REF = Pattern.compile("\\{base\\}(media|pic)/([A-Za-z0-9._-]+)");
    private static final Set<String> ANY_YEAR = Set.of("", "0", "全部", "all");

    private final List<String> areas = new ArrayList<>();
    private final List<String> hotSeeds = new ArrayList<>();
    /** cid -> top type (1 电影, 2 剧集, 3 综艺, 4 动漫, 0 none). */
    private final Map<Integer, Integer> typeOfCid = new HashMap<>();
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<Integer, JsonObject> byId = new HashMap<>();
    private final Set<String> mediaNames = new HashSet<>();
    private final Set<String> picNames = new HashSet<>();
    /** keyword -> number of first-page searches that found something, in first-seen order. */
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    /** lower-cased e-mail -> {"history": [...], "love": [...]}. */
    private final Map<String, JsonObject> accounts = new HashMap<>();

    static Catalogue load(Path file) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        Catalogue c = new Catalogue();
        for (JsonElement e : array(root, "areas")) c.areas.add(e.getAsString());
        for (JsonElement e : array(root, "hotWords")) c.hotSeeds.add(e.getAsString());
        for (JsonElement e : array(root, "categories")) {
            JsonObject o = e.getAsJsonObject();
            c.typeOfCid.put(o.get("list_id").getAsInt(), o.has("type") ? o.get("type").getAsInt() : 0);
        }
        for (JsonElement e : array(root, "videos")) {
            JsonObject v = e.getAsJsonObject();
            int id = v.get("vod_id").getAsInt();
            if (c.byId.containsKey(id)) throw new IllegalArgumentException("duplicate vod_id " + id);
            c.videos.add(v);
            c.byId.put(id, v);
            for (Map.Entry<String, JsonElement> f : v.entrySet()) {
                if (!f.getValue().isJsonPrimitive()) continue;
                Matcher m = FILE_REF.matcher(f.getValue().getAsString());
                while (m.find()) (m.group(1).equals("media") ? c.mediaNames : c.picNames).add(m.group(2));
            }
        }
        if (root.has("accounts")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("accounts").entrySet()) {
                c.accounts.put(e.getKey().trim().toLowerCase(Locale.ROOT), e.getValue().getAsJsonObject());
            }
        }
        return c;
    }

    private static JsonArray array(JsonObject root, String key) {
        return root.has(key) ? root.getAsJsonArray(key) : new JsonArray();
    }

    // ---------------------------------------------------------------- videos

    synchronized JsonObject video(int id) {
        return byId.get(id);
    }

    /** Detail of one video, counted as a view (the rank order); null when unknown. */
    synchronized JsonObject view(int id) {
        JsonObject v = byId.get(id);
        if (v != null) v.addProperty("hits", hits(v) + 1);
        return v;
    }

    /**
     * Videos whose name contains keyword (case-insensitive): exact names first, then names starting
     * with it, then the rest, each group most viewed first. A non-empty first page counts the
     * keyword for the hot words.
     */
    synchronized List<JsonObject> search(String keyword, int page) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (!k.isEmpty()) {
            for (JsonObject v : videos) {
                if (name(v).toLowerCase(Locale.ROOT).contains(k)) found.add(v);
            }
        }
        found.sort(Comparator.<JsonObject>comparingInt(v -> matchRank(name(v).toLowerCase(Locale.ROOT), k))
                .thenComparing(Comparator.comparingInt(Catalogue::hits).reversed())
                .thenComparingInt(Catalogue::id));
        if (page == 1 && !found.isEmpty()) searchCounts.merge(keyword.trim(), 1, Integer::sum);
        return page(found, page);
    }

    private static int matchRank(String name, String k) {
        return name.equals(k) ? 0 : name.startsWith(k) ? 1 : 2;
    }

    /**
     * The filter list: type the top type (0 any), cid a category (0 any; a top id such as 1 means
     * its whole type), year exact or any of "", "0", "全部", "all", areaType 1-based in areas (0
     * any; past the end matches nothing). Newest first.
     */
    synchronized List<JsonObject> list(int type, int cid, String year, int areaType, int page) {
        String area = null;
        if (areaType > 0) {
            if (areaType > areas.size()) return List.of();
            area = areas.get(areaType - 1);
        }
        boolean anyYear = ANY_YEAR.contains(year.trim().toLowerCase(Locale.ROOT));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : videos) {
            if (!ofType(v, type) || !ofCategory(v, cid)) continue;
            if (!anyYear && !year.trim().equals(text(v, "vod_year"))) continue;
            if (area != null && !area.equals(text(v, "vod_area"))) continue;
            found.add(v);
        }
        found.sort(newestFirst());
        return page(found, page);
    }

    /** Home list of one top type (0 any), newest first. */
    synchronized List<JsonObject> home(int type, int page) {
        return list(type, 0, "", 0, page);
    }

    /** Most viewed of one category (a top id means its whole type). */
    synchronized List<JsonObject> recommend(int cid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : videos) {
            if (cid != 0 && ofCategory(v, cid)) found.add(v);
        }
        found.sort(mostViewed());
        return first(found, RECOMMEND_SIZE);
    }

    /** Most viewed of one top type (0 any). */
    synchronized List<JsonObject> rank(int type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : videos) {
            if (ofType(v, type)) found.add(v);
        }
        found.sort(mostViewed());
        return first(found, RANK_SIZE);
    }

    /**
     * Hot words, highest score first: a word's score is its searches, plus for the n seeds n for
     * the first, n - 1 for the second and so on, so one odd search does not push the seeds out.
     * Ties keep seeds first, in catalogue order, then first seen.
     */
    synchronized List<String> hotWords() {
        List<String> words = new ArrayList<>(hotSeeds);
        for (String w : searchCounts.keySet()) {
            if (!words.contains(w)) words.add(w);
        }
        Map<String, Integer> score = new HashMap<>();
        for (String w : words) {
            int seed = hotSeeds.indexOf(w);
            score.put(w, searchCounts.getOrDefault(w, 0) + (seed < 0 ? 0 : hotSeeds.size() - seed));
        }
        words.sort(Comparator.comparingInt(w -> -score.get(w))); // stable: ties keep their order
        return first(words, HOT_SIZE);
    }

    private static <T> List<T> first(List<T> list, int n) {
        return list.size() > n ? new ArrayList<>(list.subList(0, n)) : list;
    }

    synchronized boolean hasMedia(String name) {
        return mediaNames.contains(name);
    }

    synchronized boolean hasPicture(String name) {
        return picNames.contains(name);
    }

    private boolean ofType(JsonObject v, int type) {
        return type == 0 || typeOfCid.getOrDefault(cid(v), 0) == type;
    }

    private boolean ofCategory(JsonObject v, int cid) {
        if (cid == 0) return true;
        if (isTop(cid)) return typeOfCid.getOrDefault(cid(v), 0) == cid;
        return cid(v) == cid;
    }

    private boolean isTop(int cid) {
        return typeOfCid.getOrDefault(cid, 0) == cid;
    }

    private static List<JsonObject> page(List<JsonObject> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject v) -> v.has("vod_time") ? v.get("vod_time").getAsLong() : 0L).reversed()
                .thenComparing(Comparator.comparingInt(Catalogue::id).reversed());
    }

    private static Comparator<JsonObject> mostViewed() {
        return Comparator.comparingInt(Catalogue::hits).reversed().thenComparingInt(Catalogue::id);
    }

    private static int id(JsonObject v) {
        return v.get("vod_id").getAsInt();
    }

    private static int cid(JsonObject v) {
        return v.has("vod_cid") ? v.get("vod_cid").getAsInt() : 0;
    }

    private static int hits(JsonObject v) {
        return v.has("hits") ? v.get("hits").getAsInt() : 0;
    }

    private static String name(JsonObject v) {
        return text(v, "vod_name");
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- accounts

    /** {"history": [...], "love": [...]} of an e-mail (case-insensitive), or null. */
    synchronized JsonObject account(String email) {
        JsonObject a = accounts.get(email.trim().toLowerCase(Locale.ROOT));
        return a == null ? null : a.deepCopy();
    }

    synchronized void putAccount(String email, JsonArray history, JsonArray love) {
        JsonObject a = new JsonObject();
        if (history != null) a.add("history", history);
        if (love != null) a.add("love", love);
        accounts.put(email.trim().toLowerCase(Locale.ROOT), a);
    }
}
