/*
 * Serves, from one in-memory object, JSON endpoints under /v1/, a Qiniu-style form and chunked
 * upload on POST to any other path, and stored bytes under /cdn/. Every request goes through
 * handle, which reads the whole body and then, while holding the server's monitor, either routes
 * the /v1/ path segments through api or passes the upload to formUpload or chunkUpload. The public
 * seeding and read-back methods take the same monitor, so tests and requests share the users,
 * posts, pictures, stars and files maps under one lock. Upload tokens come from GET
 * /v1/qiniu/upload_token and are signed with a secret drawn fresh for each instance, so a token
 * works only on the server that issued it. Nothing is written to disk: all state is gone once stop
 * is called or the process ends.
 */
package stubserver;

/*
 * A small working replacement of the app's REST server and picture upload/CDN server, for tests
 * and the start. It is not the real service: it keeps everything in memory and listens on
 * 127.0.0.1 only (an ephemeral port unless one is given).
 *
 *   REST   : /v1/...              the endpoints WebServer, InviteApi and the comments screen call;
 *                                 reply {"code":200,"result":...}, errors {"code":<PeroServeCode>,"result":"<text>"}
 *   Upload : POST /               form upload as the Qiniu Android SDK 7.2.3 sends it (token, key, file, crc32)
 *            POST /mkblk/{size}, /bput/{ctx}/{offset}, /mkfile/{size}[/key/..]...  its chunked upload
 *            reply {"key","hash"} with an X-Reqid header, as ResponseInfo.isOK() needs
 *   CDN    : GET /cdn/{key}       stored bytes (uploads, seed pictures, the default avatar)
 *
 * The SDK's chunked mkfile request drops the port of the up host, so point the SDK here with a
 * UrlConverter that keeps only the path and query of the URL it gets and puts baseUrl() before them.
 * Uses only the org.json API that Android has. Run: java stubserver.StubServer [port]  (seeded).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    // PeroServeCode values used here
    static final int OK = 200, INTERNAL_SERVER = 101, NOT_FOUND = 103, INVALID_JSON = 104, INCORRECT_TYPE = 105, INVALID_TOKEN = 106, LACK_OF_COINS = 107,
            FORBIDDEN = 108, INVALID_PHONE = 110, DID_NOT_BUY = 112, NAME_MISSING = 114, INVALID_PARAM = 117,
            ALIPAY_MISSING = 118;
    static final int BLOCK = 4 * 1024 * 1024;            // Qiniu block size
    static final int POST_PAGE = 10, PICTURE_PAGE = 12;
    static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};
    static final String DEFAULT_AVATAR = "avatar-default.png", ACCESS_KEY = "stub-access-key";

    static final class User {
        String id, phone, nickname, avatarURL, motto = "", realName = "", alipay = "", promoCode, inviterId;
        int gender, coins;
        long birthday, createdAt;
        final Set<String> followings = new LinkedHashSet<>();
    }

    static final class Picture {
        String id, postId, userId, url;
        boolean canBrowse;
        long createdAt;
    }

    static final class Post {
        String id, userId, content;
        long createdAt, seq;
        int price;
        boolean original;
        final List<Picture> pictures = new ArrayList<>();
        final Set<String> buyers = new LinkedHashSet<>(), starrers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String id, userId, content;
        long createdAt;
    }

    static final class Star {
        final long at, seq;
        Star(long at, long seq) { this.at = at; this.seq = seq; }
    }

    static final class Block {                            // a chunked-upload block under construction
        final int size;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Block(int size) { this.size = size; }
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Picture> pictures = new HashMap<>();
    private final Map<String, Map<String, Star>> starred = new HashMap<>();   // userId -> pictureId -> star
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, Integer> smsCodes = new HashMap<>();
    /**
     * Each mkblk and each bput registers a new ctx that points at the same Block, so earlier ctxs
     * of a block still resolve here. Entries are dropped only by an mkfile that succeeds, or when
     * the server stops.
     */
    private final Map<String, Block> blocks = new HashMap<>();               // ctx -> block
    private final List<JSONObject> charges = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[20];
    private long seq;
    private int failingPosts;                                                // next post creations to fail

    private HttpServer http;
    private ExecutorService pool;
    private String baseUrl;

    private StubServer() {
        random.nextBytes(secret);
        files.put(DEFAULT_AVATAR, placeholderPng(96, 96, 0x9E9E9E));
    }

    // ------------------------------------------------------------------ life cycle

    public static StubServer start() throws IOException { return start(0); }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort();
        return s;
    }

    public String baseUrl() { return baseUrl; }

    /** The URL this server hands out for a stored key. */
    public String cdnUrl(String key) {
        return baseUrl + "/cdn/" + URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.seed();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ seeding and reading back

    /** A small demo set: three users, free and paid posts with placeholder pictures, a follow, a comment. */
    public synchronized void seed() {
        long now = now();
        String wang = addUser("13800000001", "老王", 2400);
        String li = addUser("13800000002", "小李", 60);
        String zhao = addUser("13800000003", "阿赵", 0);
        user(wang, true).motto = "每天一张好图";
        user(wang, true).gender = 1;
        user(li, true).alipay = "li@example.com";
        user(li, true).realName = "李四";
        String p1 = addPost(wang, "周末随手拍", 0, true, now - 7200, true, true, true);
        addPost(li, "海边的黄昏", 0, false, now - 5400, true, true);
        addPost(wang, "精选九宫格（付费）", 30, true, now - 3600, true, true, false, false, false, false);
        addPost(li, "私藏合集", 100, false, now - 1800, true, false, false, false);
        addPost(zhao, "第一次发帖", 0, false, now - 600, true);
        follow(li, wang);
        Post p = posts.get(p1);
        Comment c = new Comment();
        c.id = newId(); c.userId = li; c.content = "拍得真好"; c.createdAt = now - 3000;
        p.comments.add(c);
    }

    public synchronized String addUser(String phone, String nickname, int coins) {
        User u = newUser(phone);
        u.nickname = nickname;
        u.coins = coins;
        return u.id;
    }

    /** Applies the same fields as PUT /v1/users/{id}. */
    public synchronized void updateUser(String userId, JSONObject fields) {
        applyUserFields(user(userId, true), fields);
    }

    public synchronized void follow(String followerId, String followeeId) {
        user(followerId, true).followings.add(user(followeeId, true).id);
    }

    /** A post with one generated placeholder PNG per entry of canBrowse; createdAt in seconds. */
    public synchronized String addPost(String userId, String content, int price, boolean original, long createdAt,
                                       boolean... canBrowse) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < canBrowse.length; i++) {
            String key = "seed-" + newId() + ".png";
            files.put(key, placeholderPng(320, 320, PALETTE[(int) ((seq + i) % PALETTE.length)]));
            keys.add(key);
        }
        return newPost(user(userId, true), content, price, original, createdAt, keys, canBrowse).id;
    }

    /** The next n POST /v1/posts answer an internal error, as a server in trouble would. */
    public synchronized void failNextPosts(int n) { failingPosts = n; }

    public synchronized void putFile(String key, byte[] bytes) { files.put(key, bytes.clone()); }

    public synchronized byte[] file(String key) { byte[] b = files.get(key); return b == null ? null : b.clone(); }

    public synchronized Set<String> fileKeys() { return new TreeSet<>(files.keySet()); }

    public synchronized String userIdByPhone(String phone) {
        User u = byPhone(phone);
        return u == null ? null : u.id;
    }

    /** The user shape as its owner sees it. */
    public synchronized JSONObject user(String userId) {
        User u = user(userId, true);
        try {
            return userJson(u, u);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int coins(String userId) { return user(userId, true).coins; }

    public synchronized boolean follows(String followerId, String followeeId) {
        return user(followerId, true).followings.contains(followeeId);
    }

    public synchronized List<String> pictureIds(String postId) {
        List<String> ids = new ArrayList<>();
        for (Picture p : post(postId).pictures) ids.add(p.id);
        return ids;
    }

    /** A user's starred picture ids, newest starred first. */
    public synchronized List<String> starredPictureIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (Picture p : starredOf(userId)) ids.add(p.id);
        return ids;
    }

    /** A post's comment texts, oldest first. */
    public synchronized List<String> comments(String postId) {
        List<String> out = new ArrayList<>();
        for (Comment c : post(postId).comments) out.add(c.content);
        return out;
    }

    public synchronized Integer lastSmsCode(String phone) { return smsCodes.get(phone); }

    public synchronized String promoCode(String userId) { return user(userId, true).promoCode; }

    /** A solid-colour RGB PNG (zlib + CRC written here). */
    public static byte[] placeholderPng(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            pngChunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            pngChunk(out, "IDAT", raw.toByteArray());
            pngChunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/v1/")) {
                JSONObject reply = new JSONObject();
                try {
                    Object result;
                    synchronized (this) {
                        result = api(method, segments(path.substring(4)), query(ex.getRequestURI().getRawQuery()),
                                body, blankToNull(ex.getRequestHeaders().getFirst("current-user-id")));
                    }
                    reply.put("code", OK).put("result", result);
                } catch (Fail f) {
                    reply.put("code", f.code).put("result", f.getMessage());
                } catch (JSONException e) {
                    reply.put("code", INVALID_JSON).put("result", "invalid json: " + e.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8), false);
            } else if (path.startsWith("/cdn/") && ("GET".equals(method) || "HEAD".equals(method))) {
                byte[] b = file(URLDecoder.decode(path.substring(5), StandardCharsets.UTF_8));
                if (b == null) send(ex, 404, "text/plain", "no such key".getBytes(StandardCharsets.UTF_8), false);
                else send(ex, 200, imageType(b), "HEAD".equals(method) ? new byte[0] : b, false);
            } else if ("POST".equals(method)) {
                upload(ex, path, body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), false);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean qiniu) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (qiniu) ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /**
     * The content type is guessed from the first bytes of the file, and anything that is not PNG,
     * GIF or WebP is served as image/jpeg. Qiniu instead keeps a MIME type with each stored file.
     */
    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "image/jpeg";
    }

    private static String[] segments(String p) {
        String[] s = p.split("/");
        for (int i = 0; i < s.length; i++) s[i] = URLDecoder.decode(s[i], StandardCharsets.UTF_8);
        return s;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String blankToNull(String s) { return s == null || s.trim().isEmpty() ? null : s.trim(); }

    // ------------------------------------------------------------------ REST routing

    private Object api(String m, String[] s, Map<String, String> q, byte[] raw, String caller) throws JSONException {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JSONObject b = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        boolean get = "GET".equals(m), post = "POST".equals(m);
        int n = s.length;
        String a = n > 1 ? s[1] : "", c = n > 2 ? s[2] : "";
        switch (s[0]) {
            case "users":
                if (get && n == 3 && a.equals("sms") && c.equals("authorization")) return sms(q.get("phoneNumber"));
                if (get && n == 1) { User u = login(q.get("phoneNumber")); return userJson(u, u); }
                if (post && n == 3 && (a.equals("follow") || a.equals("unfollow"))) return follow(caller, c, a.equals("follow"));
                if (get && n == 2) return userJson(user(a, true), user(caller, false));
                if ("PUT".equals(m) && n == 2) return updateUser(self(a, caller), b);
                if (get && n == 3 && (c.equals("followers") || c.equals("followings"))) return followList(a, c.equals("followers"), caller);
                if (get && n == 3 && c.equals("promo_code")) return new JSONObject().put("promoCode", user(a, true).promoCode);
                if (post && n == 3 && c.equals("charge")) return charge(self(a, caller), b);
                if (post && n == 3 && c.equals("withdraw")) return withdraw(self(a, caller), b);
                if (post && n == 3 && c.equals("invite_code")) return invite(self(a, caller), b.optString("code", ""));
                break;
            case "qiniu":
                if (get && n == 2 && a.equals("upload_token")) return new JSONObject().put("updateToken", issueToken());
                break;
            case "posts":
                if (post && n == 1) return createPost(b, caller);
                if (get && n == 2 && (a.equals("new") || a.equals("old")))
                    return postList(a.equals("new"), q, q.containsKey("userId") ? blankToNull(q.get("userId")) : null, false, caller);
                if (get && n == 3 && a.equals("followings") && (c.equals("new") || c.equals("old")))
                    return postList(c.equals("new"), q, null, true, caller);
                if (post && n == 3 && c.equals("buy")) return buy(post(a), actor(b, caller));
                if (post && n == 3 && (c.equals("star") || c.equals("unstar"))) return star(post(a), actor(b, caller), c.equals("star"));
                if (get && n == 3 && c.equals("comments")) return commentList(post(a), user(caller, false));
                if (post && n == 3 && c.equals("comments")) return addComment(post(a), actor(b, caller), b.optString("content", ""));
                break;
            case "pictures":
                if (get && n == 2 && (a.equals("new") || a.equals("old"))) {
                    String who = blankToNull(q.get("userId"));
                    return starredList(actor(who, caller), a.equals("new"), q);
                }
                if (get && n == 2) return pictureById(a, user(caller, false));
                if (post && n == 3 && c.equals("unstar")) return unstarPicture(a, actor(b, caller));
                break;
            default:
        }
        throw new Fail(NOT_FOUND, "no such endpoint: " + m + " /v1/" + String.join("/", s));
    }

    // ------------------------------------------------------------------ users

    private static long now() { return System.currentTimeMillis() / 1000; }

    private String newId() { return String.format("%08x%016x", now(), ++seq); }

    private User user(String id, boolean required) {
        User u = id == null ? null : users.get(id);
        if (u == null && required) throw new Fail(NOT_FOUND, "user not found");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The caller, who must be known. */
    private User me(String caller) {
        if (caller == null) throw new Fail(INVALID_TOKEN, "no current user");
        return user(caller, true);
    }

    /** The user a body/query userId names, which must agree with the current-user-id header when both are sent. */
    private User actor(JSONObject b, String caller) { return actor(blankToNull(b.optString("userId", "")), caller); }

    private User actor(String named, String caller) {
        if (named != null && caller != null && !named.equals(caller)) throw new Fail(FORBIDDEN, "userId is not the current user");
        return me(named != null ? named : caller);
    }

    /** The user in the path, who must be the caller when a caller is sent. */
    private User self(String pathId, String caller) {
        User u = user(pathId, true);
        if (caller != null && !caller.equals(pathId)) throw new Fail(FORBIDDEN, "not your account");
        return u;
    }

    private static String checkPhone(String phone) {
        if (phone == null || !phone.trim().matches("\\d{11}")) throw new Fail(INVALID_PHONE, "invalid phone number");
        return phone.trim();
    }

    /**
     * Nothing is sent to the phone: the code comes back in the reply and is kept only for
     * lastSmsCode, and login never asks for it.
     */
    private JSONObject sms(String phone) throws JSONException {
        String p = checkPhone(phone);
        int code = 1000 + random.nextInt(9000);
        smsCodes.put(p, code);
        return new JSONObject().put("captcha", code);
    }

    private User login(String phone) {
        String p = checkPhone(phone);
        User u = byPhone(p);
        if (u == null) {
            u = newUser(p);
            u.nickname = "用户" + p.substring(7);
        }
        return u;
    }

    private User newUser(String phone) {
        if (byPhone(phone) != null) throw new IllegalArgumentException("phone taken: " + phone);
        User u = new User();
        u.id = newId();
        u.phone = phone;
        u.nickname = "";
        u.avatarURL = cdnUrl(DEFAULT_AVATAR);
        u.createdAt = now();
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            u.promoCode = sb.toString();
        } while (byPromo(u.promoCode) != null);
        users.put(u.id, u);
        return u;
    }

    private User byPromo(String code) {
        for (User u : users.values()) if (u.promoCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    /** followed is the viewer's; coins, alipay and realName are shown to the user alone (viewer == u). */
    private JSONObject userJson(User u, User viewer) throws JSONException {
        boolean own = viewer == u;
        int postCount = 0, followers = 0;
        for (Post p : posts.values()) if (p.userId.equals(u.id)) postCount++;
        for (User o : users.values()) if (o.followings.contains(u.id)) followers++;
        return new JSONObject().put("_id", u.id).put("nickname", u.nickname).put("phoneNumber", u.phone)
                .put("avatarURL", u.avatarURL).put("motto", u.motto).put("gender", u.gender).put("birthday", u.birthday)
                .put("coins", own ? u.coins : 0).put("createdAt", u.createdAt).put("realName", own ? u.realName : "")
                .put("alipay", own ? u.alipay : "")
                .put("postCount", postCount).put("followerCount", followers).put("followingCount", u.followings.size())
                .put("followed", viewer != null && viewer.followings.contains(u.id));
    }

    private JSONObject updateUser(User u, JSONObject b) throws JSONException {
        applyUserFields(u, b);
        return userJson(u, u);
    }

    private void applyUserFields(User u, JSONObject b) {
        if (b.has("nickname")) {
            String nick = b.optString("nickname", "").trim();
            if (nick.isEmpty()) throw new Fail(NAME_MISSING, "nickname missing");
            u.nickname = nick;
        }
        if (b.has("gender")) u.gender = b.optInt("gender", u.gender);
        if (b.has("birthday")) u.birthday = b.optLong("birthday", u.birthday);
        if (b.has("motto")) u.motto = b.optString("motto", "");
        if (b.has("alipay")) u.alipay = b.optString("alipay", "").trim();
        if (b.has("realName")) u.realName = b.optString("realName", "").trim();
        if (b.has("avatarURL")) u.avatarURL = urlOf(b.optString("avatarURL", ""));
    }

    /** An upload key becomes this server's CDN URL; a full URL is kept. */
    private String urlOf(String keyOrUrl) {
        if (keyOrUrl.isEmpty()) return cdnUrl(DEFAULT_AVATAR);
        return keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://") ? keyOrUrl : cdnUrl(keyOrUrl);
    }

    private JSONObject follow(String caller, String targetId, boolean follow) throws JSONException {
        User me = me(caller), target = user(targetId, true);
        if (me == target) throw new Fail(FORBIDDEN, "cannot follow yourself");
        if (follow) me.followings.add(target.id);
        else me.followings.remove(target.id);
        return userJson(me, me);
    }

    private JSONArray followList(String id, boolean followers, String caller) throws JSONException {
        User u = user(id, true), viewer = user(caller, false);
        JSONArray out = new JSONArray();
        if (followers) {
            for (User o : users.values()) if (o.followings.contains(u.id)) out.put(userJson(o, viewer));
        } else {
            for (String f : u.followings) out.put(userJson(users.get(f), viewer));
        }
        return out;
    }

    private JSONObject charge(User u, JSONObject b) throws JSONException {
        int amount = b.optInt("amount", 0);
        if (amount <= 0) throw new Fail(INVALID_PARAM, "amount must be positive");
        String id = "ch_" + newId();
        JSONObject ch = new JSONObject().put("id", id).put("object", "charge").put("created", now())
                .put("livemode", false).put("paid", false).put("refunded", false).put("app", "app_stub")
                .put("channel", "alipay").put("order_no", "o" + newId()).put("client_ip", "127.0.0.1")
                .put("amount", amount).put("currency", "cny").put("subject", b.optString("subject", ""))
                .put("body", b.optString("body", "")).put("credential", new JSONObject())
                .put("metadata", new JSONObject().put("userId", u.id));
        // The charge's credential is an empty object and no call here ever sets paid to true, so a
        // client cannot complete a payment with it and coins never arrive from a charge.
        charges.add(ch);    // stays unpaid: coins come only from a paid charge
        return new JSONObject().put("charge", ch);
    }

    private JSONObject withdraw(User u, JSONObject b) throws JSONException {
        int amount = b.optInt("amount", 0);
        if (amount <= 0) throw new Fail(INVALID_PARAM, "amount must be positive");
        if (u.alipay.isEmpty()) throw new Fail(ALIPAY_MISSING, "no alipay account");
        if (amount > u.coins) throw new Fail(LACK_OF_COINS, "lack of coins");
        // Only the balance drops: no payout is made anywhere, and nothing records the withdrawal
        // apart from the new coin count.
        u.coins -= amount;          // 120 coins make one yuan, paid out to u.alipay
        return userJson(u, u);
    }

    private JSONObject invite(User u, String code) throws JSONException {
        User inviter = code.trim().isEmpty() ? null : byPromo(code.trim());
        if (inviter == null) throw new Fail(NOT_FOUND, "unknown invite code");
        if (inviter == u) throw new Fail(FORBIDDEN, "own invite code");
        if (u.inviterId != null && !u.inviterId.equals(inviter.id)) throw new Fail(FORBIDDEN, "invite code already used");
        u.inviterId = inviter.id;
        return userJson(u, u);
    }

    // ------------------------------------------------------------------ posts

    private Post post(String id) {
        Post p = posts.get(id);
        if (p == null) throw new Fail(NOT_FOUND, "post not found");
        return p;
    }

    private Post newPost(User u, String content, int price, boolean original, long createdAt, List<String> keys, boolean[] canBrowse) {
        Post p = new Post();
        p.id = newId();
        p.seq = seq;
        p.userId = u.id;
        p.content = content == null ? "" : content;
        p.price = price;
        p.original = original;
        p.createdAt = createdAt;
        for (int i = 0; i < keys.size(); i++) {
            Picture pic = new Picture();
            pic.id = newId();
            pic.postId = p.id;
            pic.userId = u.id;
            pic.url = urlOf(keys.get(i));
            pic.canBrowse = canBrowse[i];
            pic.createdAt = createdAt;
            p.pictures.add(pic);
            pictures.put(pic.id, pic);
        }
        posts.put(p.id, p);
        return p;
    }

    private JSONObject createPost(JSONObject b, String caller) throws JSONException {
        if (failingPosts > 0) {
            failingPosts--;
            throw new Fail(INTERNAL_SERVER, "internal error");
        }
        User u = actor(b, caller);
        JSONArray pics = b.optJSONArray("pictures");
        int price = b.optInt("price", 0);
        if (pics == null || pics.length() == 0) throw new Fail(INVALID_PARAM, "a post needs pictures");
        if (price < 0) throw new Fail(INVALID_PARAM, "negative price");
        List<String> keys = new ArrayList<>();
        boolean[] canBrowse = new boolean[pics.length()];
        for (int i = 0; i < pics.length(); i++) {
            JSONObject pic = pics.getJSONObject(i);
            String path = pic.optString("path", "").trim();
            if (path.isEmpty()) throw new Fail(INVALID_PARAM, "picture without path");
            keys.add(path);
            canBrowse[i] = price <= 0 || pic.optBoolean("canBrowse", false);
        }
        return postJson(newPost(u, b.optString("content", ""), price, b.optBoolean("original", false), now(), keys, canBrowse), u);
    }

    private static boolean owns(Post p, User viewer) {
        return viewer != null && (viewer.id.equals(p.userId) || p.buyers.contains(viewer.id));
    }

    private static boolean unlocked(Post p, User viewer) { return p.price <= 0 || owns(p, viewer); }

    /**
     * paid: the viewer bought the post or is its poster. All pictures are listed (the app counts the
     * total from the list) with the poster's canBrowse; a picture the viewer may not see yet has url "".
     */
    private JSONObject postJson(Post p, User viewer) throws JSONException {
        JSONArray pics = new JSONArray();
        for (Picture pic : p.pictures) pics.put(pictureJson(pic, viewer));
        return new JSONObject().put("_id", p.id).put("content", p.content).put("createdAt", p.createdAt)
                .put("paid", owns(p, viewer)).put("starred", viewer != null && p.starrers.contains(viewer.id))
                .put("starCount", p.starrers.size()).put("price", p.price).put("original", p.original)
                .put("user", userJson(users.get(p.userId), viewer)).put("pictures", pics);
    }

    private JSONObject pictureJson(Picture pic, User viewer) throws JSONException {
        boolean visible = pic.canBrowse || unlocked(posts.get(pic.postId), viewer);
        Star star = viewer == null ? null : starredMap(viewer.id).get(pic.id);
        String url = visible ? pic.url : "";
        return new JSONObject().put("_id", pic.id).put("url", url).put("thum", url).put("illegalUrl", "")
                .put("canBrowse", pic.canBrowse).put("createdAt", pic.createdAt).put("starred", star != null)
                .put("starredAt", star == null ? 0 : star.at).put("userId", pic.userId).put("postId", pic.postId);
    }

    private JSONArray postList(boolean newer, Map<String, String> q, String byUser, boolean followings, String caller) throws JSONException {
        User viewer = followings ? me(caller) : user(caller, false);
        List<Post> all = new ArrayList<>();
        for (Post p : posts.values()) {
            if (byUser != null && !p.userId.equals(byUser)) continue;
            if (followings && !viewer.followings.contains(p.userId)) continue;
            all.add(p);
        }
        all.sort(Comparator.comparingLong((Post p) -> p.createdAt).thenComparingLong(p -> p.seq).reversed());
        JSONArray out = new JSONArray();
        for (Post p : page(all, p -> p.createdAt, q, newer, POST_PAGE)) out.put(postJson(p, viewer));
        return out;
    }

    /**
     * Newer: everything after timestamp. Older: up to limit items before timestamp (0, absent or not in
     * the past means from now); a page never splits items that share the last item's second.
     */
    private static <T> List<T> page(List<T> newestFirst, ToLongFunction<T> time, Map<String, String> q, boolean newer, int defaultLimit) {
        long ts = parseLong(q.get("timestamp"), 0);
        List<T> out = new ArrayList<>();
        if (newer) {
            for (T t : newestFirst) if (time.applyAsLong(t) > ts) out.add(t);
            return out;
        }
        int limit = (int) Math.max(1, Math.min(100, parseLong(q.get("limit"), defaultLimit)));
        long bound = ts <= 0 || ts >= now() ? Long.MAX_VALUE : ts;
        for (T t : newestFirst) {
            long at = time.applyAsLong(t);
            if (at >= bound) continue;
            if (out.size() >= limit && at != time.applyAsLong(out.get(out.size() - 1))) break;
            out.add(t);
        }
        return out;
    }

    private static long parseLong(String s, long dflt) {
        try {
            return s == null || s.isEmpty() ? dflt : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(INCORRECT_TYPE, "not a number: " + s);
        }
    }

    private JSONObject buy(Post p, User buyer) throws JSONException {
        if (p.price > 0 && !owns(p, buyer)) {
            if (buyer.coins < p.price) throw new Fail(LACK_OF_COINS, "lack of coins");
            buyer.coins -= p.price;
            users.get(p.userId).coins += p.price;
            p.buyers.add(buyer.id);
        }
        return postJson(p, buyer);
    }

    private JSONObject star(Post p, User u, boolean star) throws JSONException {
        Map<String, Star> mine = starredMap(u.id);
        if (star) {
            if (!unlocked(p, u)) throw new Fail(DID_NOT_BUY, "buy the post first");
            p.starrers.add(u.id);
            long at = now();
            for (Picture pic : p.pictures) if (!mine.containsKey(pic.id)) mine.put(pic.id, new Star(at, ++seq));
        } else {
            p.starrers.remove(u.id);
            for (Picture pic : p.pictures) mine.remove(pic.id);
        }
        return postJson(p, u);
    }

    // ------------------------------------------------------------------ pictures

    private Map<String, Star> starredMap(String userId) { return starred.computeIfAbsent(userId, k -> new HashMap<>()); }

    private List<Picture> starredOf(String userId) {
        Map<String, Star> mine = starredMap(userId);
        List<Picture> list = new ArrayList<>();
        for (String id : mine.keySet()) list.add(pictures.get(id));
        list.sort(Comparator.comparingLong((Picture p) -> mine.get(p.id).at).thenComparingLong(p -> mine.get(p.id).seq).reversed());
        return list;
    }

    private JSONArray starredList(User u, boolean newer, Map<String, String> q) throws JSONException {
        Map<String, Star> mine = starredMap(u.id);
        JSONArray out = new JSONArray();
        for (Picture p : page(starredOf(u.id), p -> mine.get(p.id).at, q, newer, PICTURE_PAGE)) out.put(pictureJson(p, u));
        return out;
    }

    private JSONObject pictureById(String id, User viewer) throws JSONException {
        Picture pic = pictures.get(id);
        if (pic == null) throw new Fail(NOT_FOUND, "picture not found");
        if (!pic.canBrowse && !unlocked(posts.get(pic.postId), viewer)) throw new Fail(DID_NOT_BUY, "buy the post first");
        return pictureJson(pic, viewer);
    }

    /** Removes one picture from the user's favourites; the post stays starred while any of its pictures are. */
    private JSONObject unstarPicture(String id, User u) throws JSONException {
        Picture pic = pictures.get(id);
        if (pic == null) throw new Fail(NOT_FOUND, "picture not found");
        Map<String, Star> mine = starredMap(u.id);
        mine.remove(id);
        Post p = posts.get(pic.postId);
        boolean any = false;
        for (Picture other : p.pictures) any |= mine.containsKey(other.id);
        if (!any) p.starrers.remove(u.id);
        return pictureJson(pic, u);
    }

    // ------------------------------------------------------------------ comments

    private JSONObject commentJson(Comment c, User viewer) throws JSONException {
        return new JSONObject().put("_id", c.id).put("content", c.content).put("createdAt", c.createdAt)
                .put("user", userJson(users.get(c.userId), viewer));
    }

    private JSONArray commentList(Post p, User viewer) throws JSONException {
        JSONArray out = new JSONArray();
        for (Comment c : p.comments) out.put(commentJson(c, viewer));
        return out;
    }

    private JSONObject addComment(Post p, User u, String content) throws JSONException {
        if (content.trim().isEmpty()) throw new Fail(INVALID_PARAM, "empty comment");
        Comment c = new Comment();
        c.id = newId();
        c.userId = u.id;
        c.content = content.trim();
        c.createdAt = now();
        p.comments.add(c);
        return commentJson(c, u);
    }

    // ------------------------------------------------------------------ Qiniu upload

    private String issueToken() throws JSONException {
        String policy = b64(new JSONObject().put("scope", "pero").put("deadline", now() + 3600).toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(policy) + ":" + policy;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when the token is one this server issued and has not expired, else the error text. */
    private String tokenError(String token) {
        String[] t = token == null ? new String[0] : token.trim().split(":");
        // Only the access key, the signature and the deadline are checked. The policy's scope is
        // never compared with the bucket or the key being written, whereas Qiniu enforces the
        // scope.
        if (t.length != 3 || !ACCESS_KEY.equals(t[0]) || !MessageDigest.isEqual(sign(t[2]).getBytes(), t[1].getBytes())) return "bad token";
        try {
            JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8));
            return policy.optLong("deadline", 0) < now() ? "expired token" : null;
        } catch (JSONException | IllegalArgumentException e) {
            return "bad token";
        }
    }

    private static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    private static String b64Decode(String s) { return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8); }

    /** Qiniu's hash (etag): 0x16 + sha1 of the data up to 4 MB, else 0x96 + sha1 of the blocks' sha1s. */
    static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix;
            if (data.length <= BLOCK) {
                prefix = 0x16;
                digest = sha1.digest(data);
            } else {
                prefix = (byte) 0x96;
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int off = 0; off < data.length; off += BLOCK)
                    all.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, off, Math.min(data.length, off + BLOCK))));
                digest = sha1.digest(all.toByteArray());
            }
            byte[] out = new byte[21];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, 20);
            return b64(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void upload(HttpExchange ex, String path, byte[] body) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            synchronized (this) {
                reply = path.equals("/") ? formUpload(ex.getRequestHeaders().getFirst("Content-Type"), body)
                        : chunkUpload(ex.getRequestHeaders().getFirst("Authorization"), path, body);
            }
        } catch (Fail f) {
            status = f.code;
            reply = new JSONObject();
            try { reply.put("error", f.getMessage()); } catch (JSONException ignored) { }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), true);
    }

    private JSONObject formUpload(String contentType, byte[] body) throws JSONException {
        Map<String, byte[]> form = multipart(body, contentType);
        String err = tokenError(form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null);
        if (err != null) throw new Fail(401, err);
        byte[] data = form.get("file");
        if (data == null) throw new Fail(400, "file is missing");
        if (form.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (!String.valueOf(crc.getValue()).equals(new String(form.get("crc32"), StandardCharsets.UTF_8).trim()))
                throw new Fail(406, "crc32 mismatch");
        }
        return store(form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null, data);
    }

    private JSONObject store(String key, byte[] data) throws JSONException {
        String hash = etag(data);
        if (key == null) key = hash;
        byte[] old = files.get(key);
        if (old != null && !Arrays.equals(old, data)) throw new Fail(614, "file exists");
        files.put(key, data);
        return new JSONObject().put("key", key).put("hash", hash);
    }

    private JSONObject chunkUpload(String auth, String path, byte[] body) throws JSONException {
        String err = tokenError(auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null);
        if (err != null) throw new Fail(401, err);
        String[] s = path.substring(1).split("/");
        switch (s[0]) {
            case "mkblk": {
                int size = (int) parseLong(s.length > 1 ? s[1] : null, -1);
                if (size <= 0 || size > BLOCK || body.length > size) throw new Fail(400, "bad block size");
                return chunk(new Block(size), body);
            }
            case "bput": {
                Block b = s.length > 2 ? blocks.get(s[1]) : null;
                if (b == null) throw new Fail(701, "unknown ctx");
                if (parseLong(s[2], -1) != b.bytes.size() || b.bytes.size() + body.length > b.size) throw new Fail(701, "bad offset");
                return chunk(b, body);
            }
            case "mkfile": {
                long size = parseLong(s.length > 1 ? s[1] : null, -1);
                String key = null;
                // Only the key pair of the path is read. Other pairs that Qiniu's mkfile accepts,
                // such as mimeType, fname and x: user variables, are skipped, and the file is
                // stored as raw bytes with no metadata.
                for (int i = 2; i + 1 < s.length; i += 2) if (s[i].equals("key")) key = b64Decode(s[i + 1]);
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                String ctxs = new String(body, StandardCharsets.UTF_8).trim();
                for (String ctx : ctxs.isEmpty() ? new String[0] : ctxs.split(",")) {
                    Block b = blocks.get(ctx.trim());
                    if (b == null || b.bytes.size() != b.size) throw new Fail(701, "unknown or unfinished block");
                    all.writeBytes(b.bytes.toByteArray());
                }
                if (all.size() != size) throw new Fail(400, "size mismatch");
                for (String ctx : ctxs.split(",")) blocks.remove(ctx.trim());
                return store(key, all.toByteArray());
            }
            default:
                throw new Fail(404, "no such upload path");
        }
    }

    private JSONObject chunk(Block b, byte[] body) throws JSONException {
        b.bytes.writeBytes(body);
        String ctx = "ctx" + newId();
        blocks.put(ctx, b);
        CRC32 crc = new CRC32();
        crc.update(body);
        return new JSONObject().put("ctx", ctx).put("checksum", etag(body)).put("crc32", crc.getValue())
                .put("offset", b.bytes.size()).put("host", baseUrl);
    }

    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) throw new Fail(400, "not multipart");
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        if (pos < 0) throw new Fail(400, "bad multipart body");
        pos += delim.length - 2;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) throw new Fail(400, "bad multipart body");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, pos, headEnd - pos, StandardCharsets.UTF_8));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
            pos = next + delim.length;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
