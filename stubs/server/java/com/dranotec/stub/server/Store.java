// Stand-in for the data side of the app's own backend (not available): users and sessions, entities
// with buy links, notes, comments, likes, pokes, follows, categories and groups, tags, banners and
// messages, all kept in memory and seeded from dranotec-seed.json. Counts are worked out from the
// stored relations on every read, so each write shows in later answers. Times are kept in ms.
package com.dranotec.stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import org.codehaus.jackson.map.ObjectMapper;

class Store {

    static class ApiError extends RuntimeException {
        final int status;
        final String type;

        ApiError(int status, String type) {
            super(type);
            this.status = status;
            this.type = type;
        }
    }

    static class User { long id; int verified; String email, password, nickname, bio, gender, sinaId, taobaoId; Map<String, Object> weibo, taobao; }
    static class Group { long id; int status; String title; }
    static class Cat { long id, group; int status; String title; }
    static class Ent { long id, cat, creator, created; String title, brand, price; }
    static class Note { long id, eid, uid, created, updated, selected; String content; }
    static class Comment { long id, nid, uid, replyCid, replyUid, created; String content; }
    static class Tag { long id, uid; String name; List<Long> eids = new ArrayList<Long>(); }
    static class Msg { String type; long to, time, note, entity, user, comment, reply; }

    private static final long HOUR = 3600000L;

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    final Map<Long, Cat> cats = new LinkedHashMap<Long, Cat>();
    final Map<Long, Ent> ents = new LinkedHashMap<Long, Ent>();
    final Map<Long, Note> notes = new LinkedHashMap<Long, Note>();
    final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    final List<Tag> tags = new ArrayList<Tag>();
    final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
    final List<Msg> msgs = new ArrayList<Msg>();
    // entity -> liker -> time, note -> poker -> time, follower -> followed -> time
    final Map<Long, Map<Long, Long>> likes = new HashMap<Long, Map<Long, Long>>();
    final Map<Long, Map<Long, Long>> pokes = new HashMap<Long, Map<Long, Long>>();
    final Map<Long, Map<Long, Long>> follows = new HashMap<Long, Map<Long, Long>>();
    final Map<String, Long> sessions = new HashMap<String, Long>();
    // Base URL the current request came in on; image and buy links point back at it.
    String base = "http://127.0.0.1/";
    private long nextId = 1000;

    @SuppressWarnings("unchecked")
    Store(InputStream seed) throws IOException {
        Map<String, Object> s = new ObjectMapper().readValue(seed, Map.class);
        long now = System.currentTimeMillis();
        for (Map<String, Object> m : list(s, "users")) {
            User u = new User();
            u.id = num(m, "id");
            u.email = (String) m.get("email");
            u.password = (String) m.get("password");
            u.nickname = (String) m.get("nickname");
            u.gender = (String) m.get("gender");
            u.bio = (String) m.get("bio");
            u.verified = (int) num(m, "verified");
            u.weibo = (Map<String, Object>) m.get("weibo");
            u.taobao = (Map<String, Object>) m.get("taobao");
            u.sinaId = u.weibo == null ? null : (String) u.weibo.get("sina_id");
            u.taobaoId = u.taobao == null ? null : (String) u.taobao.get("taobao_id");
            users.put(u.id, u);
        }
        for (Map<String, Object> m : list(s, "groups")) {
            Group g = new Group();
            g.id = num(m, "id");
            g.title = (String) m.get("title");
            g.status = (int) num(m, "status");
            groups.put(g.id, g);
            for (Map<String, Object> cm : list(m, "categories")) {
                Cat c = new Cat();
                c.id = num(cm, "id");
                c.group = g.id;
                c.title = (String) cm.get("title");
                c.status = (int) num(cm, "status");
                cats.put(c.id, c);
            }
        }
        for (Map<String, Object> m : list(s, "entities")) {
            Ent e = new Ent();
            e.id = num(m, "id");
            e.title = (String) m.get("title");
            e.brand = (String) m.get("brand");
            e.price = (String) m.get("price");
            e.cat = num(m, "category");
            e.creator = num(m, "creator");
            e.created = now - num(m, "hours_ago") * HOUR;
            ents.put(e.id, e);
        }
        for (Map<String, Object> m : list(s, "notes")) {
            Note n = addNote(num(m, "user"), num(m, "entity"), (String) m.get("content"), now - num(m, "hours_ago") * HOUR, num(m, "id"));
            if (m.get("selected_hours_ago") != null) {
                n.selected = now - num(m, "selected_hours_ago") * HOUR;
                msg("note_selection_message", n.uid, 0, n.selected, n.id, n.eid, 0, 0, 0);
            }
        }
        for (Map<String, Object> m : list(s, "comments")) {
            addComment(num(m, "user"), num(m, "note"), (String) m.get("content"), num(m, "reply_to"), 0,
                    now - num(m, "hours_ago") * HOUR, num(m, "id"));
        }
        for (List<Number> l : (List<List<Number>>) s.get("likes")) like(l.get(0).longValue(), l.get(1).longValue(), true, now - l.get(2).longValue() * HOUR);
        for (List<Number> l : (List<List<Number>>) s.get("pokes")) poke(l.get(0).longValue(), l.get(1).longValue(), true, now - l.get(2).longValue() * HOUR);
        for (List<Number> l : (List<List<Number>>) s.get("follows")) follow(l.get(0).longValue(), l.get(1).longValue(), true, now - l.get(2).longValue() * HOUR);
        for (Map<String, Object> m : list(s, "tags")) {
            Tag t = new Tag();
            t.id = tags.size() + 1;
            t.uid = num(m, "user");
            t.name = (String) m.get("name");
            for (Number n : (List<Number>) m.get("entities")) t.eids.add(n.longValue());
            tags.add(t);
        }
        banners.addAll(list(s, "banners"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    private static long num(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? 0 : ((Number) o).longValue();
    }

    // ---- lookups and derived values ----

    long me(String session) {
        Long id = session == null ? null : sessions.get(session);
        return id == null ? 0 : id;
    }

    private static <T> T found(T o) {
        if (o == null) throw new ApiError(404, "not_found");
        return o;
    }

    private static <T> int count(Collection<T> c, Predicate<T> p) {
        int n = 0;
        for (T t : c) if (p.test(t)) n++;
        return n;
    }

    private static <T> List<T> filter(Collection<T> c, Predicate<T> p) {
        List<T> l = new ArrayList<T>();
        for (T t : c) if (p.test(t)) l.add(t);
        return l;
    }

    static <T> List<T> page(List<T> l, int offset, int count) {
        int from = Math.max(0, Math.min(offset, l.size()));
        return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + Math.max(0, count))));
    }

    private Map<Long, Long> rel(Map<Long, Map<Long, Long>> m, long key) {
        Map<Long, Long> r = m.get(key);
        if (r == null) m.put(key, r = new LinkedHashMap<Long, Long>());
        return r;
    }

    private static Comparator<Long> newest(Function<Long, Long> time) {
        return Comparator.comparing(time).reversed();
    }

    private List<Long> likedBy(long uid) {
        List<Long> l = filter(likes.keySet(), eid -> likes.get(eid).containsKey(uid) && ents.containsKey(eid));
        l.sort(newest(eid -> likes.get(eid).get(uid)));
        return l;
    }

    private List<Long> fans(long uid) {
        List<Long> l = filter(follows.keySet(), f -> follows.get(f).containsKey(uid));
        l.sort(newest(f -> follows.get(f).get(uid)));
        return l;
    }

    private List<Long> following(long uid) {
        List<Long> l = new ArrayList<Long>(rel(follows, uid).keySet());
        l.sort(newest(f -> follows.get(uid).get(f)));
        return l;
    }

    private int relation(long me, long uid) {
        if (me == 0) return 0;
        if (me == uid) return 4;
        return (rel(follows, me).containsKey(uid) ? 1 : 0) | (rel(follows, uid).containsKey(me) ? 2 : 0);
    }

    private int pokesOn(Ent e) {
        int n = 0;
        for (Note no : notes.values()) if (no.eid == e.id) n += rel(pokes, no.id).size();
        return n;
    }

    private long groupOf(Ent e) {
        Cat c = cats.get(e.cat);
        return c == null ? 0 : c.group;
    }

    /** Cursor in ms from a "timestamp" in seconds; one at or past the current second means "from now". */
    static long cut(long seconds) {
        return seconds >= System.currentTimeMillis() / 1000 ? Long.MAX_VALUE : seconds * 1000;
    }

    // ---- JSON shapes ----

    private static BigDecimal time(long ms) {
        return BigDecimal.valueOf(ms, 3);
    }

    private String img(String path) {
        return base + "img/" + path;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Map<String, Object> user(User u, long me) {
        return map("user_id", u.id, "nickname", u.nickname, "username", u.nickname, "email", u.email, "bio", u.bio,
                "gender", u.gender, "avatar_small", img("avatar/" + u.id + "_small.png"),
                "avatar_large", img("avatar/" + u.id + "_large.png"), "relation", relation(me, u.id),
                "fan_count", fans(u.id).size(), "following_count", rel(follows, u.id).size(),
                "like_count", likedBy(u.id).size(), "entity_note_count", count(notes.values(), n -> n.uid == u.id),
                "tag_count", count(tags, t -> t.uid == u.id), "verified", u.verified,
                "weibo_token", me == u.id ? u.weibo : null, "taobao_token", me == u.id ? u.taobao : null);
    }

    private Map<String, Object> user(long uid, long me) {
        return user(users.get(uid), me);
    }

    Map<String, Object> entity(Ent e, long me) {
        long updated = e.created;
        for (Note n : notes.values()) if (n.eid == e.id) updated = Math.max(updated, n.updated);
        Map<String, Object> link = map("buy_link", base + "item?id=" + e.id, "title", e.title,
                "price", Double.parseDouble(e.price), "source", "taobao", "entity_id", e.id);
        return map("entity_id", e.id, "title", e.title, "brand", e.brand, "price", e.price,
                "chief_image", img("entity/" + e.id + "_310x310.jpg"), "category_id", e.cat,
                "like_count", rel(likes, e.id).size(), "like_already", rel(likes, e.id).containsKey(me) ? 1 : 0,
                "note_count", count(notes.values(), n -> n.eid == e.id),
                "entity_hash", String.format("%08x", (e.id * 2654435761L) & 0xffffffffL),
                "created_time", time(e.created), "updated_time", time(updated), "item_list", List.of(link));
    }

    private Map<String, Object> entity(long eid, long me) {
        return entity(ents.get(eid), me);
    }

    Map<String, Object> note(Note n, long me) {
        int poked = rel(pokes, n.id).containsKey(me) ? 1 : 0;
        return map("note_id", n.id, "entity_id", n.eid, "content", n.content, "creator", user(n.uid, me),
                "poke_count", rel(pokes, n.id).size(), "comment_count", count(comments.values(), c -> c.nid == n.id),
                "is_selected", n.selected > 0 ? 1 : 0, "poke_already", poked, "poker", map("poke_already", poked),
                "chief_image", img("entity/" + n.eid + "_310x310.jpg"), "created_time", time(n.created),
                "updated_time", time(n.updated), "post_time", time(n.selected > 0 ? n.selected : n.created));
    }

    Map<String, Object> comment(Comment c, long me) {
        return map("comment_id", c.id, "note_id", c.nid, "content", c.content, "creator", user(c.uid, me),
                "reply_to_user", c.replyUid > 0 ? user(c.replyUid, me) : null, "reply_to_comment_id", c.replyCid,
                "reply_to_user_id", c.replyUid, "created_time", time(c.created));
    }

    private Map<String, Object> category(Cat c) {
        return map("category_id", c.id, "category_title", c.title, "category_icon_small", img("category/" + c.id + "_small.png"),
                "category_icon_large", img("category/" + c.id + "_large.png"), "status", c.status);
    }

    private Map<String, Object> tag(Tag t, long me) {
        return map("tag_id", t.id, "tag_name", t.name, "tag", t.name,
                "entity_count", count(t.eids, ents::containsKey), "user", user(t.uid, me));
    }

    private Map<String, Object> noteAndEntity(Note n, long me) {
        return map("note", note(n, me), "entity", entity(n.eid, me));
    }

    /** A stored message with its parts as they are now, or null when one of them has been deleted. */
    private Map<String, Object> message(Msg m, long me) {
        Note n = notes.get(m.note);
        Map<String, Object> content;
        switch (m.type) {
            case "user_follow": content = map("follower", user(m.user, me)); break;
            case "entity_like_message":
                if (!ents.containsKey(m.entity)) return null;
                content = map("liker", user(m.user, me), "entity", entity(m.entity, me)); break;
            case "note_poke_message":
                if (n == null) return null;
                content = map("note", note(n, me), "poker", user(m.user, me)); break;
            case "note_comment_message":
                if (n == null || !comments.containsKey(m.comment)) return null;
                content = map("note", note(n, me), "comment_user", user(m.user, me), "comment", comment(comments.get(m.comment), me)); break;
            case "note_comment_reply_message":
                if (n == null || !comments.containsKey(m.comment) || !comments.containsKey(m.reply)) return null;
                content = map("note", note(n, me), "replying_user", user(m.user, me),
                        "comment", comment(comments.get(m.comment), me), "replying_comment", comment(comments.get(m.reply), me)); break;
            default: // entity_note_message, note_selection_message
                if (n == null) return null;
                content = noteAndEntity(n, me);
        }
        return map("type", m.type, "created_time", time(m.time), "content", content);
    }

    private void msg(String type, long to, long from, long time, long note, long entity, long user, long comment, long reply) {
        if (to == from || !users.containsKey(to)) return;
        Msg m = new Msg();
        m.type = type; m.to = to; m.time = time; m.note = note; m.entity = entity; m.user = user; m.comment = comment; m.reply = reply;
        msgs.add(m);
    }

    // ---- reads ----

    Object home(long me) {
        List<Tag> hot = new ArrayList<Tag>(tags);
        hot.sort(Comparator.comparingInt((Tag t) -> -t.eids.size()).thenComparingLong(t -> t.id));
        List<Map<String, Object>> tagList = new ArrayList<Map<String, Object>>();
        for (Tag t : page(hot, 0, 10)) tagList.add(tag(t, me));
        List<Cat> hotCats = filter(cats.values(), c -> c.status != 0);
        hotCats.sort(Comparator.comparingInt((Cat c) -> -count(ents.values(), e -> e.cat == c.id)).thenComparingLong(c -> c.id));
        List<Map<String, Object>> discover = new ArrayList<Map<String, Object>>();
        for (Cat c : page(hotCats, 0, 8)) discover.add(category(c));
        List<Map<String, Object>> banner = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : banners) banner.add(map("url", b.get("url"), "img", img((String) b.get("img"))));
        return map("banner", banner, "hottag", tagList, "discover", discover);
    }

    Object groupList() {
        List<Object> l = new ArrayList<Object>();
        for (Group g : groups.values()) {
            List<Object> content = new ArrayList<Object>();
            for (Cat c : cats.values()) if (c.group == g.id) content.add(category(c));
            l.add(map("group_id", g.id, "title", g.title, "status", g.status, "category_count", content.size(), "content", content));
        }
        return l;
    }

    Object categoryStat(long cid, long me) {
        return map("entity_count", count(ents.values(), e -> e.cat == cid),
                "entity_note_count", count(notes.values(), n -> ents.get(n.eid).cat == cid),
                "like_count", count(likedBy(me), eid -> ents.get(eid).cat == cid));
    }

    /** Sorts entities or notes as the category lists ask: like (default), price, date or poke. */
    private <T> void sort(List<T> l, String sort, boolean reverse, Function<T, Ent> ent, ToLongFunction<T> date, ToLongFunction<T> poked) {
        Comparator<T> c;
        if ("price".equals(sort)) c = Comparator.comparing((T t) -> new BigDecimal(ent.apply(t).price));
        else if ("date".equals(sort)) c = Comparator.comparingLong(date).reversed();
        else if ("poke".equals(sort)) c = Comparator.comparingLong(poked).reversed();
        else c = Comparator.comparingInt((T t) -> rel(likes, ent.apply(t).id).size()).reversed();
        if (reverse) c = c.reversed();
        l.sort(c);
    }

    Object categoryList(String type, long cid, long uid, String sort, boolean reverse, int offset, int count, long me) {
        List<Object> out = new ArrayList<Object>();
        if ("note".equals(type)) {
            List<Note> l = filter(notes.values(), n -> ents.get(n.eid).cat == cid);
            sort(l, sort, reverse, n -> ents.get(n.eid), n -> n.created, n -> rel(pokes, n.id).size());
            for (Note n : page(l, offset, count)) out.add(noteAndEntity(n, me));
        } else {
            List<Long> liked = likedBy(uid);
            List<Ent> l = filter(ents.values(), e -> e.cat == cid && ("entity".equals(type) || liked.contains(e.id)));
            sort(l, sort, reverse, e -> e, e -> e.created, this::pokesOn);
            for (Ent e : page(l, offset, count)) out.add(entity(e, me));
        }
        return out;
    }

    Object entityPage(long eid, long me) {
        Ent e = found(ents.get(eid));
        List<Object> noteList = new ArrayList<Object>();
        for (Note n : notes.values()) if (n.eid == eid) noteList.add(note(n, me));
        List<Long> likers = new ArrayList<Long>(rel(likes, eid).keySet());
        likers.sort(newest(u -> likes.get(eid).get(u)));
        List<Object> likeUsers = new ArrayList<Object>();
        for (long u : likers) likeUsers.add(user(u, me));
        return map("entity", entity(e, me), "note_list", noteList, "like_user_list", likeUsers);
    }

    Object notePage(long nid, long me) {
        Note n = found(notes.get(nid));
        List<Object> l = new ArrayList<Object>();
        for (Comment c : comments.values()) if (c.nid == nid) l.add(comment(c, me));
        return map("note", note(n, me), "comment_list", l);
    }

    Object guess(long cid, int count, long me) {
        List<Ent> l = filter(ents.values(), e -> cid == 0 || e.cat == cid);
        l.sort(Comparator.comparingInt((Ent e) -> -rel(likes, e.id).size()).thenComparingLong(e -> e.id));
        List<Object> out = new ArrayList<Object>();
        for (Ent e : page(l, 0, count)) out.add(entity(e, me));
        return out;
    }

    /** rcat is the spinner index of the app's category_array: 0 for all, otherwise a group id. */
    Object selection(long rcat, long cut, int count, long me) {
        List<Note> l = filter(notes.values(), n -> n.selected > 0 && n.selected < cut && (rcat == 0 || groupOf(ents.get(n.eid)) == rcat));
        l.sort(Comparator.comparingLong((Note n) -> n.selected).reversed());
        List<Object> out = new ArrayList<Object>();
        for (Note n : page(l, 0, count)) out.add(map("post_time", time(n.selected), "content", noteAndEntity(n, me)));
        return out;
    }

    Object news(long rcat, long cut, int count, long me) {
        List<Ent> l = filter(ents.values(), e -> e.created < cut && (rcat == 0 || groupOf(e) == rcat));
        l.sort(Comparator.comparingLong((Ent e) -> e.created).reversed());
        List<Object> out = new ArrayList<Object>();
        for (Ent e : page(l, 0, count)) out.add(entity(e, me));
        return out;
    }

    /** Entities ranked by the likes and notes they got within the last day or week. */
    Object popular(String scale, long me) {
        long since = System.currentTimeMillis() - ("weekly".equals(scale) ? 7 : 1) * 24 * HOUR;
        Map<Long, Integer> score = new HashMap<Long, Integer>();
        for (Ent e : ents.values()) {
            int s = count(rel(likes, e.id).values(), t -> t > since) + count(notes.values(), n -> n.eid == e.id && n.created > since);
            if (s > 0) score.put(e.id, s);
        }
        List<Long> l = new ArrayList<Long>(score.keySet());
        l.sort(Comparator.comparingInt((Long eid) -> -score.get(eid)).thenComparingInt(eid -> -rel(likes, eid).size()).thenComparingLong(eid -> eid));
        List<Object> out = new ArrayList<Object>();
        for (long eid : page(l, 0, 30)) out.add(map("entity", entity(eid, me)));
        return map("content", out);
    }

    Object feed(boolean friend, long cut, int count, long me) {
        List<Note> l = filter(notes.values(), n -> n.created < cut && (!friend || rel(follows, me).containsKey(n.uid)));
        l.sort(Comparator.comparingLong((Note n) -> n.created).reversed().thenComparingLong(n -> -n.id));
        List<Object> out = new ArrayList<Object>();
        for (Note n : page(l, 0, count)) out.add(map("content", map("entity", entity(n.eid, me), "note", note(n, me))));
        return out;
    }

    Object messages(long cut, int count, long me) {
        List<Msg> l = filter(msgs, m -> m.to == me && m.time < cut);
        l.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < l.size() && out.size() < count; i++) {
            Map<String, Object> shown = message(l.get(i), me);
            if (shown != null) out.add(shown);
        }
        return out;
    }

    Object search(String q, boolean likedOnly, int offset, int count, long me) {
        String[] words = (q == null ? "" : q).trim().toLowerCase().split("\\s+");
        List<Ent> all = filter(ents.values(), e -> count(List.of(words), w -> !(e.title + " " + e.brand + " " + cats.get(e.cat).title).toLowerCase().contains(w)) == 0);
        all.sort(Comparator.comparingInt((Ent e) -> -rel(likes, e.id).size()).thenComparingLong(e -> e.id));
        List<Ent> liked = filter(all, e -> rel(likes, e.id).containsKey(me));
        List<Object> out = new ArrayList<Object>();
        for (Ent e : page(likedOnly ? liked : all, offset, count)) out.add(entity(e, me));
        return map("stat", map("all_count", all.size(), "like_count", liked.size()), "entity_list", out);
    }

    Object userPage(long uid, long me) {
        return map("user", user(found(users.get(uid)), me));
    }

    Object userLikes(long uid, long cut, int count, long me) {
        found(users.get(uid));
        List<Long> l = page(filter(likedBy(uid), eid -> likes.get(eid).get(uid) < cut), 0, count);
        List<Object> out = new ArrayList<Object>();
        for (long eid : l) out.add(entity(eid, me));
        long last = l.isEmpty() ? 0 : likes.get(l.get(l.size() - 1)).get(uid);
        return map("timestamp", time(last), "entity_list", out);
    }

    /** Paged by the entity's created time, which is the cursor the app sends back. */
    Object userNotes(long uid, long cut, int count, long me) {
        found(users.get(uid));
        List<Note> l = filter(notes.values(), n -> n.uid == uid && ents.get(n.eid).created < cut);
        l.sort(Comparator.comparingLong((Note n) -> ents.get(n.eid).created).reversed().thenComparingLong(n -> n.id));
        List<Object> out = new ArrayList<Object>();
        for (Note n : page(l, 0, count)) out.add(noteAndEntity(n, me));
        return out;
    }

    Object userTags(long uid, int count, long me) {
        found(users.get(uid));
        List<Object> out = new ArrayList<Object>();
        for (Tag t : page(filter(tags, t -> t.uid == uid), 0, count)) out.add(tag(t, me));
        return map("tags", out);
    }

    Object userTagEntities(long uid, String name, long me) {
        List<Object> out = new ArrayList<Object>();
        for (Tag t : tags) {
            if (t.uid != uid || !t.name.equals(name)) continue;
            for (long eid : t.eids) if (ents.containsKey(eid)) out.add(entity(eid, me));
        }
        return map("entity_list", out);
    }

    Object social(long uid, boolean fans, int offset, int count, long me) {
        found(users.get(uid));
        List<Object> out = new ArrayList<Object>();
        for (long u : page(fans ? fans(uid) : following(uid), offset, count)) out.add(user(u, me));
        return out;
    }

    // ---- writes ----

    private static String text(String s, String type) {
        if (s == null || s.trim().isEmpty()) throw new ApiError(400, type);
        return s;
    }

    Object like(long me, long eid, boolean on, long time) {
        Ent e = found(ents.get(eid));
        Map<Long, Long> l = rel(likes, eid);
        if (on && !l.containsKey(me)) {
            l.put(me, time);
            msg("entity_like_message", e.creator, me, time, 0, eid, me, 0, 0);
        } else if (!on) {
            l.remove(me);
        }
        return map("like_already", l.containsKey(me) ? 1 : 0);
    }

    Object poke(long me, long nid, boolean on, long time) {
        Note n = found(notes.get(nid));
        Map<Long, Long> l = rel(pokes, nid);
        if (on && !l.containsKey(me)) {
            l.put(me, time);
            msg("note_poke_message", n.uid, me, time, nid, n.eid, me, 0, 0);
        } else if (!on) {
            l.remove(me);
        }
        return map("poke_already", l.containsKey(me) ? 1 : 0);
    }

    Object follow(long me, long uid, boolean on, long time) {
        found(users.get(uid));
        if (uid == me) throw new ApiError(400, "self");
        Map<Long, Long> l = rel(follows, me);
        if (on && !l.containsKey(uid)) {
            l.put(uid, time);
            msg("user_follow", uid, me, time, 0, 0, me, 0, 0);
        } else if (!on) {
            l.remove(uid);
        }
        return map("relation", relation(me, uid));
    }

    Note addNote(long me, long eid, String content, long time, long id) {
        Ent e = found(ents.get(eid));
        Note n = new Note();
        n.id = id > 0 ? id : nextId++;
        n.eid = eid;
        n.uid = me;
        n.content = text(content, "note");
        n.created = n.updated = time;
        notes.put(n.id, n);
        msg("entity_note_message", e.creator, me, time, n.id, eid, me, 0, 0);
        return n;
    }

    private Note ownNote(long me, long nid) {
        Note n = found(notes.get(nid));
        if (n.uid != me) throw new ApiError(403, "permission");
        return n;
    }

    Object updateNote(long me, long nid, String content) {
        Note n = ownNote(me, nid);
        n.content = text(content, "note");
        n.updated = System.currentTimeMillis();
        return note(n, me);
    }

    Object deleteNote(long me, long nid) {
        ownNote(me, nid);
        notes.remove(nid);
        pokes.remove(nid);
        comments.values().removeIf(c -> c.nid == nid);
        return map("delete_already", 1);
    }

    /** A reply to a comment tells that comment's writer; the note's writer hears of every other comment. */
    Comment addComment(long me, long nid, String content, long replyCid, long replyUid, long time, long id) {
        Note n = found(notes.get(nid));
        Comment c = new Comment();
        c.id = id > 0 ? id : nextId++;
        c.nid = nid;
        c.uid = me;
        c.content = text(content, "comment");
        c.created = time;
        Comment to = comments.get(replyCid);
        c.replyCid = to == null ? 0 : to.id;
        c.replyUid = users.containsKey(replyUid) ? replyUid : to == null ? 0 : to.uid;
        comments.put(c.id, c);
        if (to != null) msg("note_comment_reply_message", to.uid, me, time, nid, n.eid, me, to.id, c.id);
        if (to == null || to.uid != n.uid) msg("note_comment_message", n.uid, me, time, nid, n.eid, me, c.id, 0);
        return c;
    }

    Object deleteComment(long me, long nid, long cid) {
        Comment c = found(comments.get(cid));
        if (c.nid != nid) throw new ApiError(404, "not_found");
        if (c.uid != me && notes.get(nid).uid != me) throw new ApiError(403, "permission");
        comments.remove(cid);
        return map("delete_already", 1);
    }

    // ---- accounts ----

    private Object signIn(User u) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u.id);
        return map("user", user(u, u.id), "session", session);
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    private User bySocial(String kind, String id) {
        for (User u : users.values()) if (id != null && id.equals("sina".equals(kind) ? u.sinaId : u.taobaoId)) return u;
        return null;
    }

    Object login(String email, String password) {
        User u = byEmail(email);
        if (u == null) throw new ApiError(400, "email");
        if (!u.password.equals(password)) throw new ApiError(400, "password");
        return signIn(u);
    }

    Object socialLogin(String kind, Map<String, String> p) {
        User u = bySocial(kind, p.get(kind + "_id"));
        if (u == null) throw new ApiError(400, kind + "_id");
        return signIn(u);
    }

    /** kind is null for a plain email registration, else "sina" or "taobao". */
    Object register(String kind, Map<String, String> p) {
        String email = text(p.get("email"), "param"), password = text(p.get("password"), "param"), nickname = text(p.get("nickname"), "param");
        if (byEmail(email) != null) throw new ApiError(409, "email");
        if (count(users.values(), u -> u.nickname.equals(nickname)) > 0) throw new ApiError(409, "nickname");
        User u = new User();
        u.id = nextId++;
        u.email = email.trim();
        u.password = password;
        u.nickname = nickname;
        u.bio = "";
        u.gender = "M";
        if (kind != null) {
            String id = text(p.get(kind + "_id"), "param");
            if (bySocial(kind, id) != null) throw new ApiError(409, kind + "_id");
            setToken(u, kind, id, map(kind + "_id", id, "screen_name", p.get("screen_name"), "access_token", p.get(kind + "_token")));
        }
        users.put(u.id, u);
        return signIn(u);
    }

    private static void setToken(User u, String kind, String id, Map<String, Object> token) {
        if ("sina".equals(kind)) { u.sinaId = id; u.weibo = token; } else { u.taobaoId = id; u.taobao = token; }
    }

    Object logout(String session) {
        if (session != null) sessions.remove(session);
        return map();
    }

    /** Keeps what the app sent about the provider account as the user's token object; answers [{"user_id": …}] as the app reads it. */
    Object bind(long me, String kind, Map<String, String> p) {
        String id = p.get(kind + "_id") != null ? p.get(kind + "_id") : p.get("weibo_id");
        User other = bySocial(kind, text(id, "param"));
        if (other != null && other.id != me) throw new ApiError(409, kind + "_id");
        Map<String, Object> token = new LinkedHashMap<String, Object>(p);
        token.remove("sign");
        token.remove("session");
        token.put(kind + "_id", id);
        setToken(users.get(me), kind, id, token);
        List<Object> out = new ArrayList<Object>();
        out.add(map("user_id", me));
        return out;
    }

    Object unbind(long me, String kind) {
        setToken(users.get(me), kind, null, null);
        return map("user", user(me, me));
    }
}
