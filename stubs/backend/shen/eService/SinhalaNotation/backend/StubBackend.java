// Stand-in for the app's own backend at Config.API_URL (not available here): serves the paths of
// api/Api.java under /api/mobileapi/ on 127.0.0.1, computing every reply from an in-memory store
// loaded from the test resource /stub_backend_seed.json (categories and stories; users, comments,
// likes and subscriptions are created through the API). Built from the app's callers and models only.
package shen.eService.SinhalaNotation.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubBackend {

    private static final String BASE = "/api/mobileapi/";
    private static final int DEFAULT_PER_PAGE = 10;
    private static final int RELATED_MAX = 4;

    /** Seed file layout; field names are the JSON keys (the same keys the app's models use). */
    static class Seed { String cats_last_update; List<Cat> categories; List<Story> news; }

    static class Cat {
        String category_id, category_name, category_slug, category_image, category_order,
                category_active, category_show_in_apptab, category_immunity;
    }

    static class Story {
        int news_id, news_cat_id, news_visited, news_show_in_top;
        String news_type, news_title, news_description, news_image, news_date, news_video_url,
                news_video_youtube, news_video_embed, news_audio_url, news_media_duration, news_active;
    }

    static class User {
        int id;
        String email, fullname, photo, provider, pushId, token;
        final Set<Integer> liked = new LinkedHashSet<>();
        final Set<String> subscribed = new LinkedHashSet<>();
    }

    static class Comment { int id, newsId; User user; String text, date; }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private String catsLastUpdate;
    private final List<Cat> cats;
    private final Map<Integer, Story> stories = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Map<String, String>> contacts = new ArrayList<>();
    private int failStatus = 0;

    private static final Comparator<Story> NEWEST = Comparator
            .comparingLong((Story s) -> Long.parseLong(s.news_date))
            .thenComparingInt(s -> s.news_id).reversed();
    private static final Comparator<Comment> NEWEST_COMMENT = Comparator
            .comparingLong((Comment c) -> Long.parseLong(c.date))
            .thenComparingInt(c -> c.id).reversed();

    private StubBackend(Seed seed) throws IOException {
        catsLastUpdate = seed.cats_last_update;
        cats = new ArrayList<>(seed.categories);
        cats.sort(Comparator.comparingInt(c -> Integer.parseInt(c.category_order)));
        for (Story s : seed.news) stories.put(s.news_id, s);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
    }

    public static StubBackend start() {
        try (InputStream in = StubBackend.class.getResourceAsStream("/stub_backend_seed.json")) {
            if (in == null) throw new IllegalStateException("/stub_backend_seed.json is not on the classpath");
            StubBackend b = new StubBackend(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + BASE; }

    public void stop() { server.stop(0); }

    // ---- accessors for tests ----

    public synchronized int views(int newsId) { return stories.get(newsId).news_visited; }

    public synchronized void setCatsLastUpdate(String value) { catsLastUpdate = value; }

    /** Drops a category from later replies (its stories stay). */
    public synchronized void removeCategory(String id) { cats.removeIf(c -> c.category_id.equals(id)); }

    /** Answers every request with this HTTP error status; 0 serves the normal replies again. */
    public synchronized void failWith(int status) { failStatus = status; }

    public synchronized String tokenOf(String email) { User u = userByEmail(email); return u == null ? null : u.token; }

    /** Comment texts of a story, newest first. */
    public synchronized List<String> comments(int newsId) {
        return comments.stream().filter(c -> c.newsId == newsId).sorted(NEWEST_COMMENT).map(c -> c.text).collect(Collectors.toList());
    }

    public synchronized boolean liked(String token, int newsId) { User u = userByToken(token); return u != null && u.liked.contains(newsId); }

    public synchronized boolean subscribed(String token, String categoryId) { User u = userByToken(token); return u != null && u.subscribed.contains(categoryId); }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (failStatus != 0) {
                send(ex, failStatus, status(0, "Server error"));
                return;
            }
            Object reply = null;
            if (path.startsWith(BASE)) {
                String[] seg = path.substring(BASE.length()).replaceAll("/+$", "").split("/");
                reply = route(seg, params(ex));
            }
            send(ex, reply == null ? 404 : 200, reply == null ? status(0, "Not found: " + path) : reply);
        } catch (RuntimeException e) {
            send(ex, 500, status(0, "Server error: " + e));
        }
    }

    private Object route(String[] seg, Map<String, String> p) {
        if (seg.length == 2) {
            String arg = seg[1];
            switch (seg[0]) {
                case "news": return page(find(s -> String.valueOf(s.news_cat_id).equals(arg), NEWEST), p);
                case "news_single": { Story s = story(arg); return s == null ? null : single(s); }
                case "tab_news":
                    switch (arg) {
                        case "top": return page(find(s -> s.news_show_in_top == 1, NEWEST), p);
                        case "video": return page(find(s -> s.news_type.equals("video") || s.news_type.equals("youtube"), NEWEST), p);
                        case "mostviewed": return page(find(s -> true, Comparator.comparingInt((Story s) -> s.news_visited).reversed().thenComparing(NEWEST)), p);
                        default: return null;
                    }
                case "comments": {
                    int id = num(arg, -1);
                    return page(comments.stream().filter(c -> c.newsId == id).sorted(NEWEST_COMMENT).map(this::comment).collect(Collectors.toList()), p);
                }
                default: return null;
            }
        }
        if (seg.length != 1) return null;
        String path = seg[0];
        switch (path) {
            case "categories": return cats.stream().map(this::category).collect(Collectors.toList());
            case "news_visited": {
                Story s = story(p.get("news_id"));
                if (s == null) return status(0, "Unknown news_id");
                s.news_visited++;
                return status(1, "Visit counted");
            }
            case "user_register": return register(p);
            case "contact": {
                for (String k : new String[]{"username", "email", "message"})
                    if (blank(p.get(k))) return status(0, "Field '" + k + "' is required");
                contacts.add(p);
                return status(1, "Thank you, your message has been sent");
            }
            case "search": {
                String q = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
                if (q.isEmpty()) return new ArrayList<>();
                return page(find(s -> s.news_title.toLowerCase(Locale.ROOT).contains(q)
                        || s.news_description.toLowerCase(Locale.ROOT).contains(q), NEWEST), p);
            }
            case "add_comment": case "user_comments": case "liked_news": case "check_liked_news":
            case "news_add_to_liked": case "add_to_subscribes": case "subscribes":
                break;
            default: return null;
        }
        // calls that need a known user_token
        if (blank(p.get("user_token"))) return status(0, "Field 'user_token' is required");
        User u = userByToken(p.get("user_token"));
        if (u == null) return status(0, "Unknown user_token");
        switch (path) {
            case "add_comment": {
                Story s = story(p.get("news_id"));
                if (s == null) return status(0, "Unknown news_id");
                if (blank(p.get("comment_text"))) return status(0, "Field 'comment_text' is required");
                Comment c = new Comment();
                c.id = comments.size() + 1; c.newsId = s.news_id; c.user = u; c.text = p.get("comment_text").trim();
                c.date = String.valueOf(System.currentTimeMillis() / 1000);
                comments.add(c);
                return status(1, "Comment added");
            }
            case "user_comments":
                return page(comments.stream().filter(c -> c.user == u).sorted(NEWEST_COMMENT).map(this::comment).collect(Collectors.toList()), p);
            case "liked_news": return page(find(s -> u.liked.contains(s.news_id), NEWEST), p);
            case "check_liked_news": return Map.of("liked", u.liked.contains(num(p.get("news_id"), -1)) ? 1 : 0);
            case "news_add_to_liked": {
                Story s = story(p.get("news_id"));
                if (s == null) return status(0, "Unknown news_id");
                if (u.liked.remove(s.news_id)) return status(2, "Removed from liked news");
                u.liked.add(s.news_id);
                return status(1, "Added to liked news");
            }
            case "add_to_subscribes": {
                Cat c = cats.stream().filter(x -> x.category_id.equals(p.get("category_id")) && subscribable(x)).findFirst().orElse(null);
                if (c == null) return status(0, "Unknown category_id");
                if (!blank(p.get("push_id"))) u.pushId = p.get("push_id");
                if (u.subscribed.remove(c.category_id)) return status(2, "Unsubscribed from " + c.category_name);
                u.subscribed.add(c.category_id);
                return status(1, "Subscribed to " + c.category_name);
            }
            default: return subscribes(u); // "subscribes"
        }
    }

    private Object register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty()) return status(0, "Field 'email' is required");
        User u = userByEmail(email);
        boolean created = u == null;
        if (created) {
            u = new User();
            u.id = users.size() + 1; u.email = email; u.token = UUID.randomUUID().toString();
            u.fullname = ""; u.photo = ""; u.provider = "";
            users.add(u);
        }
        if (!blank(p.get("fullname"))) u.fullname = p.get("fullname").trim();
        if (!blank(p.get("photo"))) u.photo = p.get("photo").trim();
        if (!blank(p.get("provider"))) u.provider = p.get("provider").trim();
        if (!blank(p.get("push_id"))) u.pushId = p.get("push_id");
        Map<String, Object> m = status(1, created ? "User registered" : "User signed in");
        m.put("user_token", u.token);
        m.put("subscribes", subscribes(u));
        return m;
    }

    // ---- reply builders ----

    private Map<String, Object> status(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    private Map<String, Object> category(Cat c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("category_id", c.category_id);
        m.put("category_name", c.category_name);
        m.put("category_slug", c.category_slug);
        m.put("category_image", c.category_image);
        m.put("category_order", c.category_order);
        m.put("category_active", c.category_active);
        m.put("category_show_in_apptab", c.category_show_in_apptab);
        m.put("category_immunity", c.category_immunity);
        m.put("cats_last_update", catsLastUpdate);
        return m;
    }

    private Map<String, Object> news(Story s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("news_id", String.valueOf(s.news_id));
        m.put("news_title", s.news_title);
        m.put("news_description", s.news_description);
        m.put("news_cat_id", String.valueOf(s.news_cat_id));
        m.put("category_name", catName(String.valueOf(s.news_cat_id)));
        m.put("news_type", s.news_type);
        m.put("news_video_youtube", s.news_video_youtube);
        m.put("news_video_url", s.news_video_url);
        m.put("news_audio_url", s.news_audio_url);
        m.put("news_video_embed", s.news_video_embed);
        m.put("news_image", s.news_image);
        m.put("news_date", s.news_date);
        m.put("news_visited", String.valueOf(s.news_visited));
        m.put("comments_cnt", String.valueOf(comments.stream().filter(c -> c.newsId == s.news_id).count()));
        m.put("news_media_duration", s.news_media_duration);
        m.put("news_show_in_top", String.valueOf(s.news_show_in_top));
        m.put("news_active", s.news_active);
        return m;
    }

    private Map<String, Object> single(Story s) {
        Map<String, Object> m = news(s);
        m.put("related", stories.values().stream().filter(o -> o.news_cat_id == s.news_cat_id && o != s)
                .sorted(NEWEST).limit(RELATED_MAX).map(this::news).collect(Collectors.toList()));
        return m;
    }

    private Map<String, Object> comment(Comment c) {
        Story s = stories.get(c.newsId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comment_id", String.valueOf(c.id));
        m.put("comment_user_id", String.valueOf(c.user.id));
        m.put("user_fullname", c.user.fullname);
        m.put("user_photo_url", c.user.photo);
        m.put("comment_text", c.text);
        m.put("comment_date", c.date);
        m.put("comment_news_id", String.valueOf(c.newsId));
        m.put("news_title", s.news_title);
        m.put("news_type", s.news_type);
        return m;
    }

    private List<Map<String, Object>> subscribes(User u) {
        return cats.stream().filter(StubBackend::subscribable).map(c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("category_id", c.category_id);
            m.put("category_name", c.category_name);
            m.put("subscribed", u.subscribed.contains(c.category_id) ? 1 : 0);
            return m;
        }).collect(Collectors.toList());
    }

    /** A page at item offset "page" of "per_page" items; each item carries total_rows and pages. */
    private List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int offset = Math.max(0, num(p.get("page"), 0));
        int per = num(p.get("per_page"), DEFAULT_PER_PAGE);
        if (per <= 0) per = DEFAULT_PER_PAGE;
        int pages = (all.size() + per - 1) / per;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = offset; i < all.size() && i < offset + per; i++) {
            Map<String, Object> m = all.get(i);
            m.put("total_rows", all.size());
            m.put("pages", pages);
            out.add(m);
        }
        return out;
    }

    // ---- store helpers ----

    private List<Map<String, Object>> find(Predicate<Story> filter, Comparator<Story> order) {
        return stories.values().stream().filter(filter).sorted(order).map(this::news).collect(Collectors.toList());
    }

    private Story story(String id) { return stories.get(num(id, -1)); }

    private String catName(String id) { return cats.stream().filter(c -> c.category_id.equals(id)).map(c -> c.category_name).findFirst().orElse(""); }

    /** Plain news categories (immunity 0) can be subscribed to; the special tabs cannot. */
    private static boolean subscribable(Cat c) { return "0".equals(c.category_immunity); }

    private User userByToken(String token) { return users.stream().filter(u -> u.token.equals(token)).findFirst().orElse(null); }

    private User userByEmail(String email) { return users.stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null); }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static int num(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    /** GET query parameters, then POST form fields (form wins on a clash); URL-decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
