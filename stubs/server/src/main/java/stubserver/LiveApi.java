// Part of the backend stand-in (stubs/server): Live/, LiveComment/, LiveContentOpt/, User/ (bans)
// and AliVod/ (a video upload goes by PUT to the upload_address it hands out).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.State.str;

class LiveApi {
    static void register(Map<String, StubServer.Api> r) {
        r.put("live/getliveroomlist", q -> q.page(rooms(q.s, x -> true), x -> room(q.s, x, q.myUid()), false));
        r.put("live/getliveroomlistbyadmin", q -> {
            JsonObject u = q.login();
            if (!"1".equals(str(u, "is_live_admin"))) {
                throw Req.fail("您不是直播管理员");
            }
            return q.page(rooms(q.s, x -> isAdmin(x, u)), x -> room(q.s, x, q.myUid()), false);
        });
        r.put("live/getliveroomlistbymyself", q -> {
            String me = str(q.login(), "uid");
            return q.page(rooms(q.s, x -> str(x, "_owner").equals(me)), x -> room(q.s, x, me), false);
        });
        r.put("live/getliveroomdata", q -> {
            JsonObject x = room(q);
            x.addProperty("view_count", State.num(x, "view_count") + 1);
            JsonObject o = new JsonObject();
            o.add("room_data", room(q.s, x, q.myUid()));
            return o;
        });
        r.put("live/getlivecontent", q -> {
            String roomId = str(room(q), "room_id");
            List<JsonObject> posts = posts(q.s, roomId);
            JsonObject o = q.page(posts, p -> post(q.s, p, q.myUid()), true);
            JsonObject last = new JsonObject();
            last.addProperty("last_refresh_time", (int) State.now());
            last.addProperty("last_content_id", posts.isEmpty() ? "" : str(posts.get(0), "id"));
            o.add("last", last);
            return o;
        });
        r.put("live/geteverylivecontent", q -> {
            String roomId = str(room(q), "room_id");
            long since = q.num("last_content_time", 0);
            JsonObject o = new JsonObject();
            o.addProperty("new_count", posts(q.s, roomId).stream().filter(p -> State.num(p, "add_time") >= since).count());
            o.addProperty("last_refresh_time", (int) State.now());
            o.addProperty("room_id", Integer.parseInt(roomId));
            return o;
        });
        r.put("live/createimage", q -> {
            JsonObject p = newPost(q, "image");
            p.add("images", q.store("live_images[]"));
            return null;
        });
        r.put("live/createvideo", q -> {
            String videoId = q.need("video_id");
            JsonObject vod = q.s.table("vod").get(videoId);
            if (vod == null || !str(vod, "room_id").equals(q.need("room_id"))) {
                throw Req.fail("视频不存在");
            }
            JsonObject p = newPost(q, "video");
            JsonObject path = new JsonObject();
            path.addProperty("LD", q.s.root + "files/" + str(vod, "_file"));
            path.addProperty("SD", q.s.root + "files/" + str(vod, "_file"));
            JsonObject videos = new JsonObject();
            videos.addProperty("cover", q.s.placeholder("vod-" + videoId + ".png"));
            videos.add("path", path);
            p.add("videos", videos);
            return null;
        });
        r.put("live/dellivecontent", q -> {
            JsonObject u = q.login();
            JsonObject x = room(q);
            JsonObject p = q.s.table("posts").get(q.need("content_id"));
            if (p == null || !str(p, "room_id").equals(str(x, "room_id"))) {
                throw Req.fail("直播内容不存在");
            }
            if (!isAdmin(x, u) && !str(p, "user_id").equals(str(u, "uid"))) {
                throw Req.fail("您不是该直播间的管理员");
            }
            q.s.table("posts").remove(str(p, "id"));
            q.s.table("comments").values().removeIf(c -> str(c, "type").equals("live") && str(c, "article_id").equals(str(p, "id")));
            q.message = "删除成功";
            return null;
        });
        r.put("live/addappeal", q -> {
            JsonObject a = new JsonObject();
            String id = q.s.newId();
            a.addProperty("id", id);
            a.addProperty("uid", str(q.login(), "uid"));
            a.addProperty("content", q.need("content"));
            a.addProperty("add_time", State.now());
            q.s.table("appeals").put(id, a);
            return null;
        });
        r.put("live/getliveroomshareinfo", q -> {
            JsonObject x = room(q);
            return q.s.share(str(x, "title"), str(x, "info"), str(x, "cover"), "live/" + str(x, "room_id"));
        });
        r.put("livecomment/addcomment", q -> {
            JsonObject u = q.login();
            if (u.has("_banned") && u.get("_banned").getAsBoolean()) {
                throw new Req.Fail(10043, "您已被禁言");
            }
            ArticleApi.addComment(q, str(q.s.need("posts", q.need("content_id"), "直播内容"), "id"), "live");
            return null;
        });
        r.put("livecontentopt/like", q -> likePost(q, true));
        r.put("livecontentopt/unlike", q -> likePost(q, false));
        r.put("user/banusercomment", q -> {
            JsonObject u = q.login();
            JsonObject target = q.s.need("users", q.need("uid"), "用户");
            if (!"1".equals(str(u, "is_live_admin")) || target == u) {
                throw Req.fail("无权禁言该用户");
            }
            target.addProperty("_banned", true);
            q.message = "禁言成功";
            return null;
        });
        r.put("alivod/createuploadvideo", q -> {
            JsonObject u = q.login();
            JsonObject x = q.s.need("rooms", q.need("roomId"), "直播间");
            if (!isAdmin(x, u)) {
                throw Req.fail("您不是该直播间的管理员");
            }
            String name = q.need("filename");
            String videoId = q.s.randomHex();
            JsonObject vod = new JsonObject();
            vod.addProperty("video_id", videoId);
            vod.addProperty("room_id", str(x, "room_id"));
            vod.addProperty("_file", "vod-" + videoId + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".mp4"));
            q.s.table("vod").put(videoId, vod);
            JsonObject o = new JsonObject();
            o.addProperty("video_id", videoId);
            o.addProperty("upload_address", q.s.root + "files/" + str(vod, "_file"));
            o.addProperty("upload_auth", q.s.randomHex());
            return o;
        });
    }

    private static JsonObject room(Req q) {
        return q.s.need("rooms", q.need("room_id"), "直播间");
    }

    private static boolean isAdmin(JsonObject room, JsonObject u) {
        return room.getAsJsonArray("_admins").contains(u.get("uid"));
    }

    private static List<JsonObject> rooms(State s, Predicate<JsonObject> which) {
        return State.newest(s.rows("rooms").stream().filter(which).collect(Collectors.toList()), "start_time");
    }

    private static JsonObject room(State s, JsonObject x, String me) {
        JsonObject o = State.pub(x);
        long now = State.now();
        o.addProperty("live_status", now < State.num(x, "start_time") ? 0 : now > State.num(x, "end_time") ? 2 : 1);
        JsonObject u = me == null ? null : s.table("users").get(me);
        o.addProperty("live_allow", u != null && isAdmin(x, u) ? 1 : 0);
        return o;
    }

    private static List<JsonObject> posts(State s, String roomId) {
        return State.newest(s.rows("posts").stream().filter(p -> str(p, "room_id").equals(roomId)).collect(Collectors.toList()), "add_time");
    }

    private static JsonObject newPost(Req q, String type) {
        JsonObject u = q.login();
        JsonObject x = room(q);
        if (!isAdmin(x, u)) {
            throw Req.fail("您不是该直播间的管理员");
        }
        JsonObject p = new JsonObject();
        String id = q.s.newId();
        p.addProperty("id", id);
        p.addProperty("room_id", str(x, "room_id"));
        p.addProperty("user_id", str(u, "uid"));
        p.addProperty("title", q.need("title"));
        p.addProperty("_content", q.str("content"));
        p.addProperty("type", type);
        p.addProperty("is_show", "1");
        p.addProperty("add_time", State.now());
        p.add("images", new JsonArray());
        q.s.table("posts").put(id, p);
        q.message = "发布成功";
        return p;
    }

    private static JsonObject post(State s, JsonObject p, String me) {
        JsonObject o = State.pub(p);
        String id = str(p, "id");
        o.addProperty("content_id", id);
        o.addProperty("author", str(s.table("users").getOrDefault(str(p, "user_id"), new JsonObject()), "username"));
        o.addProperty("display_type", p.has("videos") ? 4 : Math.min(3, p.getAsJsonArray("images").size()));
        o.addProperty("is_like", s.marked("post_like", me, id) ? 1 : 0);
        o.addProperty("like_list_desc", s.uids("post_like", id).stream()
                .map(uid -> str(s.table("users").getOrDefault(uid, new JsonObject()), "username")).collect(Collectors.joining(",")));
        List<JsonObject> comments = s.rows("comments").stream()
                .filter(c -> str(c, "type").equals("live") && str(c, "article_id").equals(id)).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        comments.forEach(c -> list.add(ArticleApi.comment(s, c)));
        JsonObject commentList = new JsonObject();
        commentList.addProperty("count", comments.size());
        commentList.addProperty("next_page", -1);
        commentList.add("list", list);
        o.add("comment_list", commentList);
        return o;
    }

    private static JsonElement likePost(Req q, boolean on) {
        String me = str(q.login(), "uid");
        q.s.mark("post_like", me, str(q.s.need("posts", q.need("content_id"), "直播内容"), "id"), on);
        return null;
    }
}
