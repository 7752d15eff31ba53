// Stand-in server: replaces the product's backend (the parent API under /api/, pictures, log storage) on 127.0.0.1.
package com.lornevel.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public class StandInServer {

    static final String SECRET = "YOUR_APP_SECRET";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPwmvAIK2IYWhIAOU1vAbrq2bEAAAAASUVORK5CYII=");
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static StandInServer instance;

    /** Answers one API call with the envelope's data. */
    interface Handler {
        Object run(Req r) throws Exception;
    }

    /** A business error: answered as HTTP 200 with this status and message. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One API call: merged query and body params, and the account its token belongs to. */
    static final class Req {
        final JSONObject p;
        final boolean get;
        JSONObject user;

        Req(JSONObject p, boolean get) {
            this.p = p;
            this.get = get;
        }

        String s(String key) {
            Object v = p.get(key);
            return v == null ? "" : String.valueOf(v);
        }

        int i(String key, int def) {
            String v = s(key);
            return v.matches("-?\\d+") ? Integer.parseInt(v) : def;
        }

        JSONObject me() {
            failIf(user == null, 8004, "账号已过期，请重新登录");
            return user;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, String> once = new HashMap<>();
    final Random random = new Random();
    JSONObject db;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        AccountRoutes.register(this);
        ShopRoutes.register(this);
        reset();
        http.start();
    }

    public static synchronized StandInServer start() {
        return start(0);
    }

    private static synchronized StandInServer start(int port) {
        if (instance == null) {
            try {
                instance = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.baseUrl() + " (API under " + server.baseUrl() + "api/)");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads the seed: every change since the last reset is dropped. */
    public synchronized void reset() {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("standin/seed.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl());
            db = JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        once.clear();
        for (JSONObject c : list("courses")) {
            JSONArray seqs = new JSONArray();
            LocalDate day = LocalDate.parse(c.getString("startDate"));
            for (int n = 1; n <= c.getIntValue("seqCount"); n++, day = day.plusWeeks(1)) {
                seqs.add(of("seqId", c.getString("courseId") + String.format("%02d", n), "seq", n, "courseDate", day.toString(),
                        "courseWeekDay", WEEK[day.getDayOfWeek().getValue() % 7], "startTime", c.getString("startTime"),
                        "endTime", c.getString("endTime"), "status", n <= c.getIntValue("startedSeqs") ? 2 : 1));
            }
            c.put("seqs", seqs);
        }
    }

    /** The last SMS code sent to this phone, whatever its purpose. */
    public synchronized String smsCode(String phone) {
        return obj("lastSms").getString(phone);
    }

    /** The payment went through: the only way an order becomes paid. */
    public synchronized void markPaid(String orderNo) {
        ShopRoutes.paid(this, order(orderNo));
    }

    /** The backend sends a student a new unread message: channel 1005 (study updates) or 1007 (notices). */
    public synchronized void addMessage(String userId, int channel, int iconType, String title, String linkUrl) {
        message(userId, channel, iconType, title, title, linkUrl);
    }

    /** Adds an unread message with the next messageId (addMessage and the order notices). */
    void message(Object userId, int channel, int iconType, String title, String content, String linkUrl) {
        int id = 0;
        for (JSONObject m : list("messages")) {
            id = Math.max(id, m.getIntValue("messageId"));
        }
        arr("messages").add(of("messageId", id + 1, "userId", userId, "channel", channel, "iconType", iconType, "messageTitle", title,
                "messageContent", content, "linkUrl", linkUrl, "remark", "", "time", now(), "read", false));
    }

    /** A new app version is published: system/app offers it to older apps. */
    public synchronized void release(String versionName) {
        obj("app").put("versionName", versionName);
    }

    /** The next request to api/&lt;path&gt; gets this raw body instead of its handler's answer. */
    public synchronized void respondOnce(String path, String rawBody) {
        once.put(path.replaceFirst("^/?api/", ""), rawBody);
    }

    /** The live state by seed name (students, carts, orders, userCoupons, scholarships, sessions, uploads, clicks...). */
    public synchronized String state(String name) {
        return JSON.toJSONString(db.get(name));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String type = "application/json;charset=UTF-8";
            byte[] out;
            synchronized (this) {
                if ("PUT".equals(ex.getRequestMethod()) && !path.startsWith("/api/")) {
                    JSONObject up = new JSONObject(true);
                    up.put("path", path);
                    up.put("bytes", body);
                    arr("uploads").add(up);
                    System.out.println("UPLOAD " + path + " " + body.length + " bytes");
                    ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                    ex.getResponseHeaders().add("x-oss-request-id", "standin-" + arr("uploads").size());
                    out = new byte[0];
                } else if (path.startsWith("/static/")) {
                    type = "image/png";
                    out = PNG;
                } else if (path.startsWith("/api/")) {
                    out = api(ex, path.substring(5), new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = envelope(404, "接口不存在", null).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                ex.getResponseBody().write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String api(HttpExchange ex, String path, String body) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        String query = raw == null ? "" : raw;
        int cut = query.lastIndexOf("&sign=");
        String sign = cut < 0 ? "" : query.substring(cut + 6);
        String signed = cut < 0 ? query : query.substring(0, cut);
        boolean signOk = md5(signed + ("POST".equals(ex.getRequestMethod()) ? body : "") + SECRET).equals(sign);
        if (!signOk) {
            System.out.println("SIGN mismatch on " + path);
        }
        JSONObject p = new JSONObject(true);
        for (String pair : query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (body.trim().startsWith("{")) {
            p.putAll(JSON.parseObject(body, Feature.OrderedField));
        }
        JSONObject last = new JSONObject(true);
        last.put("path", path);
        last.put("params", p.clone());
        last.put("authorization", ex.getRequestHeaders().getFirst("Authorization"));
        last.put("signOk", signOk);
        db.put("lastRequest", last);
        String token = p.getString("token");
        List<String> auth = ex.getRequestHeaders().get("Authorization");
        for (int n = auth == null ? -1 : auth.size() - 1; (token == null || token.isEmpty()) && n >= 0; n--) {
            token = auth.get(n).replaceFirst("^Basic ?", "").trim();
        }
        ShopRoutes.expireOrders(this);
        String canned = once.remove(path);
        if (canned != null) {
            System.out.println("API " + path + " -> canned");
            return canned;
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            return envelope(404, "接口不存在", null);
        }
        Req r = new Req(p, "GET".equals(ex.getRequestMethod()));
        JSONObject session = token == null || token.isEmpty() ? null : obj("sessions").getJSONObject(token);
        if (session != null && session.getBooleanValue("valid")) {
            r.user = byKey("students", "userId", session.getString("userId"));
        }
        int status;
        String answer;
        if (r.user == null && !open.contains(path)) {
            status = session == null ? 8004 : 8014;
            answer = envelope(status, session == null ? "账号已过期，请重新登录" : "账号已在其他设备登录", null);
        } else {
            try {
                status = 200;
                answer = envelope(status, "成功", handler.run(r));
            } catch (Fail f) {
                status = f.status;
                answer = envelope(status, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = envelope(status, "服务器错误", null);
            }
        }
        System.out.println("API " + path + " -> " + status);
        return answer;
    }

    static String envelope(int status, String message, Object data) {
        JSONObject e = new JSONObject(true);
        e.put("status", status);
        e.put("message", message);
        e.put("data", data);
        e.put("isEncrypt", false);
        return JSON.toJSONString(e, SerializerFeature.DisableCircularReferenceDetect);
    }

    static void failIf(boolean failed, String message) {
        failIf(failed, 201, message);
    }

    static void failIf(boolean failed, int status, String message) {
        if (failed) {
            throw new Fail(status, message);
        }
    }

    /** A route that answers without a token (the caller's account is still known if a valid token comes). */
    void open(String path, Handler handler) {
        routes.put(path, handler);
        open.add(path);
    }

    /** A route that needs a valid token: 8004 without one, 8014 for one a newer login replaced. */
    void auth(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---- shared helpers ----

    JSONArray arr(String name) {
        return db.getJSONArray(name);
    }

    JSONObject obj(String name) {
        return db.getJSONObject(name);
    }

    @SuppressWarnings("unchecked")
    List<JSONObject> list(String name) {
        return (List<JSONObject>) (List<?>) arr(name);
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> objects(JSONArray a) {
        return a == null ? new ArrayList<JSONObject>() : (List<JSONObject>) (List<?>) a;
    }

    JSONObject byKey(String name, String key, Object value) {
        List<JSONObject> found = where(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    List<JSONObject> where(String name, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(name)) {
            if (String.valueOf(value).equals(o.getString(key))) {
                out.add(o);
            }
        }
        return out;
    }

    JSONObject course(String courseId) {
        return byKey("courses", "courseId", courseId);
    }

    JSONObject order(String orderNo) {
        return byKey("orders", "orderNo", orderNo);
    }

    String nameOf(String table, String code) {
        JSONObject o = byKey(table, "code", code);
        return o == null ? "" : o.getString("name");
    }

    /** A page of a list as {hasMore, key: items}; hasMore is 1/0 or true/false as the bean declares it. */
    static JSONObject page(List<?> all, Req r, String key, boolean boolMore) {
        int size = Math.max(1, r.i("pageSize", 10));
        int no = Math.max(1, r.i("pageNo", r.i("page", 1)));
        int from = Math.min(all.size(), (no - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject o = new JSONObject(true);
        o.put("hasMore", boolMore ? (Object) (to < all.size()) : (Object) (to < all.size() ? 1 : 0));
        o.put(key, new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        return o;
    }

    static JSONObject of(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int n = 0; n + 1 < kv.length; n += 2) {
            o.put((String) kv[n], kv[n + 1]);
        }
        return o;
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return LocalDate.now().toString();
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
