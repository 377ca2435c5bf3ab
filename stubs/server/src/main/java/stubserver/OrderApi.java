// Part of the backend stand-in (stubs/server): meeting/, MeetingOrder/, Magazine/, MagazineOrder/,
// Paper/ and PaperOrder/. Orders stay unpaid until State.markPaid, which only a test calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.State.str;

class OrderApi {
    static void register(Map<String, StubServer.Api> r) {
        r.put("meeting/getcategory", q -> ArticleApi.categories(q.s, "meeting_categories"));
        r.put("meeting/getlist", q -> q.page(meetings(q.s, ArticleApi.byCategory(q)), m -> meeting(q.s, m), true));
        r.put("meeting/search", q -> {
            String key = q.need("key").toLowerCase(Locale.ROOT);
            return q.page(meetings(q.s, m -> (str(m, "title") + " " + str(m, "address")).toLowerCase(Locale.ROOT).contains(key)),
                    m -> meeting(q.s, m), true);
        });
        r.put("meeting/getmeeting", q -> {
            JsonObject m = q.s.need("meetings", q.need("id"), "会展");
            m.addProperty("look_count", State.num(m, "look_count") + 1);
            return meeting(q.s, m);
        });
        r.put("meeting/getshareinfo", q -> {
            JsonObject m = q.s.need("meetings", q.need("meeting_id"), "会展");
            return q.s.share(str(m, "title"), str(m, "address"), str(m, "cover"), "meeting/" + str(m, "id"));
        });
        r.put("meetingorder/createorder", OrderApi::createMeetingOrder);
        r.put("meetingorder/getorderlist", q -> q.page(orders(q, "meeting"), o -> booking(q.s, o), false));
        r.put("meetingorder/getorderdata", q -> {
            JsonObject o = order(q, "meeting");
            JsonArray tickets = new JsonArray();
            q.s.table("tickets").values().stream().filter(t -> str(t, "order_id").equals(str(o, "order_id"))).forEach(t -> {
                JsonObject ticket = State.pub(t);
                ticket.add("detail", booking(q.s, o));
                tickets.add(ticket);
            });
            return tickets;
        });
        r.put("meetingorder/applywechatpay", q -> pay(q, "meeting", true));
        r.put("meetingorder/applyalipay", q -> pay(q, "meeting", false));

        r.put("magazine/getlist", q -> q.page(q.s.rows("magazines"), State::pub, false));
        r.put("magazineorder/createorder", q -> {
            JsonObject m = q.s.need("magazines", q.need("magazine_id"), "杂志");
            JsonObject o = newOrder(q, "magazine", Double.parseDouble(str(m, "price")));
            o.addProperty("mid", str(m, "id"));
            for (String key : new String[]{"name", "phone", "address"}) {
                o.addProperty(key, q.need(key));
            }
            o.addProperty("price", str(m, "price"));
            return o.get("order_id");
        });
        r.put("magazineorder/getorderlist", q -> q.page(orders(q, "magazine"), o -> {
            JsonObject view = State.pub(o);
            JsonObject m = q.s.table("magazines").getOrDefault(str(o, "mid"), new JsonObject());
            view.addProperty("start_time_desc", str(m, "start_time_desc"));
            view.addProperty("end_time_desc", str(m, "end_time_desc"));
            JsonObject mag = new JsonObject();
            for (String key : new String[]{"title", "spec", "cover"}) {
                mag.addProperty(key, str(m, key));
            }
            view.add("mag", mag);
            return view;
        }, false));
        r.put("magazineorder/applywechatpay", q -> pay(q, "magazine", true));
        r.put("magazineorder/applyalipay", q -> pay(q, "magazine", false));

        r.put("paper/getauthorinfo", q -> {
            JsonObject a = q.s.table("authors").get(str(q.login(), "uid"));
            return a == null ? null : State.pub(a);
        });
        r.put("paper/setauthorinfo", OrderApi::setAuthorInfo);
        r.put("paper/savepapercontent", OrderApi::savePaperContent);
        r.put("paper/getpaperdata", q -> State.pub(paper(q)));
        r.put("paper/sendemailbymould", q -> {
            JsonObject p = paper(q);
            q.s.note(str(p, "uid"), "0", "投稿模板已发送", "投稿模板已发送至 " + str(p, "email"));
            return null;
        });
        r.put("paper/cancelpaper", q -> {
            JsonObject p = paper(q);
            if (State.num(p, "status") == 4) {
                throw Req.fail("已发表的稿件不能撤销");
            }
            p.addProperty("status", 5);
            p.addProperty("examine_status", 0);
            return null;
        });
        r.put("paper/getpaperlist", q -> {
            String me = str(q.login(), "uid");
            int status = q.num("status", -1);
            return q.page(State.newest(q.s.rows("papers").stream().filter(p -> str(p, "uid").equals(me)
                    && (status == -1 || State.num(p, "status") == status)).collect(Collectors.toList()), "add_time"), State::pub, false);
        });
        r.put("paperorder/createorder", q -> {
            JsonObject p = paper(q);
            if (State.num(p, "status") != 2) {
                throw Req.fail("该稿件当前无需付费");
            }
            boolean invoice = q.num("is_invoice", 0) == 1;
            // A private person's invoice has no tax number.
            String title = invoice ? q.need("invoice_title") : null;
            JsonObject o = newOrder(q, "paper", Double.parseDouble(str(p, "price")));
            o.addProperty("paper_id", str(p, "paper_id"));
            o.addProperty("is_invoice", q.num("is_invoice", 0));
            if (invoice) {
                o.addProperty("invoice_title", title);
                o.addProperty("invoice_no", q.str("invoice_no") == null ? "" : q.str("invoice_no").trim());
            }
            return o.get("order_id");
        });
        r.put("paperorder/applywechatpay", q -> pay(q, "paper", true));
        r.put("paperorder/applyalipay", q -> pay(q, "paper", false));
    }

    private static List<JsonObject> meetings(State s, Predicate<JsonObject> which) {
        return State.newest(s.rows("meetings").stream().filter(which).collect(Collectors.toList()), "publish_time");
    }

    private static JsonObject meeting(State s, JsonObject m) {
        JsonObject o = State.pub(m);
        o.addProperty("category_name", str(s.table("meeting_categories").getOrDefault(str(m, "category_id"), new JsonObject()), "name"));
        o.addProperty("ticket_sum", sold(s, str(m, "id")));
        return o;
    }

    private static long sold(State s, String meetingId) {
        return s.rows("orders").stream().filter(o -> str(o, "meeting_id").equals(meetingId) && "1".equals(str(o, "payed")))
                .mapToLong(o -> State.num(o, "num")).sum();
    }

    private static JsonObject newOrder(Req q, String kind, double amount) {
        JsonObject o = new JsonObject();
        String id = q.s.newId();
        o.addProperty("order_id", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        o.addProperty("id", id);
        o.addProperty("_kind", kind);
        o.addProperty("uid", str(q.login(), "uid"));
        o.addProperty("total_fee", amount);
        o.addProperty("add_time", State.now());
        o.addProperty("status", "0");
        o.addProperty("payed", "0");
        o.addProperty("pay_type", "");
        o.addProperty("out_trade_no", "");
        o.addProperty("pay_time", "");
        q.s.table("orders").put(str(o, "order_id"), o);
        q.message = "下单成功";
        return o;
    }

    private static JsonElement createMeetingOrder(Req q) {
        q.login();
        JsonObject m = q.s.need("meetings", q.need("meeting_id"), "会展");
        int payType = q.num("pay_type", 0);
        List<String> names = q.list("name[]");
        List<String> phones = q.list("phone[]");
        List<String> cards = q.list("id_card[]");
        long now = State.now();
        if (payType != 1 && payType != 2) {
            throw Req.fail("请选择支付方式");
        } else if (names.isEmpty() || names.size() != phones.size() || names.size() != cards.size()
                || names.contains("") || phones.contains("") || cards.contains("")) {
            throw Req.fail("请填写购票人信息");
        } else if (now < State.num(m, "book_start_time") || now > State.num(m, "book_end_time")) {
            throw Req.fail("不在售票时间内");
        } else if (State.num(m, "num_limit") > 0 && sold(q.s, str(m, "id")) + names.size() > State.num(m, "num_limit")) {
            throw Req.fail("余票不足");
        }
        double price = Double.parseDouble(str(m, "price"));
        JsonObject o = newOrder(q, "meeting", price * names.size());
        o.addProperty("meeting_id", str(m, "id"));
        o.addProperty("num", names.size());
        o.addProperty("price", price);
        o.addProperty("pay_id", String.valueOf(payType));
        JsonArray attendees = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("name", names.get(i));
            a.addProperty("phone", phones.get(i));
            a.addProperty("id_card", cards.get(i));
            attendees.add(a);
        }
        o.add("_attendees", attendees);
        return o.get("order_id");
    }

    /** The user's orders of one kind, newest first. */
    private static List<JsonObject> orders(Req q, String kind) {
        String me = str(q.login(), "uid");
        return State.newest(q.s.rows("orders").stream().filter(o -> str(o, "_kind").equals(kind) && str(o, "uid").equals(me))
                .collect(Collectors.toList()), "add_time");
    }

    private static JsonObject order(Req q, String kind) {
        String me = str(q.login(), "uid");
        JsonObject o = q.s.table("orders").get(q.need("order_id"));
        if (o == null || !str(o, "_kind").equals(kind) || !str(o, "uid").equals(me)) {
            throw Req.fail("订单不存在");
        }
        return o;
    }

    /** A ticket order with its meeting's time, place, cover and title. */
    private static JsonObject booking(State s, JsonObject o) {
        JsonObject view = State.pub(o);
        JsonObject m = State.pub(s.table("meetings").getOrDefault(str(o, "meeting_id"), new JsonObject()));
        for (String key : new String[]{"start_time", "end_time", "start_time_desc", "end_time_desc", "address"}) {
            view.add(key, m.get(key));
        }
        view.addProperty("cover_path", str(m, "cover"));
        view.addProperty("desc", str(m, "title"));
        return view;
    }

    /** What the pay SDKs are given: Alipay's signed order string, or WeChat's PayReq fields. */
    private static JsonElement pay(Req q, String kind, boolean wechat) {
        JsonObject o = order(q, kind);
        if ("1".equals(str(o, "payed"))) {
            throw Req.fail("订单已支付");
        }
        String orderId = str(o, "order_id");
        String amount = String.format(Locale.ROOT, "%.2f", Double.parseDouble(str(o, "total_fee")));
        o.addProperty("pay_type", wechat ? "1" : "2");
        o.addProperty("out_trade_no", orderId);
        if (wechat) {
            JsonObject w = new JsonObject();
            w.addProperty("appid", str(q.s.settings, "wechat_appid"));
            w.addProperty("partnerid", str(q.s.settings, "wechat_partnerid"));
            // The prepayid here is random hex with a "wx" prefix, while in WeChat Pay a real
            // prepayid comes back from the merchant's unified-order call to WeChat.
            w.addProperty("prepayid", "wx" + q.s.randomHex());
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("noncestr", q.s.randomHex());
            w.addProperty("timestamp", String.valueOf(State.now()));
            String fields = w.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue().getAsString()).sorted()
                    .collect(Collectors.joining("&"));
            // The sign is a plain SHA-256 hex digest of the sorted "key=value" pairs plus "&key="
            // and pay_key, upper-cased, whereas WeChat Pay's APP signing hashes the same string
            // with MD5 or HMAC-SHA256.
            w.addProperty("sign", sign(q.s, fields).toUpperCase(Locale.ROOT));
            return w;
        }
        String info = "app_id=" + str(q.s.settings, "alipay_appid") + "&biz_content={\"out_trade_no\":\"" + orderId
                + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"" + kind + "\"}&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + State.now();
        // The order string is signed with a SHA-256 hex digest keyed by pay_key and carries no
        // sign_type, whereas Alipay's app-pay order string is signed with the merchant's RSA
        // private key (RSA2 as sign_type).
        return new JsonPrimitive(info + "&sign=" + sign(q.s, info));
    }

    private static String sign(State s, String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text + "&key=" + str(s.settings, "pay_key")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's paper named by paper_id. */
    private static JsonObject paper(Req q) {
        String me = str(q.login(), "uid");
        JsonObject p = q.s.table("papers").get(q.need("paper_id"));
        if (p == null || !str(p, "uid").equals(me)) {
            throw Req.fail("稿件不存在");
        }
        return p;
    }

    private static JsonElement setAuthorInfo(Req q) {
        JsonObject u = q.login();
        String phone = q.need("phone");
        q.s.checkCode(phone, "paper", q.need("code"));
        JsonObject a = new JsonObject();
        a.addProperty("uid", str(u, "uid"));
        a.addProperty("name", str(u, "username"));
        a.addProperty("phone", phone);
        a.addProperty("email", q.need("email"));
        for (String key : new String[]{"address", "company", "job_title"}) {
            a.addProperty(key, q.str(key) == null ? "" : q.str(key));
        }
        q.s.table("authors").put(str(u, "uid"), a);
        JsonObject p = a.deepCopy();
        String id = q.s.newId();
        p.remove("name");
        p.addProperty("paper_id", Integer.parseInt(id));
        p.addProperty("paper_sn", "TG" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        p.addProperty("title", "");
        p.addProperty("author", str(u, "username"));
        p.addProperty("paper_type", 0);
        p.addProperty("add_time", State.now());
        p.addProperty("status", 0);
        p.addProperty("examine_status", 1);
        p.addProperty("price", "0.00");
        p.add("advise", new JsonArray());
        q.s.table("papers").put(id, p);
        return State.pub(p);
    }

    private static JsonElement savePaperContent(Req q) {
        JsonObject p = paper(q);
        int type = q.num("paper_type", -1);
        if (State.num(p, "status") > 1) {
            throw Req.fail("稿件当前状态不能修改");
        } else if (type < 0 || type > 2) {
            throw Req.fail("参数有误：paper_type");
        }
        JsonObject old = p.has("content") ? p.getAsJsonObject("content") : new JsonObject();
        JsonObject c = new JsonObject();
        String id = old.has("id") ? str(old, "id") : q.s.newId();
        c.addProperty("id", id);
        c.addProperty("content_id", id);
        c.addProperty("title", q.need("title"));
        c.addProperty("add_time", State.now());
        for (String key : new String[]{"author", "file", "file_name", "file_img", "file_img_name"}) {
            c.addProperty(key, q.str(key) != null ? q.str(key) : str(old, key));
        }
        JsonArray images = q.store("paper_images[]");
        c.add("images_list", images.size() > 0 || !old.has("images_list") ? images : old.get("images_list"));
        p.add("content", c);
        p.addProperty("title", str(c, "title"));
        p.addProperty("author", str(c, "author"));
        p.addProperty("paper_type", type);
        p.addProperty("status", 0);
        return null;
    }
}
