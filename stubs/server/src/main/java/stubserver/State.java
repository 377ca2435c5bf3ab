// Part of the backend stand-in (stubs/server): everything it holds, in memory, seeded from
// seed.json; tests read it and call the few methods that stand for the operators' side.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class State {
    /** Table name -> rows by key: users, tokens, codes, articles, comments, follows, messages, videos, rooms, posts, meetings, orders, tickets, magazines, papers, authors, ... */
    public final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    /** What a user has set on a thing, as "kind|uid|id" in the order set: zan, like, dislike, collect, history, comment_zan, video_like, video_collect, post_like. */
    public final Set<String> marks = new LinkedHashSet<>();
    /** Files served under /files/, by name: the seed's placeholders and uploads. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final JsonObject settings;
    final String root;
    final SecureRandom random = new SecureRandom();
    private int seq = 1000;
    private final byte[] png;

    private static final Map<String, String> KEYS = Map.of("users", "uid", "articles", "article_id",
            "rooms", "room_id", "papers", "paper_id", "authors", "uid", "orders", "order_id");
    private static final byte[] VIDEO = "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);

    State(String root) {
        this.root = root;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, 0x9E9E9E);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            JsonObject seed = new Gson().fromJson(in, JsonObject.class);
            settings = seed.remove("settings").getAsJsonObject();
            for (JsonElement mark : seed.remove("marks").getAsJsonArray()) {
                marks.add(mark.getAsString());
            }
            for (String name : seed.keySet()) {
                for (JsonElement row : seed.getAsJsonArray(name)) {
                    JsonObject o = (JsonObject) urls(row);
                    table(name).put(str(o, KEYS.getOrDefault(name, "id")), o);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Seed paths "/files/x" become URLs of this server, which serves a placeholder under each. */
    private JsonElement urls(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(urls(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, urls(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(placeholder(e.getAsString().substring(7)));
        }
        return e;
    }

    String placeholder(String name) {
        // Seeded media are placeholders, not real content: every .png or .jpg name is served the
        // same plain grey 64×64 PNG built in the constructor, every .mp4 name the fixed VIDEO
        // bytes, and any other name an empty body.
        files.put(name, name.endsWith(".png") || name.endsWith(".jpg") ? png : name.endsWith(".mp4") ? VIDEO : new byte[0]);
        return root + "files/" + name;
    }

    String store(String originalName, byte[] bytes) {
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        String name = "u" + newId() + (dot < 0 ? "" : originalName.substring(dot).toLowerCase());
        files.put(name, bytes);
        return root + "files/" + name;
    }

    static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    public Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    List<JsonObject> rows(String name) {
        return new ArrayList<>(table(name).values());
    }

    String newId() {
        return String.valueOf(++seq);
    }

    JsonObject need(String table, String key, String what) {
        JsonObject row = key == null ? null : table(table).get(key);
        if (row == null) {
            throw Req.fail(what + "不存在");
        }
        return row;
    }

    // ---- marks ----

    public boolean marked(String kind, String uid, String id) {
        return marks.contains(kind + "|" + uid + "|" + id);
    }

    void mark(String kind, String uid, String id, boolean on) {
        marks.remove(kind + "|" + uid + "|" + id);
        if (on) {
            marks.add(kind + "|" + uid + "|" + id);
        }
    }

    int count(String kind, String id) {
        return uids(kind, id).size();
    }

    List<String> uids(String kind, String id) {
        return marks.stream().map(m -> m.split("\\|", -1)).filter(m -> m[0].equals(kind) && m[2].equals(id))
                .map(m -> m[1]).collect(Collectors.toList());
    }

    /** What the user marked, newest first. */
    List<String> ids(String kind, String uid) {
        List<String> ids = marks.stream().map(m -> m.split("\\|", -1)).filter(m -> m[0].equals(kind) && m[1].equals(uid))
                .map(m -> m[2]).collect(Collectors.toList());
        Collections.reverse(ids);
        return ids;
    }

    // ---- accounts ----

    String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A token for the user; out_time is when it lapses, in Unix seconds. */
    JsonObject newSession(String uid) {
        JsonObject t = new JsonObject();
        t.addProperty("token", randomHex());
        t.addProperty("uid", uid);
        t.addProperty("out_time", now() + settings.get("token_seconds").getAsLong());
        table("tokens").put(str(t, "token"), t);
        return t;
    }

    /** Lets a token lapse, as time would. */
    public void expireToken(String token) {
        table("tokens").get(token).addProperty("out_time", now() - 1);
    }

    JsonObject userByAccount(String account) {
        return table("users").values().stream().filter(u -> str(u, "account").equals(account)).findFirst().orElse(null);
    }

    void checkCode(String phone, String type, String code) {
        JsonObject c = table("codes").get(phone + "|" + type);
        if (c == null || !str(c, "code").equals(code) || c.get("_time").getAsLong() + 600 < now()) {
            throw Req.fail("验证码错误或已过期");
        }
        table("codes").remove(phone + "|" + type);
    }

    public void banFromLiveComments(String uid, boolean banned) {
        table("users").get(uid).addProperty("_banned", banned);
    }

    /** The review of a blogger application: passed makes the user a blogger, else the remark says why. */
    public void reviewBlogger(String uid, boolean passed, String remark) {
        JsonObject u = table("users").get(uid);
        u.addProperty("_blogger_status", passed ? 2 : 3);
        u.addProperty("_remark", remark);
        u.addProperty("is_blogger", passed ? "1" : "0");
        u.addProperty("blogger_time", passed ? String.valueOf(now()) : "");
    }

    void note(String uid, String fromUid, String title, String text) {
        JsonObject m = new JsonObject();
        String id = newId();
        m.addProperty("id", Integer.parseInt(id));
        m.addProperty("uid", uid);
        m.addProperty("from_uid", fromUid);
        m.addProperty("title", title);
        m.addProperty("cont", text);
        m.addProperty("img", "");
        m.addProperty("type", "1");
        m.addProperty("add_time", now());
        table("messages").put(id, m);
    }

    // ---- payment ----

    /** What the payment provider's notice does: the order becomes paid, tickets are issued, a paper awaits publishing. */
    public void markPaid(String orderId) {
        JsonObject o = need("orders", orderId, "订单");
        if ("1".equals(str(o, "payed"))) {
            return;
        }
        o.addProperty("payed", "1");
        o.addProperty("status", "1");
        o.addProperty("pay_time", now());
        if (str(o, "_kind").equals("paper")) {
            table("papers").get(str(o, "paper_id")).addProperty("status", 3);
        }
        int n = 0;
        for (JsonElement a : o.getAsJsonArray("_attendees") == null ? new JsonArray() : o.getAsJsonArray("_attendees")) {
            JsonObject t = a.getAsJsonObject().deepCopy();
            String id = newId();
            String ticketNo = orderId + String.format("%02d", ++n);
            t.addProperty("id", id);
            t.addProperty("order_id", orderId);
            t.addProperty("ticket_no", ticketNo);
            t.addProperty("qrcode", placeholder("qr-" + ticketNo + ".png"));
            table("tickets").put(id, t);
        }
    }

    // ---- pages ----

    JsonObject share(String title, String desc, String img, String page) {
        JsonObject o = new JsonObject();
        o.addProperty("share_title", title);
        o.addProperty("share_desc", desc);
        o.addProperty("share_img", img);
        o.addProperty("share_url", root + "h5/" + page);
        return o;
    }

    /** The web page of an article, video, meeting or live room ("article/3"), or null. */
    String page(String path) {
        String[] p = path.split("/");
        String table = Map.of("article", "articles", "video", "videos", "meeting", "meetings", "live", "rooms")
                .get(p[0]);
        JsonObject row = table == null || p.length != 2 ? null : table(table).get(p[1]);
        if (row == null) {
            return null;
        }
        String text = row.has("_content") ? str(row, "_content") : str(row, "info");
        return "<html><head><meta charset=\"utf-8\"><title>" + html(str(row, "title")) + "</title></head><body><h1>"
                + html(str(row, "title")) + "</h1><p>" + html(text) + "</p></body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- JSON ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
    }

    /**
     * A copy for the app: keys starting with "_" stay inside, and every numeric "x_time" gains an
     * "x_time_desc" (a date for start, end and booking times, "3天前" style for the others).
     */
    static JsonObject pub(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String key = e.getKey();
            JsonElement v = e.getValue();
            if (key.startsWith("_")) {
                continue;
            }
            if (v.isJsonObject()) {
                v = pub(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement item : v.getAsJsonArray()) {
                    a.add(item.isJsonObject() ? pub(item.getAsJsonObject()) : item);
                }
                v = a;
            }
            out.add(key, v);
            if (key.endsWith("_time") && v.isJsonPrimitive() && str(o, key).matches("\\d+") && !o.has(key + "_desc")) {
                out.addProperty(key + "_desc", when(key, num(o, key)));
            }
        }
        return out;
    }

    private static String when(String key, long t) {
        long ago = now() - t;
        if (key.startsWith("start") || key.startsWith("end") || key.startsWith("book") || ago < 0 || ago >= 30 * 86400) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return f.format(new Date(t * 1000));
        }
        return ago < 60 ? "刚刚" : ago < 3600 ? ago / 60 + "分钟前" : ago < 86400 ? ago / 3600 + "小时前" : ago / 86400 + "天前";
    }

    /** Rows newest first by the given time key; of equal times the one added last comes first. */
    static List<JsonObject> newest(List<JsonObject> rows, String key) {
        Collections.reverse(rows);
        rows.sort((a, b) -> Long.compare(num(b, key), num(a, key)));
        return rows;
    }
}
