// Stand-in for the app's own backend server (the form-POST JSON API on "/") and for the Aliyun OSS storage
// the app uploads to (path-style PUT/GET /{bucket}/{key}). All state (users, SMS codes, posts, orders, OSS
// credentials, stored objects) is kept in memory only and is lost when the server stops.
// Billing is a stand-in: orders are created but never paid; the activation (licence) check always refuses.
// Run on its own: java stubs/server/ApiServer.java [port] [forcibly]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    public static class User {
        public int uid;
        public String mobile, name, image, token;
        public int vipType;
        public long vipTime;
    }

    public static class Post {
        public int id, uid, type, status;
        public String title, content, address;
        public long createTime;
    }

    private static final class Plan {
        final int type, state, day, number;
        final String dayPrice, price, productId;

        Plan(int type, int state, int day, String dayPrice, String price, String productId, int number) {
            this.type = type;
            this.state = state;
            this.day = day;
            this.dayPrice = dayPrice;
            this.price = price;
            this.productId = productId;
            this.number = number;
        }
    }

    private static final class Order {
        String id, productId, amount;
        int uid;
        boolean paid; // nothing ever sets this
    }

    private static final String WX_APP_ID = "wx5f3c1a2b4d6e8f00";
    private static final List<Plan> PLANS = Arrays.asList(
            new Plan(2, 1, 30, "1元/天", "30", "vip_30", 35),
            new Plan(2, 1, 90, "0.76元/天", "68", "vip_90", 40),
            new Plan(2, 1, 365, "0.54元/天", "198", "vip_365", 25),
            new Plan(2, 2, 7, "1.41元/天", "9.9", "vip_7", 10),
            new Plan(1, 1, 0, "", "10", "coin_100", 100));

    private final int forcibly;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final List<User> users = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> ossTokens = new ConcurrentHashMap<>(); // accessKeyId -> securityToken
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private int nextUid = 1, nextPostId = 1, nextOrder = 1;

    public ApiServer(int port) {
        this(port, 0);
    }

    public ApiServer(int port, int forcibly) {
        this.forcibly = forcibly;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int forcibly = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ApiServer s = new ApiServer(port, forcibly);
        s.start();
        System.out.println("ApiServer listening on " + s.baseUrl());
    }

    // ---- accessors for tests (live records) ----

    public User user(int uid) {
        synchronized (lock) {
            for (User u : users) if (u.uid == uid) return u;
            return null;
        }
    }

    public User userByMobile(String mobile) {
        synchronized (lock) {
            for (User u : users) if (u.mobile.equals(mobile)) return u;
            return null;
        }
    }

    public Post post(int id) {
        synchronized (lock) {
            for (Post p : posts) if (p.id == id) return p;
            return null;
        }
    }

    public List<Post> posts() {
        synchronized (lock) {
            return new ArrayList<>(posts);
        }
    }

    public byte[] object(String bucketSlashKey) {
        return objects.get(bucketSlashKey);
    }

    public String lastCode(String mobile) {
        synchronized (lock) {
            return codes.get(mobile);
        }
    }

    public List<String> feedback() {
        synchronized (lock) {
            return new ArrayList<>(feedback);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(method) && "/".equals(path)) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String host = ex.getRequestHeaders().getFirst("Host");
                String json;
                synchronized (lock) {
                    json = api(parseForm(body), host != null ? host : "127.0.0.1:" + port());
                }
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
            } else if (path.length() > 1 && ("PUT".equals(method) || "GET".equals(method) || "HEAD".equals(method))) {
                oss(ex, method, path.substring(1));
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        } finally {
            ex.close();
        }
    }

    private void oss(HttpExchange ex, String method, String key) throws IOException {
        if ("PUT".equals(method)) {
            byte[] bytes = readAll(ex.getRequestBody());
            String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
            // A PUT without an x-oss-security-token header is stored, and no PUT has its
            // Authorization signature or accessKeyId checked. Any token ever issued passes,
            // whatever key it came with, and tokens never expire. Real OSS verifies the signature
            // and rejects a bad one with 403 SignatureDoesNotMatch, and STS credentials from it
            // expire.
            if (token != null && !ossTokens.containsValue(token)) {
                ex.getResponseHeaders().set("Content-Type", "application/xml");
                send(ex, 403, ("<Error><Code>InvalidSecurityToken</Code><Message>The security token you provided"
                        + " is invalid.</Message><RequestId>standin</RequestId><HostId>127.0.0.1</HostId></Error>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            objects.put(key, bytes);
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        byte[] bytes = objects.get(key);
        if (bytes == null) {
            // A missing key gets a bare 404 with no body. Real OSS answers with an XML error
            // document whose Code is NoSuchKey.
            send(ex, 404, new byte[0]);
            return;
        }
        String lower = key.toLowerCase();
        // The Content-Type served is guessed from the key's extension, and the Content-Type header
        // sent with the PUT is dropped. Real OSS stores the uploaded Content-Type and returns it
        // on GET and HEAD.
        String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".png") ? "image/png" : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, bytes);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    // ---- API (called under lock) ----

    private String api(Map<String, String> p, String host) {
        String cmd = p.get("cmd"), channel = p.get("channel"), imei = p.get("imei");
        String time = p.get("time"), version = p.get("version"), sign = p.get("commonsign");
        if (cmd == null || channel == null || imei == null || time == null || version == null || sign == null
                || !sign.equals(md5(("cmd=" + cmd + "&channel=" + channel + "&imei=" + imei + "&time=" + time
                + "&version=" + version).getBytes(StandardCharsets.UTF_8)))) {
            return reply(401, "签名错误", null);
        }
        switch (cmd) {
            case "appConfig": {
                String base = "http://" + host;
                return ok("成功", obj("videourl", base + "/lefthand/video/", "imgurl", base + "/lefthand/image/",
                        "forcibly", forcibly, "contactInfo", "4008001234", "code", 1, "backurl1", ""));
            }
            case "sendMobileCode": {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) return reply(400, "手机号格式错误", null);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("SMS code for " + mobile + ": " + code);
                return ok("发送成功", null);
            }
            case "mobileLogin": {
                String mobile = p.get("mobile"), code = p.get("code");
                if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
                    return reply(400, "验证码错误", null);
                }
                codes.remove(mobile);
                User u = userByMobile(mobile);
                if (u == null) {
                    u = new User();
                    u.uid = nextUid++;
                    u.mobile = mobile;
                    u.name = "用户" + mobile.substring(mobile.length() - 4);
                    u.image = "";
                    users.add(u);
                }
                u.token = UUID.randomUUID().toString().replace("-", "");
                return ok("登录成功", obj("uid", u.uid, "token", u.token));
            }
            case "allListVideo": {
                int type = intParam(p, "type", -1), page = Math.max(1, intParam(p, "page", 1));
                int size = intParam(p, "size", 10);
                if (size < 1) size = 10;
                List<Object> list = new ArrayList<>();
                List<Post> newest = newestFirst();
                int skip = (page - 1) * size;
                for (Post post : newest) {
                    if (post.type != type || post.status != 1) continue;
                    if (skip > 0) {
                        skip--;
                    } else if (list.size() < size) {
                        list.add(postJson(post));
                    }
                }
                return ok("成功", list);
            }
            case "getRechargeList": {
                List<Object> list = new ArrayList<>();
                for (Plan pl : PLANS) {
                    list.add(obj("type", pl.type, "state", pl.state, "day", pl.day, "dayPrice", pl.dayPrice,
                            "price", pl.price, "productId", pl.productId, "number", pl.number));
                }
                return ok("成功", list);
            }
            case "getDeploy":
                return ok("成功", Arrays.asList(obj("type", 1, "show", 3, "openAppId", ""),
                        obj("type", 2, "show", 2, "openAppId", WX_APP_ID), obj("type", 3, "show", 1, "openAppId", ""),
                        obj("type", 4, "show", 0, "openAppId", "")));
            case "getAccount": case "modifyName": case "modifyImage": case "addVideo": case "listVideo":
            case "delVideo": case "getOssToken": case "feedback": case "aliAppPay": case "wxAppPay":
            case "shandePay": case "reaPay": case "activation":
                break;
            default:
                return reply(404, "未知命令", null);
        }
        User u = user(intParam(p, "uid", -1));
        String token = p.get("token");
        if (u == null || token == null || !token.equals(u.token)) return reply(1000, "登录已失效,请重新登录", null);
        switch (cmd) {
            case "getAccount":
                return ok("成功", obj("uid", u.uid, "name", u.name, "image", u.image, "vipType", u.vipType,
                        "vipTime", u.vipTime, "totalCount", users.size()));
            case "modifyName": {
                String name = p.get("name");
                if (name == null || name.isEmpty()) return reply(400, "昵称不能为空", null);
                u.name = name;
                return ok("修改成功", null);
            }
            case "modifyImage": {
                String image = p.get("image");
                if (image == null || image.isEmpty()) return reply(400, "头像不能为空", null);
                u.image = image;
                return ok("修改成功", null);
            }
            case "addVideo": {
                String type = p.get("type");
                if (!"0".equals(type) && !"1".equals(type)) return reply(400, "类型错误", null);
                Post post = new Post();
                post.id = nextPostId++;
                post.uid = u.uid;
                post.type = Integer.parseInt(type);
                post.status = 0;
                post.title = p.get("title");
                post.content = p.get("content");
                post.address = p.get("address");
                post.createTime = System.currentTimeMillis();
                posts.add(post);
                return ok("发布成功", null);
            }
            case "listVideo": {
                int type = intParam(p, "type", -1);
                List<Object> list = new ArrayList<>();
                for (Post post : newestFirst()) {
                    if (post.uid == u.uid && post.type == type) list.add(postJson(post));
                }
                return ok("成功", list);
            }
            case "delVideo": {
                Post post = post(intParam(p, "id", -1));
                if (post == null) return reply(400, "内容不存在", null);
                if (post.uid != u.uid) return reply(403, "无权删除", null);
                posts.remove(post);
                return ok("删除成功", null);
            }
            case "getOssToken": {
                if (u.vipTime <= System.currentTimeMillis()) return reply(403, "该功能为会员权益功能，请先开通会员", null);
                String id = "STS." + randomHex(8), secret = randomHex(16), securityToken = randomHex(32);
                ossTokens.put(id, securityToken);
                return ok("成功", obj("accessKeyId", id, "accessKeySecret", secret, "securityToken", securityToken));
            }
            case "feedback": {
                String content = p.get("content");
                if (content == null || content.isEmpty()) return reply(400, "请输入反馈内容", null);
                feedback.add(content);
                return ok("提交成功", null);
            }
            case "activation": {
                String code = p.get("code");
                if (code == null || code.isEmpty()) return reply(400, "请输入激活码", null);
                return reply(400, "激活码无效或已被使用", null);
            }
            default:
                return pay(cmd, u, p.get("productId"));
        }
    }

    private String pay(String cmd, User u, String productId) {
        Plan plan = null;
        for (Plan pl : PLANS) if (pl.productId.equals(productId) && pl.state == 1) plan = pl;
        if (plan == null) return reply(400, "商品不存在", null);
        Order o = new Order();
        o.id = String.format("SO%d%04d", System.currentTimeMillis(), nextOrder++);
        o.uid = u.uid;
        o.productId = plan.productId;
        o.amount = plan.price;
        orders.add(o);
        switch (cmd) {
            case "aliAppPay":
                return ok("成功", "app_id=standin&out_trade_no=" + o.id + "&total_amount=" + o.amount
                        + "&subject=" + o.productId);
            case "wxAppPay": {
                String nonce = randomHex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
                String sign = md5((WX_APP_ID + "standin" + o.id + "Sign=WXPay" + nonce + ts)
                        .getBytes(StandardCharsets.UTF_8));
                return ok("成功", obj("appid", WX_APP_ID, "partnerid", "standin", "prepayid", o.id,
                        "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "paySign", sign));
            }
            case "shandePay":
                return ok("成功", toJson(obj("orderId", o.id, "amount", o.amount)));
            default: // reaPay
                return ok("成功", obj("code_url", "https://qr.alipay.example/" + o.id));
        }
    }

    private List<Post> newestFirst() {
        List<Post> list = new ArrayList<>(posts);
        list.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime)
                : Integer.compare(b.id, a.id));
        return list;
    }

    private Map<String, Object> postJson(Post post) {
        User poster = user(post.uid);
        return obj("id", post.id, "name", poster != null ? poster.name : "", "image", poster != null ? poster.image : "",
                "createTime", post.createTime, "content", post.content, "address", post.address, "status", post.status);
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ---- JSON writing ----

    private static String ok(String message, Object data) {
        return reply(200, message, data);
    }

    private static String reply(int code, String message, Object data) {
        return toJson(obj("code", code, "message", message, "data", data));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
