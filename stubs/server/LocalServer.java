// Stand-in for the app's API server (/dutube/api/*), the DuFamily ad server (getDlAd) and its stats
// server (orts/rp); it answers from data.json beside it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Serves every path through one synchronized handler, so the request log, stats rows, dead-link
 * set, current base address and in-memory like counts change only one request at a time; data.json
 * is read once and never written back.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LocalServer {
    // Relative to the working directory, so the server must be started from the project root
    // unless another file is passed.
    public static final String DATA = "stubs/server/data.json";
    private static final String JSON = "application/json; charset=utf-8";
    // Used both to parse If-Modified-Since and to format Last-Modified, so the two sides of a
    // conditional ad request agree.
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;

    private final HttpServer http;
    // Root of the parsed data file; it must be a JSON object, otherwise the cast in the
    // constructor fails.
    private final Map<String, Object> db;
    // Same list object as db's "videos", so like counts changed by videolike show in every later
    // answer.
    private final List<Map<String, Object>> videos;
    // Ids reported through deadlink; they are left out of lists and searches, but lookups by id
    // still find them.
    private final Set<String> dead = new HashSet<>();
    // Keyed by the last path segment, so "/a/log" and "/b/log" share one entry.
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final List<Object> statsRows = new ArrayList<>();
    // Cut to whole seconds because HTTP dates carry no milliseconds; a client echoing
    // Last-Modified then compares equal and gets 304 (for example 12345678 ms becomes 12345000).
    private final long adsModified = System.currentTimeMillis() / 1000 * 1000;
    // Set at the start of each request and read by write; an absent Host header leaves the text
    // null in it.
    private String base;

    private LocalServer(int port, String dataFile) throws IOException {
        db = (Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).value();
        videos = (List) db.get("videos");
        // Port 0 binds a free port, which getPort then reports; backlog 0 asks for the system
        // default.
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        // The server accepts requests as soon as it is constructed; no executor is set, so the
        // default one handles them.
        http.start();
    }

    public static LocalServer start(int port) throws IOException {
        return start(port, DATA);
    }

    public static LocalServer start(int port, String dataFile) throws IOException {
        return new LocalServer(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        // The port argument is required; the data file defaults to DATA.
        LocalServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA);
        System.out.println("LocalServer listening on port " + s.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The query of each request whose path ends in name ("log", "videolike", "getDlAd", "rp"...). */
    public synchronized List<Map<String, String>> received(String name) {
        // Returns a copy taken under the lock, so callers can read it while requests keep
        // arriving; an unseen name gives an empty list.
        return new ArrayList<>(received.getOrDefault(name, Collections.emptyList()));
    }

    /** The rows uploaded to the stats server. */
    public synchronized List<Object> statsRows() {
        return new ArrayList<>(statsRows);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        // For the root path the name is the empty string.
        String path = uri.getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = query(uri.getRawQuery());
        // Logged before dispatch, so requests that end in an error are recorded too.
        received.computeIfAbsent(name, k -> new ArrayList<>()).add(q);
        // A proxied request (absolute URI) names a fixed host: links then point here directly.
        base = "http://" + (uri.isAbsolute() ? "localhost:" + getPort() : ex.getRequestHeaders().getFirst("Host"));
        try {
            // Checked first, so an API path whose last segment is rp or getDlAd still goes to api.
            if (path.startsWith("/dutube/api/")) {
                send(ex, 200, JSON, write(api(name, q)));
            } else if (name.equals("getDlAd")) {
                ad(ex, q.get("sid"));
            } else if (name.equals("rp")) {
                InputStream in = ex.getRequestBody();
                // String.valueOf turns a missing header into "null", which holds no "gzip", so the
                // body is read as sent.
                if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Encoding")).contains("gzip")) {
                    in = new GZIPInputStream(in);
                }
                // The body must be a JSON array; anything else fails the cast and ends in the 500
                // answer below.
                statsRows.addAll((List) new Json(new String(in.readAllBytes(), StandardCharsets.UTF_8)).value());
                send(ex, 200, JSON, write(obj("responseHeader", obj("status", 200, "msg", "ok"))));
            } else if (path.startsWith("/img/")) {
                // The colour comes from the path's hash, so one image path always draws the same
                // colour.
                send(ex, 200, "image/png", png(path.hashCode()));
            } else {
                send(ex, 200, "text/html; charset=utf-8", page(path, q).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // API errors found by api itself go out as 200 with code 1; only thrown exceptions
            // reach this 500.
            send(ex, 500, JSON, write(obj("code", 1, "errmsg", String.valueOf(e))));
        }
    }

    private Object api(String name, Map<String, String> q) {
        // Rebuilt on every call so deadlink reports take effect at once.
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> v : videos) {
            if (!dead.contains(v.get("id"))) {
                live.add(v);
            }
        }
        // Missing or non-numeric pn and rn fall back to 0 and 10; pn=2, rn=10 gives from=20, the
        // rows 20 to 29.
        int pn = num(q.get("pn"), 0), rn = num(q.get("rn"), 10), from = pn * rn;
        String id = q.getOrDefault("urlid", "");
        // Looked up among all videos, including dead ones.
        Map<String, Object> video = find(videos, id), tags = (Map) db.get("tags");
        switch (name) {
            case "catglist": {
                String la = q.getOrDefault("la", "en");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : (List<Map<String, Object>>) db.get("categories")) {
                    Map<String, Object> names = (Map) c.get("name");
                    // A category without a name in the asked language falls back to its English
                    // name.
                    out.add(obj("category_id", c.get("id"), "category_name", names.getOrDefault(la, names.get("en")),
                            "is_show", c.get("show"), "allow_edit", c.get("edit"), "tag", "" + c.get("tag")));
                }
                return ok("la", la, "data", out);
            }
            case "videolist": {
                Map<String, Object> b = (Map) db.get("banner"), ad = (Map) db.get("adRow");
                // Keeps the videos whose category equals the from parameter, smallest age first;
                // without from the list is empty.
                List<Object> l = vs(page(where(sort(live, "age", 1), "c", q.get("from")), from, rn), "");
                // A native-ad row, which the app fills from its ad SDK.
                if (l.size() > n(ad.get("pos"))) {
                    l.add((int) n(ad.get("pos")), obj("type", "ad", "style", "" + ad.get("style")));
                }
                return ok("data", l,
                        "banner", obj("display", "true", "pos", "" + b.get("pos"), "img_url", "/img/banner.png",
                                "jump_url", "/banner", "jump_type", "app"));
            }
            case "recommend": {
                if (video == null) {
                    return err("no video " + id);
                }
                List<Map<String, Object>> rel = new ArrayList<>();
                // Candidates share the category or at least one tag, taken in descending view
                // order.
                for (Map<String, Object> m : sort(live, "views", -1)) {
                    if (m != video && (m.get("c").equals(video.get("c")) || shared(m, video) > 0)) {
                        rel.add(m);
                    }
                }
                // List.sort is stable, so videos with equal tag overlap keep their view order.
                rel.sort(Comparator.comparingInt(m -> -shared(m, video)));
                return ok("data", vs(page(rel, from, rn), "recom"));
            }
            case "search": {
                List<Map<String, Object>> hits = new ArrayList<>();
                // An empty query splits into one empty word, which every text contains, so all
                // live videos match.
                String[] words = q.getOrDefault("q", "").toLowerCase().trim().split("\\s+");
                for (Map<String, Object> m : sort(live, "views", -1)) {
                    String text = (m.get("t") + " " + m.get("d") + " " + tagNames(m)).toLowerCase();
                    if (Arrays.stream(words).allMatch(text::contains)) {
                        hits.add(m);
                    }
                }
                // pn=-1: the detail page asks for the results after the one at pos.
                return ok("data", vs(page(hits, pn < 0 ? num(q.get("pos"), 0) + 1 : from, rn), ""));
            }
            case "sug": {
                String t = q.getOrDefault("q", "").toLowerCase().trim();
                List<Object> words = new ArrayList<>((List) db.get("hot"));
                words.addAll(tags.values());
                live.forEach(m -> words.add(m.get("t")));
                Set<Object> out = new LinkedHashSet<>();
                for (Object w : words) {
                    // The leading spaces make the query match only at word starts: "ca" matches
                    // "hot cats" but not "scan".
                    String lw = " " + w.toString().toLowerCase();
                    // The set drops duplicates and keeps first-seen order (hot words, then tag
                    // names, then titles), stopping at ten.
                    if (out.size() < 10 && lw.contains(" " + t)) {
                        out.add(w);
                    }
                }
                return ok("data", out);
            }
            case "explore": {
                List<Object> topics = new ArrayList<>();
                for (Map<String, Object> t : (List<Map<String, Object>>) db.get("topics")) {
                    topics.add(obj("topic_id", t.get("id"), "topic_name", t.get("name"), "topic_img", "/img/" + t.get("id") + ".png"));
                }
                // The app expects a one-element list around the explore object.
                return ok("data", Collections.singletonList(obj("hotsug", db.get("hot"), "topics", topics)));
            }
            case "topiclist": {
                String f = q.getOrDefault("from", "");
                Map<String, Object> t = find((List) db.get("topics"), f);
                if (t == null) {
                    return err("no topic " + f);
                }
                List<Object> want = (List) t.get("tags");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> m : sort(live, "age", 1)) {
                    // A video belongs to the topic when it has any of the topic's tags.
                    if (!Collections.disjoint((List) m.get("tags"), want)) {
                        l.add(m);
                    }
                }
                // end is 1 once this page reaches the last match: 25 matches, pn=2, rn=10 gives
                // from=20 and 30 >= 25.
                return ok("data", obj("videolist", vs(page(l, from, rn), "")), "end", from + rn >= l.size() ? 1 : 0);
            }
            case "comment": {
                // A video without comments gives total 0 and an empty list.
                List<Map<String, Object>> cs = (List) ((Map) db.get("comments")).getOrDefault(id, Collections.emptyList());
                List<Object> out = new ArrayList<>();
                // Reads rn comments from pos; each id is the video id plus the comment's index.
                for (int i = num(q.get("pos"), 0); i < Math.min(cs.size(), num(q.get("pos"), 0) + rn); i++) {
                    Map<String, Object> c = cs.get(i);
                    out.add(obj("id", id + "-" + i, "author_name", c.get("by"), "author_img", "/img/" + id + "-" + i + ".png",
                            "text", c.get("text"), "like_count", "" + c.get("likes"), "published_at", c.get("at")));
                }
                return ok("data", obj("total", cs.size(), "comments", out));
            }
            case "videolike":
                if (video == null) {
                    return err("no video " + id);
                }
                // type=1 removes a like, any other type adds one, never below zero; the video's
                // likes must be a number in the data.
                video.put("likes", Math.max(0, n(video.get("likes")) + ("1".equals(q.get("type")) ? -1 : 1)));
                return ok();
            case "deadlink":
                // Any id is accepted, known or not.
                dead.add(id);
                return ok();
            case "log":
            case "device":
            case "feedback":
                // These answer ok only; their queries are kept in received for inspection.
                return ok();
            case "appversion":
                return ok("data", db.get("version"));
            case "music": {
                List<Map<String, Object>> mus = music(live);
                // Six most viewed and six smallest-age songs, with all artists, charts and
                // playlists.
                return ok("data", obj("hotMusic", vs(page(sort(mus, "views", -1), 0, 6), ""), "hotArtists", artists(mus),
                        "newMusic", vs(page(sort(mus, "age", 1), 0, 6), ""), "chart", charts(mus), "playlist", playlists()));
            }
            case "musiclist": {
                List<Map<String, Object>> mus = music(live), l = new ArrayList<>();
                // A missing or non-numeric type becomes -1 and falls to the error.
                switch (num(q.get("type"), -1)) {
                    case 0: l = sort(mus, "views", -1); break;
                    case 1: l = sort(mus, "age", 1); break;
                    // Artists, charts and playlists are returned as bare lists, without totalnum.
                    case 2: return ok("data", page(artists(mus), from, rn));
                    // Types 3 and 4 both give one artist's songs, smallest age first; without
                    // artist_id the list is empty.
                    case 3: case 4: l = where(sort(mus, "age", 1), "artist", q.get("artist_id")); break;
                    case 6: return ok("data", charts(mus));
                    case 7: l = chart(mus, find((List) db.get("charts"), q.get("charts_id"))); break;
                    case 8: return ok("data", page(playlists(), from, rn));
                    case 9: {
                        Map<String, Object> p = find((List) db.get("playlists"), q.get("playlist_id"));
                        // Keeps the playlist's order and skips ids that are not live music.
                        for (Object v : p == null ? Collections.emptyList() : (List) p.get("v")) {
                            if (find(mus, (String) v) != null) {
                                l.add(find(mus, (String) v));
                            }
                        }
                        break;
                    }
                    default: return err("no list type " + q.get("type"));
                }
                // pos: the music detail page asks for the songs after the one playing (pos is its one-based place).
                int at = q.containsKey("pos") ? num(q.get("pos"), 0) : from;
                // totalnum counts the whole list, not the page.
                return ok("data", obj("totalnum", l.size(), "videolist", vs(page(l, at, rn), "")));
            }
            default:
                return err("no api " + name);
        }
    }

    private void ad(HttpExchange ex, String sid) throws IOException {
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            // A date at or after adsModified means the client's copy is current; -1 tells the
            // server there is no body.
            if (since != null && ZonedDateTime.parse(since, HTTP_DATE).toInstant().toEpochMilli() >= adsModified) {
                ex.sendResponseHeaders(304, -1);
                ex.close();
                return;
            }
        } catch (RuntimeException ignored) {
            // An unreadable date asks for the data again.
        }
        // A missing or unknown sid still answers HTTP 200, with status 404 only inside the
        // responseHeader.
        Object datas = ((Map) db.get("ads")).get(sid);
        ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(adsModified).atZone(ZoneOffset.UTC)));
        send(ex, 200, JSON, write(datas == null ? obj("responseHeader", obj("status", 404, "msg", "no ads for sid " + sid))
                : obj("responseHeader", obj("status", 200, "msg", "ok"), "response", obj("datas", datas))));
    }

    private String page(String path, Map<String, String> q) {
        // The video id comes from v, else from the last path segment, so "/watch?v=x" and
        // "/embed/x" show the same video; an unknown id echoes the path.
        Map<String, Object> v = find(videos, q.getOrDefault("v", path.substring(path.lastIndexOf('/') + 1)));
        String body = v != null ? "<h3>" + v.get("t") + "</h3><p>" + v.get("d") + "</p>" : path;
        if (path.equals("/banner")) {
            // base makes the link absolute, because this text is HTML and does not pass through
            // write.
            String url = base + "/watch?v=" + ((Map) db.get("banner")).get("video");
            body = "<button onclick=\"banner_play.play('" + url + "')\">Play</button>";
        }
        return "<html><body>" + body + "</body></html>";
    }

    private List<Map<String, Object>> music(List<Map<String, Object>> live) {
        List<Map<String, Object>> mus = new ArrayList<>();
        for (Map<String, Object> c : (List<Map<String, Object>>) db.get("categories")) {
            // Categories whose tag is 1 are the music categories; tag must be numeric.
            if (n(c.get("tag")) == 1) {
                mus.addAll(where(live, "c", "" + c.get("id")));
            }
        }
        return mus;
    }

    private List<Object> artists(List<Map<String, Object>> mus) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : (List<Map<String, Object>>) db.get("artists")) {
            // totalnum counts only the artist's live music.
            out.add(obj("artist_id", a.get("id"), "artist_name", a.get("name"), "artist_img", "/img/" + a.get("id") + ".png",
                    "totalnum", "" + where(mus, "artist", (String) a.get("id")).size()));
        }
        return out;
    }

    private List<Object> charts(List<Map<String, Object>> mus) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : (List<Map<String, Object>>) db.get("charts")) {
            // Each chart carries its first three songs.
            out.add(obj("charts_id", c.get("id"), "charts_img", "/img/" + c.get("id") + ".png", "charts_name", c.get("name"),
                    "musiclist", vs(page(chart(mus, c), 0, 3), "")));
        }
        return out;
    }

    private static List<Map<String, Object>> chart(List<Map<String, Object>> mus, Map<String, Object> c) {
        // A chart sorts by its "by" field: "age" ascending, any other numeric field descending; an
        // unknown chart gives an empty list.
        return c == null ? new ArrayList<>() : "age".equals(c.get("by")) ? sort(mus, "age", 1) : sort(mus, (String) c.get("by"), -1);
    }

    private List<Object> playlists() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) db.get("playlists")) {
            out.add(obj("playlist_id", p.get("id"), "playlist_name", p.get("name"), "playlist_img", "/img/" + p.get("id") + ".png",
                    "playlist_img2", "/img/" + p.get("id") + "w.png"));
        }
        return out;
    }

    // Shapes videos into the app's list rows; from tags them ("recom" for recommendations), and
    // the paths become absolute when written.
    private List<Object> vs(List<Map<String, Object>> l, String from) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            String id = (String) m.get("id"), img = "/img/" + id;
            List<Object> tags = new ArrayList<>();
            for (Object t : (List) m.get("tags")) {
                // A tag id missing from the tags map gets a null name.
                tags.add(obj("id", t, "name", ((Map) db.get("tags")).get("" + t)));
            }
            out.add(obj("urlid", id, "url", "/watch?v=" + id, "vtime", m.get("dur"), "vcount", "" + m.get("views"),
                    "orginalbigurl", img + "b.png", "title", m.get("t"), "description", m.get("d"), "category_id", m.get("c"),
                    "embed_url", "/embed/" + id, "thumb_url", img + ".png", "shared_url", "/watch?v=" + id,
                    "likes", m.get("likes"), "originalsmallurl", img + "s.png", "from", from, "author", m.get("by"), "tags", tags));
        }
        return out;
    }

    private String tagNames(Map<String, Object> m) {
        StringBuilder b = new StringBuilder();
        for (Object t : (List) m.get("tags")) {
            // Joined with spaces so search can match tag names.
            b.append(((Map) db.get("tags")).get("" + t)).append(' ');
        }
        return b.toString();
    }

    // Counts a's tags that b also has; duplicates in a count each time, so [1,1,2] against [1]
    // gives 2.
    private static int shared(Map<String, Object> a, Map<String, Object> b) {
        List<Object> l = new ArrayList<>((List) a.get("tags"));
        l.retainAll((List) b.get("tags"));
        return l.size();
    }

    // Sorts a copy; sign 1 is ascending and -1 descending; every element needs a numeric value
    // under key.
    private static List<Map<String, Object>> sort(List<Map<String, Object>> l, String key, int sign) {
        List<Map<String, Object>> r = new ArrayList<>(l);
        r.sort(Comparator.comparingLong(m -> sign * n(m.get(key))));
        return r;
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> l, String key, String value) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : l) {
            // Compares as text, so a numeric id in the data matches the string "3" from a query.
            if (String.valueOf(m.get(key)).equals(value)) {
                r.add(m);
            }
        }
        return r;
    }

    private static Map<String, Object> find(List<Map<String, Object>> l, String id) {
        List<Map<String, Object>> r = where(l, "id", id);
        // First match or null.
        return r.isEmpty() ? null : r.get(0);
    }

    private static <T> List<T> page(List<T> l, int from, int n) {
        // Clamps the start into the list and the end between start and size: with 25 items, from
        // 20 and n 10 give 5 rows, from 30 gives none.
        from = Math.max(0, Math.min(from, l.size()));
        // Copies the slice, so callers may add to it, as videolist does, without touching the
        // source.
        return new ArrayList<>(l.subList(from, Math.max(from, Math.min(from + n, l.size()))));
    }

    private static long n(Object o) {
        // Accepts Long and Double from the parser alike; null fails.
        return ((Number) o).longValue();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Arguments alternate key and value; LinkedHashMap keeps their order in the written
            // JSON.
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj(kv);
        // code 0 goes after the given fields.
        m.put("code", 0);
        return m;
    }

    private static Map<String, Object> err(String msg) {
        return obj("code", 1, "errmsg", msg);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        // Pairs without '=' or with an empty key are dropped; a repeated key keeps its last value;
        // keys are not decoded.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String v = pair.substring(eq + 1);
                try {
                    // Turns '+' into a space; malformed percent escapes throw and fall to the
                    // catch.
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception ignored) {
                    // Values the app leaves unencoded are kept as sent.
                }
                q.put(pair.substring(0, eq), v);
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is sent ahead, so the whole body must be ready before writing.
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Writes JSON; a string starting with "/" is a path on this server and gets its address. */
    private byte[] write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    // Numbers, booleans and null go out through append, so null becomes the literal null.
    private void write(StringBuilder b, Object o) {
        if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            for (Object e : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                b.append(sep);
                sep = ",";
                if (map) {
                    // Keys pass through the string branch too, so a key starting with "/" would
                    // also get the address.
                    write(b, "" + ((Map.Entry) e).getKey());
                    b.append(':');
                    e = ((Map.Entry) e).getValue();
                }
                write(b, e);
            }
            b.append(map ? '}' : ']');
        } else if (o instanceof String) {
            String s = (String) o;
            b.append('"');
            for (char c : (s.startsWith("/") ? base + s : s).toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
            }
            b.append('"');
        } else {
            b.append(o);
        }
    }

    /** A 64x36 PNG of one colour, taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < 36; y++) {
            // Each scanline starts with filter type 0, none, as PNG requires.
            raw.write(0);
            for (int x = 0; x < 64; x++) {
                // The low 24 bits of the seed give red, green and blue; bytes 0x12, 0x34, 0x56
                // give rgb(18, 52, 86).
                raw.write(new byte[] {(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed});
            }
        }
        // DeflaterOutputStream writes the zlib format that IDAT needs; closing it finishes the
        // stream.
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        // The fixed eight-byte PNG signature.
        out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        // Width 64, height 36, 8 bits, colour type 2 (RGB); the last three bytes stay 0 from
        // allocate: deflate, standard filtering, no interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(36).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    // Writes length, type, data and a CRC over type and data, the layout PNG requires.
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** Reads JSON into maps, lists, strings, longs, doubles, booleans and null. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                // Either closing bracket ends either container, and commas are skipped wherever
                // they appear.
                for (i++; next() != '}' && next() != ']'; ) {
                    if (next() == ',') {
                        i++;
                    } else if (c == '[') {
                        l.add(value());
                    } else {
                        String k = (String) value();
                        // Skips the whitespace before the colon; i++ then steps over it.
                        next();
                        i++;
                        m.put(k, value());
                    }
                }
                // Steps over the closing bracket.
                i++;
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                // Reads up to the first unescaped quote.
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(c) >= 0) {
                            c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                        }
                    }
                }
                return b.toString();
            }
            int start = i;
            // A bare token runs until a delimiter or the end of input.
            while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String t = s.substring(start, i);
            // Integers become Long and other numbers Double: "42" gives 42L, "1e3" gives 1000.0.
            return t.equals("null") ? null : t.equals("true") || t.equals("false") ? (Object) Boolean.valueOf(t)
                    : t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
        }

        private char next() {
            // Returns the next non-blank character without consuming it; input ending first throws
            // StringIndexOutOfBoundsException.
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }
    }
}
