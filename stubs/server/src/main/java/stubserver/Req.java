// Part of the backend stand-in (stubs/server): one request's parameters, merged from the query
// string, a urlencoded body and multipart text parts; file parts are kept apart.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    /** A business error: HTTP 200 with this error_code and error_desc. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    final State s;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, List<Upload>> files = new LinkedHashMap<>();
    /** error_desc on success. */
    String message = "操作成功";

    Req(State s, HttpExchange ex) throws IOException {
        this.s = s;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1));
        } else if (!type.contains("json")) {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    static Fail fail(String desc) {
        return new Fail(10000, desc);
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = match(head, "\\bname=\"([^\"]*)\"");
            String fileName = match(head, "filename=\"([^\"]*)\"");
            if (fileName != null) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(fileName, content));
            } else if (name != null) {
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The first value sent under the key, or null. */
    String str(String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String need(String key) {
        String value = str(key);
        if (value == null || value.trim().isEmpty()) {
            throw fail("参数有误：缺少" + key);
        }
        return value.trim();
    }

    int num(String key, int def) {
        String value = str(key);
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw fail("参数有误：" + key);
        }
    }

    List<String> list(String key) {
        return params.getOrDefault(key, Collections.emptyList());
    }

    /** The live session named by the token, or null. */
    JsonObject session() {
        JsonObject t = s.table("tokens").get(str("token"));
        return t == null || t.get("out_time").getAsLong() < State.now() ? null : t;
    }

    /** The logged-in user, or null; the token's owner counts, whatever uid is sent. */
    JsonObject me() {
        JsonObject t = session();
        return t == null ? null : s.table("users").get(State.str(t, "uid"));
    }

    JsonObject login() {
        JsonObject me = me();
        if (me == null) {
            throw new Fail(10020, "请先登录");
        }
        return me;
    }

    String myUid() {
        JsonObject me = me();
        return me == null ? null : State.str(me, "uid");
    }

    /** Stores each file sent under the key and returns their URLs. */
    JsonArray store(String key) {
        JsonArray urls = new JsonArray();
        for (Upload u : files.getOrDefault(key, Collections.emptyList())) {
            urls.add(s.store(u.name, u.bytes));
        }
        return urls;
    }

    String storeOne(String key) {
        JsonArray urls = store(key);
        if (urls.size() == 0) {
            throw fail("请上传文件：" + key);
        }
        return urls.get(0).getAsString();
    }

    /** One page of rows: page from 1, pagesize (or pageSize) 10 unless sent. */
    JsonObject page(List<JsonObject> rows, Function<JsonObject, JsonElement> view, boolean nextPageStyle) {
        int size = Math.max(1, num("pagesize", num("pageSize", 10)));
        int page = Math.max(1, num("page", 1));
        int from = (int) Math.min(rows.size(), (long) (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            list.add(view.apply(row));
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", rows.size());
        boolean more = to < rows.size();
        if (nextPageStyle) {
            out.addProperty("next_page", more ? page + 1 : -1);
        } else {
            out.addProperty("is_next", more ? 1 : 0);
        }
        out.add("list", list);
        return out;
    }
}
