// Stand-in for the app's own REST backend (not available): serves the paths GKHttpInterface calls
// on 127.0.0.1 with the JDK's HTTP server, checks each request's
// signature, reads the caller from the "session" value and answers JSON from an in-memory Store.
// Images it names are all served from one placeholder PNG. Used by tests and the start command.
package com.dranotec.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.map.ObjectMapper;

public class ApiServer {
    static final String SECRET = "dranotec-stand-in-secret";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final byte[] placeholder;
    private final ObjectMapper json = new ObjectMapper();
    private volatile int pageSize = Integer.MAX_VALUE;

    private ApiServer(int port) throws IOException {
        try (InputStream seed = ApiServer.class.getResourceAsStream("/dranotec-seed.json");
             InputStream png = ApiServer.class.getResourceAsStream("/dranotec-placeholder.png")) {
            store = new Store(seed);
            placeholder = png.readAllBytes();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Listens on 127.0.0.1:port with fresh state from the seed. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Caps the "count" of every page, so a test can reach the end of a list with the small seed. */
    public void setPageSize(int size) {
        pageSize = size;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    /** MD5 hex of the values (sign excluded) sorted by key as key=value joined by "&", then the secret. */
    static String sign(Map<String, String> params) {
        StringJoiner j = new StringJoiner("&");
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) j.add(e.getKey() + "=" + e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((j + SECRET).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (!k.isEmpty()) into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            String[] s = path.isEmpty() ? new String[0] : path.split("/");
            for (int i = 0; i < s.length; i++) s[i] = URLDecoder.decode(s[i], StandardCharsets.UTF_8);
            Map<String, String> p = new TreeMap<String, String>();
            decode(ex.getRequestURI().getRawQuery(), p);
            if (s.length > 0 && s[0].equals("img")) {
                send(ex, 200, "image/png", placeholder);
                return;
            }
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + http.getAddress().getPort()) + "/";
            if (s.length == 1 && s[0].equals("item")) {
                send(ex, 200, "text/html; charset=utf-8", item(p.get("id")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean get = "GET".equals(ex.getRequestMethod());
            if (!get) decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (!sign(p).equals(p.get("sign"))) throw new Store.ApiError(403, "sign");
            synchronized (store) {
                store.base = base;
                body = route(get, s, p);
            }
        } catch (Store.ApiError e) {
            status = e.status;
            body = Map.of("type", e.type);
        } catch (NumberFormatException e) {
            status = 400;
            body = Map.of("type", "param");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = Map.of("type", "server");
        }
        send(ex, status, "application/json; charset=utf-8", json.writeValueAsBytes(body));
    }

    private String item(String id) {
        synchronized (store) {
            Store.Ent e = store.ents.get(id == null ? -1L : Long.parseLong(id.replaceAll("\\D.*", "")));
            return e == null ? "<html><body>not found</body></html>"
                    : "<html><body><h1>" + e.title + "</h1><p>" + e.brand + " ¥" + e.price + "</p></body></html>";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** True when the path segments match the pattern: "#" takes a number, "*" any segment. */
    private static boolean is(String[] s, String pattern) {
        String[] p = pattern.split("/");
        if (p.length != s.length) return false;
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("#") ? !s[i].matches("-?\\d+") : !p[i].equals("*") && !p[i].equals(s[i])) return false;
        }
        return true;
    }

    private static long n(String[] s, int i) {
        return Long.parseLong(s[i]);
    }

    private static long num(Map<String, String> p, String key, long dflt) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? dflt : Long.parseLong(v);
    }

    private int count(Map<String, String> p) {
        return (int) Math.min(num(p, "count", 30), pageSize);
    }

    private static int offset(Map<String, String> p) {
        return (int) num(p, "offset", 0);
    }

    private static long cut(Map<String, String> p) {
        return Store.cut(num(p, "timestamp", Long.MAX_VALUE / 1000));
    }

    private static long signedIn(long me) {
        if (me == 0) throw new Store.ApiError(403, "session");
        return me;
    }

    private Object route(boolean get, String[] s, Map<String, String> p) {
        Store st = store;
        long me = st.me(p.get("session"));
        long now = System.currentTimeMillis();
        if (get) {
            if (is(s, "homepage")) return st.home(me);
            if (is(s, "category")) return st.groupList();
            if (is(s, "category/#/stat")) return st.categoryStat(n(s, 1), me);
            if (is(s, "category/#/entity") || is(s, "category/#/entity/note") || is(s, "category/#/user/#/like")) {
                String type = s.length == 3 ? "entity" : s[2].equals("user") ? "userlike" : "note";
                return st.categoryList(type, n(s, 1), type.equals("userlike") ? n(s, 3) : 0, p.get("sort"),
                        "1".equals(p.get("reverse")), offset(p), count(p), type.equals("userlike") ? signedIn(me) : me);
            }
            if (is(s, "entity")) return st.news(num(p, "rcat", 0), cut(p), count(p), me);
            if (is(s, "entity/guess")) return st.guess(num(p, "cid", 0), count(p), me);
            if (is(s, "entity/search")) return st.search(p.get("q"), "like".equals(p.get("type")), offset(p), count(p), me);
            if (is(s, "entity/note/#")) return st.notePage(n(s, 2), me);
            if (is(s, "entity/#")) return st.entityPage(n(s, 1), me);
            if (is(s, "selection")) return st.selection(num(p, "rcat", 0), cut(p), count(p), me);
            if (is(s, "popular")) return st.popular(p.get("scale"), me);
            if (is(s, "feed")) {
                boolean friend = "friend".equals(p.get("scale"));
                return st.feed(friend, cut(p), count(p), friend ? signedIn(me) : me);
            }
            if (is(s, "message")) return st.messages(cut(p), count(p), signedIn(me));
            if (is(s, "user/#")) return st.userPage(n(s, 1), me);
            if (is(s, "user/#/like")) return st.userLikes(n(s, 1), cut(p), count(p), me);
            if (is(s, "user/#/entity/note")) return st.userNotes(n(s, 1), cut(p), count(p), me);
            if (is(s, "user/#/tag")) return st.userTags(n(s, 1), count(p), me);
            if (is(s, "user/#/tag/*")) return st.userTagEntities(n(s, 1), s[3], me);
            if (is(s, "user/#/fan") || is(s, "user/#/fans") || is(s, "user/#/following")) {
                return st.social(n(s, 1), !s[2].equals("following"), offset(p), count(p), me);
            }
        } else {
            if (is(s, "entity/#/like/#")) return st.like(signedIn(me), n(s, 1), n(s, 3) == 1, now);
            if (is(s, "entity/note/#/poke/#")) return st.poke(signedIn(me), n(s, 2), n(s, 4) == 1, now);
            if (is(s, "user/#/follow/#")) return st.follow(signedIn(me), n(s, 1), n(s, 3) == 1, now);
            if (is(s, "entity/#/add/note")) return st.note(st.addNote(signedIn(me), n(s, 1), p.get("note"), now, 0), me);
            if (is(s, "entity/note/#/update")) return st.updateNote(signedIn(me), n(s, 2), p.get("note"));
            if (is(s, "entity/note/#/del")) return st.deleteNote(signedIn(me), n(s, 2));
            if (is(s, "entity/note/#/add/comment")) {
                return st.comment(st.addComment(signedIn(me), n(s, 2), p.get("comment"),
                        num(p, "reply_to_comment", 0), num(p, "reply_to_user", 0), now, 0), me);
            }
            if (is(s, "entity/note/#/comment/#/del")) return st.deleteComment(signedIn(me), n(s, 2), n(s, 4));
            if (is(s, "login")) return st.login(p.get("email"), p.get("password"));
            if (is(s, "register")) return st.register(null, p);
            if (is(s, "logout")) return st.logout(p.get("session"));
            if (s.length == 2 && (s[0].equals("sina") || s[0].equals("taobao"))) {
                switch (s[1]) {
                    case "login": return st.socialLogin(s[0], p);
                    case "register": return st.register(s[0], p);
                    case "bind": return st.bind(signedIn(me), s[0], p);
                    case "unbind": return st.unbind(signedIn(me), s[0]);
                    default:
                }
            }
        }
        throw new Store.ApiError(404, "path");
    }
}
