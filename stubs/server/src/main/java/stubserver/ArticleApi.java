// Part of the backend stand-in (stubs/server): article/, ArticleOpt/, collect/, comment/, history/,
// blogger/, and the videos: Video/, VideoOpt/, VideoCollect/.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.State.str;

class ArticleApi {
    static void register(Map<String, StubServer.Api> r) {
        r.put("article/getcategory", q -> categories(q.s, "article_categories"));
        r.put("article/getlist", q -> q.page(articles(q.s, byCategory(q)), a -> articleItem(q.s, a), false));
        r.put("article/search", q -> {
            String key = q.need("keywords").toLowerCase(Locale.ROOT);
            return q.page(articles(q.s, a -> (str(a, "title") + " " + str(a, "info")).toLowerCase(Locale.ROOT).contains(key)),
                    a -> articleItem(q.s, a), false);
        });
        r.put("article/getarticle", ArticleApi::getArticle);
        r.put("article/getmylist", q -> {
            String me = str(q.login(), "uid");
            return q.page(articles(q.s, a -> str(a, "author_uid").equals(me)), a -> articleItem(q.s, a), false);
        });
        r.put("article/getbloggerlist", q -> {
            String uid = str(q.s.need("users", q.need("author_uid"), "用户"), "uid");
            return q.page(articles(q.s, a -> str(a, "author_uid").equals(uid)), a -> articleItem(q.s, a), false);
        });
        r.put("article/getshareinfo", q -> share(q.s, q.s.need("articles", q.need("article_id"), "文章")));
        r.put("article/getzhuantishareinfo", q -> share(q.s, q.s.need("articles", q.need("zid"), "专题")));
        r.put("article/publish", ArticleApi::publish);
        r.put("article/delmyblog", q -> {
            String me = str(q.login(), "uid");
            q.s.table("articles").values().removeIf(a -> str(a, "author_uid").equals(me)
                    && q.list("article_ids[]").contains(str(a, "article_id")));
            return null;
        });

        r.put("articleopt/zan", q -> articleMark(q, "zan", true, null));
        r.put("articleopt/unzan", q -> articleMark(q, "zan", false, null));
        r.put("articleopt/like", q -> articleMark(q, "like", true, "dislike"));
        r.put("articleopt/unlike", q -> articleMark(q, "dislike", true, "like"));
        r.put("articleopt/collect", q -> articleMark(q, "collect", true, null));
        r.put("articleopt/uncollect", q -> articleMark(q, "collect", false, null));
        r.put("collect/getlist", q -> marked(q, "collect", "articles", a -> articleItem(q.s, a)));
        r.put("collect/del", q -> unmark(q, "collect"));
        r.put("history/gethistory", q -> marked(q, "history", "articles", a -> articleItem(q.s, a)));
        r.put("history/clearhistory", q -> unmark(q, "history"));

        r.put("comment/getcommentlist", q -> {
            String id = q.need("article_id");
            String type = q.need("type");
            return q.page(comments(q.s, c -> str(c, "article_id").equals(id) && str(c, "type").equals(type)),
                    c -> comment(q.s, c), true);
        });
        r.put("comment/publish", ArticleApi::publishComment);
        r.put("comment/zan", q -> commentMark(q, true));
        r.put("comment/unzan", q -> commentMark(q, false));
        r.put("comment/del", q -> {
            String me = str(q.login(), "uid");
            q.s.table("comments").values().removeIf(c -> str(c, "uid").equals(me) && q.list("comment_id[]").contains(str(c, "id")));
            return null;
        });
        r.put("comment/getmycommentlist", q -> {
            String me = str(q.login(), "uid");
            return q.page(comments(q.s, c -> str(c, "uid").equals(me) && !str(c, "type").equals("live")), c -> comment(q.s, c), true);
        });

        r.put("blogger/apply", ArticleApi::applyBlogger);
        r.put("blogger/getstatus", q -> {
            JsonObject u = q.login();
            JsonObject o = new JsonObject();
            o.addProperty("status", "1".equals(str(u, "is_blogger")) ? 2 : (int) State.num(u, "_blogger_status"));
            o.addProperty("remark", str(u, "_remark"));
            return o;
        });
        r.put("blogger/getbloggerinfo", q -> {
            JsonObject u = q.s.need("users", q.need("author_uid"), "用户");
            String uid = str(u, "uid");
            String me = q.myUid();
            JsonObject o = new JsonObject();
            o.addProperty("username", str(u, "username"));
            o.addProperty("headimg", str(u, "head"));
            o.addProperty("fans_num", AccountApi.follows(q.s, "to_uid", uid).size());
            o.addProperty("follow_num", AccountApi.follows(q.s, "uid", uid).size());
            boolean follows = AccountApi.followed(q.s, me, uid);
            o.addProperty("is_follow", !follows ? 0 : AccountApi.followed(q.s, uid, me) ? 2 : 1);
            o.add("articlelist", q.page(articles(q.s, a -> str(a, "author_uid").equals(uid)), a -> articleItem(q.s, a), false));
            return o;
        });

        r.put("video/getcategory", q -> categories(q.s, "video_categories"));
        r.put("video/getlist", q -> q.page(State.newest(q.s.rows("videos").stream().filter(byCategory(q))
                .collect(Collectors.toList()), "publish_time"), v -> video(q.s, v, q.myUid()), false));
        r.put("video/getvideo", q -> {
            JsonObject v = video(q, "vid");
            v.addProperty("click", State.num(v, "click") + 1);
            JsonObject o = video(q.s, v, q.myUid());
            JsonArray others = new JsonArray();
            q.s.rows("videos").stream().filter(w -> w != v && str(w, "category_id").equals(str(v, "category_id")))
                    .limit(4).forEach(w -> others.add(video(q.s, w, q.myUid())));
            o.add("otherlist", others);
            return o;
        });
        r.put("videoopt/like", q -> videoMark(q, "video_like", true));
        r.put("videoopt/unlike", q -> videoMark(q, "video_like", false));
        r.put("videoopt/collect", q -> videoMark(q, "video_collect", true));
        r.put("videoopt/uncollect", q -> videoMark(q, "video_collect", false));
        r.put("video/getshareinfo", q -> {
            JsonObject v = video(q, "vid");
            return q.s.share(str(v, "title"), str(v, "info"), str(v, "cover"), "video/" + str(v, "id"));
        });
        r.put("videocollect/getlist", q -> marked(q, "video_collect", "videos", v -> video(q.s, v, q.myUid())));
        r.put("videocollect/del", q -> unmark(q, "video_collect"));
    }

    static JsonArray categories(State s, String table) {
        JsonArray a = new JsonArray();
        s.table(table).values().forEach(c -> a.add(State.pub(c)));
        return a;
    }

    /** cid, or every hot one when is_hot=1. */
    static Predicate<JsonObject> byCategory(Req q) {
        if (q.num("is_hot", 0) == 1) {
            return a -> "1".equals(str(a, "is_hot"));
        }
        String cid = q.need("cid");
        return a -> str(a, "category_id").equals(cid);
    }

    private static List<JsonObject> articles(State s, Predicate<JsonObject> which) {
        return State.newest(s.rows("articles").stream().filter(which).collect(Collectors.toList()), "publish_time");
    }

    static JsonObject articleItem(State s, JsonObject a) {
        JsonObject o = State.pub(a);
        String id = str(a, "article_id");
        o.addProperty("comment_sum", s.rows("comments").stream()
                .filter(c -> str(c, "type").equals("article") && str(c, "article_id").equals(id)).count());
        o.addProperty("zan_num", s.count("zan", id));
        if (a.has("_topic")) {
            JsonArray list = new JsonArray();
            for (JsonElement member : a.getAsJsonArray("_topic")) {
                JsonObject m = s.table("articles").get(member.getAsString());
                if (m != null) {
                    list.add(articleItem(s, m));
                }
            }
            o.add("zhuanti_article", list);
        }
        return o;
    }

    private static JsonElement getArticle(Req q) {
        JsonObject a = q.s.need("articles", q.need("article_id"), "文章");
        String id = str(a, "article_id");
        a.addProperty("click", State.num(a, "click") + 1);
        JsonObject o = articleItem(q.s, a);
        o.remove("zhuanti_article");
        JsonObject author = q.s.table("users").getOrDefault(str(a, "author_uid"), new JsonObject());
        String me = q.myUid();
        if (me != null) {
            q.s.mark("history", me, id, true);
        }
        o.addProperty("h5url", q.s.root + "h5/article/" + id);
        o.addProperty("headimg", str(author, "head"));
        o.addProperty("like_sum", q.s.count("zan", id));
        o.addProperty("follow", AccountApi.followed(q.s, me, str(a, "author_uid")) ? 1 : 0);
        o.addProperty("collect", q.s.marked("collect", me, id) ? 1 : 0);
        o.addProperty("like", q.s.marked("like", me, id) ? 1 : 0);
        o.addProperty("zan", q.s.marked("zan", me, id) ? 1 : 0);
        return o;
    }

    private static JsonObject share(State s, JsonObject a) {
        return s.share(str(a, "title"), str(a, "info"), str(a, "cover"), "article/" + str(a, "article_id"));
    }

    private static JsonElement publish(Req q) {
        JsonObject u = q.login();
        if (!"1".equals(str(u, "is_blogger"))) {
            throw Req.fail("请先申请博主认证");
        }
        String content = q.need("content");
        JsonObject a = new JsonObject();
        String id = q.s.newId();
        a.addProperty("article_id", id);
        a.addProperty("category_id", "");
        a.addProperty("title", q.need("title"));
        a.addProperty("info", content.length() > 60 ? content.substring(0, 60) : content);
        a.addProperty("_content", content);
        a.addProperty("author", str(u, "username"));
        a.addProperty("author_uid", str(u, "uid"));
        a.addProperty("show_type", 0);
        a.addProperty("publish_time", State.now());
        a.addProperty("create_time", State.now());
        a.addProperty("click", 0);
        a.addProperty("is_hot", "0");
        a.addProperty("is_show", "1");
        a.addProperty("is_original", "1");
        q.s.table("articles").put(id, a);
        q.message = "发布成功";
        return share(q.s, a);
    }

    private static JsonElement articleMark(Req q, String kind, boolean on, String clears) {
        String me = str(q.login(), "uid");
        String id = str(q.s.need("articles", q.need("article_id"), "文章"), "article_id");
        q.s.mark(kind, me, id, on);
        if (clears != null) {
            q.s.mark(clears, me, id, false);
        }
        return null;
    }

    /** A user's marked rows (collects, history), newest first. */
    private static JsonElement marked(Req q, String kind, String table, Function<JsonObject, JsonElement> view) {
        String me = str(q.login(), "uid");
        return q.page(q.s.ids(kind, me).stream().map(q.s.table(table)::get).filter(Objects::nonNull)
                .collect(Collectors.toList()), view, false);
    }

    private static JsonElement unmark(Req q, String kind) {
        String me = str(q.login(), "uid");
        for (String id : q.list("article_ids[]")) {
            q.s.mark(kind, me, id, false);
        }
        return null;
    }

    private static List<JsonObject> comments(State s, Predicate<JsonObject> which) {
        return State.newest(s.rows("comments").stream().filter(which).collect(Collectors.toList()), "create_time");
    }

    static JsonObject comment(State s, JsonObject c) {
        JsonObject o = State.pub(c);
        JsonObject u = s.table("users").getOrDefault(str(c, "uid"), new JsonObject());
        o.addProperty("username", str(u, "username"));
        o.addProperty("headimg", str(u, "head"));
        o.addProperty("zan_num", s.count("comment_zan", str(c, "id")));
        return o;
    }

    /** A comment on an article or a video (article_id is its id), or on a live post. */
    static JsonObject addComment(Req q, String target, String type) {
        JsonObject c = new JsonObject();
        String id = q.s.newId();
        c.addProperty("id", id);
        c.addProperty("article_id", target);
        c.addProperty("type", type);
        c.addProperty("uid", str(q.login(), "uid"));
        c.addProperty("content", q.need("content"));
        c.addProperty("create_time", State.now());
        c.addProperty("status", "1");
        c.addProperty("pid", "0");
        c.addProperty("address", "");
        q.s.table("comments").put(id, c);
        q.message = "评论成功";
        return c;
    }

    private static JsonElement publishComment(Req q) {
        String type = q.need("type");
        if (!type.equals("article") && !type.equals("video")) {
            throw Req.fail("参数有误：type");
        }
        JsonObject target = type.equals("article") ? q.s.need("articles", q.need("article_id"), "文章") : video(q, "article_id");
        String owner = str(target, "author_uid");
        JsonObject c = addComment(q, q.need("article_id"), type);
        if (!owner.isEmpty() && !owner.equals(str(c, "uid"))) {
            q.s.note(owner, str(c, "uid"), "新评论", str(q.me(), "username") + " 评论了《" + str(target, "title") + "》：" + str(c, "content"));
        }
        return null;
    }

    private static JsonElement commentMark(Req q, boolean on) {
        String me = str(q.login(), "uid");
        q.s.mark("comment_zan", me, str(q.s.need("comments", q.need("comment_id"), "评论"), "id"), on);
        return null;
    }

    private static JsonElement applyBlogger(Req q) {
        JsonObject u = q.login();
        if ("1".equals(str(u, "is_blogger")) || State.num(u, "_blogger_status") == 1) {
            throw Req.fail("1".equals(str(u, "is_blogger")) ? "您已是认证博主" : "您的申请正在审核中");
        }
        JsonObject apply = new JsonObject();
        for (String key : new String[]{"name", "id_card", "industry"}) {
            apply.addProperty(key, q.need(key));
        }
        apply.addProperty("id_card_front", q.storeOne("id_card_front"));
        apply.addProperty("id_card_back", q.storeOne("id_card_back"));
        apply.addProperty("add_time", State.now());
        u.add("_apply", apply);
        u.addProperty("_blogger_status", 1);
        u.addProperty("_remark", "");
        return null;
    }

    /** The video named by the parameter: its id (the app's vid), or its upload's video_id. */
    private static JsonObject video(Req q, String param) {
        String key = q.need(param);
        return q.s.table("videos").values().stream().filter(v -> str(v, "id").equals(key) || str(v, "video_id").equals(key))
                .findFirst().orElseThrow(() -> Req.fail("视频不存在"));
    }

    private static JsonObject video(State s, JsonObject v, String me) {
        JsonObject o = State.pub(v);
        String id = str(v, "id");
        JsonObject author = s.table("users").getOrDefault(str(v, "author_uid"), new JsonObject());
        JsonObject category = s.table("video_categories").getOrDefault(str(v, "category_id"), new JsonObject());
        o.addProperty("vid", id);
        o.addProperty("author", str(author, "username"));
        o.addProperty("uid", str(author, "uid"));
        o.addProperty("headimg", str(author, "head"));
        o.addProperty("category_name", str(category, "name"));
        o.addProperty("h5url", s.root + "h5/video/" + id);
        o.addProperty("comment_sum", s.rows("comments").stream()
                .filter(c -> str(c, "type").equals("video") && str(c, "article_id").equals(id)).count());
        o.addProperty("zan_num", s.count("video_like", id));
        o.addProperty("collect_num", s.count("video_collect", id));
        o.addProperty("follow", AccountApi.followed(s, me, str(v, "author_uid")) ? 1 : 0);
        o.addProperty("like", s.marked("video_like", me, id) ? 1 : 0);
        o.addProperty("zan", s.marked("video_like", me, id) ? 1 : 0);
        o.addProperty("collect", s.marked("video_collect", me, id) ? 1 : 0);
        return o;
    }

    private static JsonElement videoMark(Req q, String kind, boolean on) {
        String me = str(q.login(), "uid");
        q.s.mark(kind, me, str(video(q, "video_id"), "id"), on);
        return kind.equals("video_like") ? new JsonPrimitive(on) : null;
    }
}
