// Part of the backend stand-in (stubs/server): user/, login/, index/, follow/, note/, version/ and ad/.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.State.str;

class AccountApi {
    private static final Map<String, String> EDITABLE = Map.of("username", "username", "userInfo", "intro",
            "birthday", "birthday", "sex", "sex", "province", "province", "city", "city", "district", "district");

    static void register(Map<String, StubServer.Api> r) {
        r.put("index/sendcode", AccountApi::sendCode);
        r.put("index/uploadimg", q -> {
            q.login();
            return new JsonPrimitive(q.storeOne("img"));
        });
        r.put("user/login", q -> {
            JsonObject u = q.s.userByAccount(q.need("account"));
            if (u == null || !str(u, "_password").equals(q.need("password"))) {
                throw Req.fail("账号或密码错误");
            }
            return loggedIn(q, u);
        });
        r.put("user/loginbycode", q -> {
            q.s.checkCode(q.need("phone"), "login", q.need("code"));
            JsonObject u = q.s.userByAccount(q.need("phone"));
            return loggedIn(q, u != null ? u : newUser(q, q.need("phone"), null, null, null));
        });
        r.put("user/editpwdbycode", q -> {
            q.s.checkCode(q.need("account"), "", q.need("code"));
            JsonObject u = q.s.userByAccount(q.need("account"));
            if (u == null) {
                throw Req.fail("该手机号码未注册");
            }
            u.addProperty("_password", q.need("new_pass"));
            return null;
        });
        r.put("user/editpwd", q -> {
            JsonObject u = q.login();
            if (!str(u, "_password").equals(q.need("old_pass"))) {
                throw Req.fail("原密码错误");
            }
            u.addProperty("_password", q.need("new_pass"));
            return null;
        });
        r.put("user/logout", q -> {
            q.s.table("tokens").remove(q.str("token"));
            return null;
        });
        r.put("user/deleteuser", q -> {
            String uid = str(q.login(), "uid");
            q.s.table("users").remove(uid);
            q.s.table("tokens").values().removeIf(t -> str(t, "uid").equals(uid));
            q.message = "账号已注销";
            return null;
        });
        r.put("user/qedit", q -> {
            JsonObject u = q.login();
            String field = EDITABLE.get(q.need("key"));
            String value = q.str("value") == null ? "" : q.str("value").trim();
            if (field == null || field.equals("sex") && !value.matches("[01]")
                    || field.equals("birthday") && !value.matches("\\d{4}-\\d{2}-\\d{2}")
                    || field.equals("username") && value.isEmpty()) {
                throw Req.fail("参数有误");
            }
            u.addProperty(field, value);
            return null;
        });
        r.put("user/uplaodheadimg", q -> {
            JsonObject u = q.login();
            u.addProperty("head", q.storeOne("headimg"));
            return u.get("head");
        });
        r.put("user/getuserinfo", q -> userInfo(q.s, q.login(), q.session()));
        r.put("user/bindwechatbyuid", q -> bind(q, "unionid", q.need("unionid")));
        r.put("user/unbindwechat", q -> bind(q, "unionid", ""));
        r.put("user/bindqqbyuid", q -> bind(q, "qquid", q.need("unionid")));
        r.put("user/unbindqq", q -> bind(q, "qquid", ""));
        r.put("user/wechatphonebind", q -> phoneBind(q, "unionid", q.str("nicname"), q.str("headimg"), q.str("sex")));
        r.put("user/qqphonebind", q -> phoneBind(q, "qquid", q.str("name"), q.str("iconurl"),
                "男".equals(q.str("gender")) || "1".equals(q.str("gender")) ? "1" : "0"));
        r.put("login/wechatlogin", q -> thirdPartyLogin(q, "unionid", "微信"));
        r.put("login/qqlogin", q -> thirdPartyLogin(q, "qquid", "QQ"));
        r.put("login/reflashtoken", AccountApi::refreshToken);

        r.put("follow/follow", q -> follow(q, true));
        r.put("follow/unfollow", q -> follow(q, false));
        r.put("follow/getfollowmenum", q -> new JsonPrimitive(follows(q.s, "to_uid", str(q.login(), "uid")).size()));
        r.put("follow/getmyfollownum", q -> new JsonPrimitive(follows(q.s, "uid", str(q.login(), "uid")).size()));
        r.put("follow/getfollowme", q -> {
            String me = str(q.login(), "uid");
            return q.page(follows(q.s, "to_uid", me), f -> followView(q.s, f, "uid", followed(q.s, me, str(f, "uid"))), true);
        });
        r.put("follow/getmyfollow", q -> q.page(follows(q.s, "uid", str(q.login(), "uid")),
                f -> followView(q.s, f, "to_uid", true), true));

        r.put("note/getlist", q -> {
            String me = str(q.login(), "uid");
            List<JsonObject> mine = q.s.rows("messages").stream().filter(m -> str(m, "uid").equals(me))
                    .collect(Collectors.toList());
            return q.page(State.newest(mine, "add_time"), State::pub, true);
        });
        r.put("note/delnote", q -> {
            String me = str(q.login(), "uid");
            q.s.table("messages").values().removeIf(m -> str(m, "uid").equals(me) && q.list("id[]").contains(str(m, "id")));
            return null;
        });

        r.put("version/checkversion", q -> q.s.rows("versions").stream()
                .filter(v -> str(v, "type").equals(q.need("type")))
                .max((a, b) -> Long.compare(State.num(a, "version"), State.num(b, "version"))).map(State::pub).orElse(null));
        r.put("ad/getappshowad", q -> {
            if (q.num("w", 0) <= 0 || q.num("h", 0) <= 0) {
                throw Req.fail("参数有误：屏幕尺寸");
            }
            return q.s.rows("ads").stream().filter(a -> str(a, "type").equals(q.need("type")))
                    .reduce((a, b) -> b).map(State::pub).orElse(null);
        });
        r.put("ad/adclick", q -> {
            JsonObject ad = q.s.need("ads", q.need("adId"), "广告");
            ad.addProperty("_clicks", State.num(ad, "_clicks") + 1);
            return State.pub(ad);
        });
    }

    private static JsonElement sendCode(Req q) {
        String phone = q.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw Req.fail("手机号码格式不正确");
        }
        JsonObject c = new JsonObject();
        c.addProperty("phone", phone);
        c.addProperty("code", String.format("%06d", q.s.random.nextInt(1000000)));
        c.addProperty("_time", State.now());
        q.s.table("codes").put(phone + "|" + (q.str("type") == null ? "" : q.str("type")), c);
        return State.pub(c);
    }

    private static JsonObject loggedIn(Req q, JsonObject u) {
        q.message = "登录成功";
        return userInfo(q.s, u, q.s.newSession(str(u, "uid")));
    }

    static JsonObject userInfo(State s, JsonObject u, JsonObject session) {
        JsonObject o = State.pub(u);
        String uid = str(u, "uid");
        o.addProperty("token", str(session, "token"));
        o.addProperty("out_time", session.get("out_time").getAsLong());
        o.addProperty("bind_wechat", str(u, "unionid").isEmpty() ? "0" : "1");
        o.addProperty("wechat_on", str(u, "unionid").isEmpty() ? "0" : "1");
        o.addProperty("bind_qq", str(u, "qquid").isEmpty() ? "0" : "1");
        o.addProperty("tencent_on", str(u, "qquid").isEmpty() ? "0" : "1");
        o.addProperty("article_sum", s.rows("articles").stream().filter(a -> str(a, "author_uid").equals(uid)).count());
        o.addProperty("fans_sum", follows(s, "to_uid", uid).size());
        o.addProperty("follow_sum", follows(s, "uid", uid).size());
        return o;
    }

    static JsonObject newUser(Req q, String phone, String name, String head, String sex) {
        JsonObject u = new JsonObject();
        String uid = q.s.newId();
        u.addProperty("uid", uid);
        u.addProperty("account", phone);
        u.addProperty("username", name == null || name.isEmpty() ? "用户" + phone.substring(phone.length() - 4) : name);
        u.addProperty("sex", sex == null ? "" : sex);
        u.addProperty("head", head == null ? "" : head);
        for (String key : new String[]{"birthday", "intro", "province", "city", "district", "explan", "unionid", "qquid", "blogger_time", "_password"}) {
            u.addProperty(key, "");
        }
        u.addProperty("is_blogger", "0");
        u.addProperty("is_live_admin", "0");
        u.addProperty("status", 1);
        u.addProperty("create_time", State.now());
        q.s.table("users").put(uid, u);
        return u;
    }

    private static JsonElement bind(Req q, String field, String value) {
        JsonObject u = q.login();
        if (!value.isEmpty() && q.s.table("users").values().stream().anyMatch(o -> o != u && str(o, field).equals(value))) {
            throw Req.fail("该账号已绑定其他用户");
        }
        u.addProperty(field, value);
        return null;
    }

    private static JsonElement thirdPartyLogin(Req q, String field, String what) {
        String id = q.need("unionid");
        JsonObject u = q.s.table("users").values().stream().filter(o -> str(o, field).equals(id)).findFirst().orElse(null);
        if (u == null) {
            throw new Req.Fail(10035, what + "新用户登录，请先绑定手机号码");
        }
        return loggedIn(q, u);
    }

    private static JsonElement phoneBind(Req q, String field, String name, String head, String sex) {
        String phone = q.need("phone");
        String id = q.need("unionid");
        q.s.checkCode(phone, "login", q.need("code"));
        JsonObject u = q.s.userByAccount(phone);
        if (u == null) {
            u = newUser(q, phone, name, head, sex);
        } else if (!str(u, field).isEmpty() && !str(u, field).equals(id)) {
            throw Req.fail("该手机号码已绑定其他账号");
        }
        JsonObject user = u;
        if (q.s.table("users").values().stream().anyMatch(o -> o != user && str(o, field).equals(id))) {
            throw Req.fail("该账号已绑定其他手机号码");
        }
        u.addProperty(field, id);
        return loggedIn(q, u);
    }

    private static JsonElement refreshToken(Req q) {
        String token = q.str("token");
        JsonObject t = token == null ? null : q.s.table("tokens").get(token);
        if (token == null || token.isEmpty()) {
            throw new Req.Fail(10022, "缺少token");
        } else if (t == null) {
            throw new Req.Fail(10023, "token无效");
        } else if (t.get("out_time").getAsLong() < State.now()) {
            throw new Req.Fail(10024, "token已过期");
        } else if (!q.s.table("users").containsKey(str(t, "uid"))) {
            throw new Req.Fail(10025, "用户不存在");
        }
        q.s.table("tokens").remove(token);
        JsonObject fresh = q.s.newSession(str(t, "uid"));
        JsonObject out = new JsonObject();
        out.addProperty("token", str(fresh, "token"));
        out.addProperty("out_time", fresh.get("out_time").getAsLong());
        return out;
    }

    static List<JsonObject> follows(State s, String key, String uid) {
        return State.newest(s.rows("follows").stream().filter(f -> str(f, key).equals(uid)).collect(Collectors.toList()), "create_time");
    }

    static boolean followed(State s, String uid, String toUid) {
        return uid != null && s.table("follows").values().stream().anyMatch(f -> str(f, "uid").equals(uid) && str(f, "to_uid").equals(toUid));
    }

    private static JsonElement follow(Req q, boolean on) {
        String me = str(q.login(), "uid");
        JsonObject to = q.s.need("users", q.need("author_uid"), "用户");
        String toUid = str(to, "uid");
        if (toUid.equals(me)) {
            throw Req.fail("不能关注自己");
        }
        boolean was = followed(q.s, me, toUid);
        q.s.table("follows").values().removeIf(f -> str(f, "uid").equals(me) && str(f, "to_uid").equals(toUid));
        if (on) {
            JsonObject f = new JsonObject();
            String id = q.s.newId();
            f.addProperty("id", id);
            f.addProperty("uid", me);
            f.addProperty("to_uid", toUid);
            f.addProperty("status", "1");
            f.addProperty("create_time", State.now());
            q.s.table("follows").put(id, f);
            if (!was) {
                q.s.note(toUid, me, "新粉丝", str(q.me(), "username") + " 关注了你");
            }
        }
        return null;
    }

    private static JsonObject followView(State s, JsonObject f, String whoKey, boolean follow) {
        JsonObject o = State.pub(f);
        JsonObject u = s.table("users").getOrDefault(str(f, whoKey), new JsonObject());
        JsonObject udata = new JsonObject();
        udata.addProperty("username", str(u, "username"));
        udata.addProperty("headimg", str(u, "head"));
        udata.addProperty("birthday", str(u, "birthday"));
        o.add("udata", udata);
        o.addProperty("follow", follow ? 1 : 0);
        return o;
    }
}
