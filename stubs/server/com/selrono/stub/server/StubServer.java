// Stands in for the app's backend server (the manifest meta-data "URL"), which is not part of this
// project and can't be had. It also stands in for the version-check service that MainActivity
// posts to and for WeChat's sign-in service (code -> access_token -> profile). Plain JDK HTTP
// server, Gson and javax.crypto; its content comes from one data file (stubs/server/data.json).
// Protocol and rules: SERVER.md. Orders stay unpaid: only the Java call settleOrder pays one.
package com.selrono.stub.server;

import com.selrono.base.utils.encrypt.AESUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers four kinds of request through one HttpServer context: encrypted /api/ posts, the plain
 * /checkAppVersion form, WeChat-style /wx/sns/ GETs and GETs for generated files. handle routes
 * each exchange. For /api/, api decrypts the req field, dispatch runs one endpoint, and the status
 * envelope is encrypted on the way back. All mutable state (users, orders, feedback, behaviours,
 * WeChat tokens, play and read counts, generated files) lives in this object and is touched only
 * inside synchronized methods, so requests from pool threads run one at a time wherever they share
 * it. Content is read once from the data file and nothing is written back.
 */
public class StubServer {
    /** Error codes the app knows (SERVER.md); any other code means bad input. */
    public static final int TOKEN_INVALID = 11000, NEED_SHARE = 11026, NEED_VIP = 11027;
    /**
     * BAD_INPUT covers every failed check and every unknown /api/ path. NOT_LOGGED_IN comes only
     * from actingUser when no userId arrives, and LATEST_VERSION only from appUpdate. The version
     * check and the WeChat routes use their own numeric codes instead.
     */
    public static final int BAD_INPUT = 10001, NOT_LOGGED_IN = 10002, LATEST_VERSION = 10003;
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private static final Gson GSON = new Gson();
    /**
     * Matches a single range with either bound optional, as in bytes=0-99, bytes=100- or
     * bytes=-500. A comma-separated list does not match, so the whole body is sent for it.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /**
     * staticFile answers 404 for any last path segment outside this set, including the empty
     * segment after a trailing slash.
     */
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    // ---- observable state (copies are handed out) ----

    public static class User {
        public long userId;
        /**
         * login replaces token each time, so any older token stops passing actingUser. wechat and
         * qq are the identities that login matches on.
         */
        public String wechat, qq, userName, face, token;
        /**
         * Only settleOrder sets vip to 1, and nothing clears it. userVo reports 1 only while
         * vipEndTime is still ahead, and albumDetail looks only at vipEndTime.
         */
        public int sex, vip;
        public long vipEndTime;
    }

    public static class Feedback {
        /**
         * Null when the feedback came without a valid login.
         */
        public final Long userId;
        public final String content, contact;
        public final long time;

        Feedback(Long userId, String content, String contact) {
            this.userId = userId; this.content = content; this.contact = contact;
            this.time = System.currentTimeMillis();
        }
    }

    public static class Behavior {
        public final long userId, relationId;
        /**
         * hasShared treats type 2 as a share, and one share unlocks albums whose access is share.
         */
        public final int behaviorType;
        public final String udid;
        public final long time;

        Behavior(long userId, int behaviorType, long relationId, String udid) {
            this.userId = userId; this.behaviorType = behaviorType; this.relationId = relationId;
            this.udid = udid; this.time = System.currentTimeMillis();
        }
    }

    public static class Order {
        public long orderNum, userId, itemId;
        public int payType, months;
        /**
         * Boxed, so an absent type or sourceType stays null rather than 0.
         */
        public Integer type, sourceType;
        public BigDecimal rmb;
        /**
         * payOrder always stores false here; only settleOrder sets it to true.
         */
        public boolean paid;
        public long createTime, payTime;
    }

    private static class Album {
        long id, columnId;
        /**
         * access is compared only with "share" and "vip"; any other value opens the album to every
         * logged-in user. hd and sd are bare file names, and they are also the only media names
         * staticFile serves.
         */
        String access, title, imageUrl, hd, sd;
        /**
         * Starts from the data file value (0 if absent) and is counted up in memory by each album
         * detail request.
         */
        int playNumber;
    }

    private static class Info {
        long id;
        /**
         * May contain {base}, which is replaced by the server's base URL whenever the content is
         * served.
         */
        String title, imageUrl, content;
        int readNumber;
    }

    private static class ApiError extends RuntimeException {
        /**
         * api turns this into status 0 with error.code and error.message. The HTTP status stays
         * 200.
         */
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- fields ----

    private final HttpServer server;
    /**
     * Handler threads are daemons named stub-server; stop shuts the pool down after the server.
     */
    private final ExecutorService executor;
    private final String baseUrl;
    /**
     * Endpoints read this parsed data file again on every request. Only albums and information are
     * copied out into mutable lists.
     */
    private final JsonObject data;
    private final List<Album> albums = new ArrayList<>();
    private final List<Info> infos = new ArrayList<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<Behavior> behaviors = new ArrayList<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    /**
     * Filled by oauth2/access_token and read by userinfo. Nothing removes entries, so the 7200
     * seconds given in expires_in are not checked.
     */
    private final Map<String, String> wxTokens = new HashMap<>(); // access_token -> openid
    /**
     * Generated bodies keyed by request path. Each is made on the first request for it and then
     * reused.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Both counters only grow, so ids and order numbers are not reused within one run.
     */
    private long nextUserId = 10001;
    private long nextOrderNum = 20000001;

    private StubServer(int port, File dataFile) throws IOException {
        try (Reader r = new InputStreamReader(new java.io.FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        // Albums and information become objects because their play and read counts change.
        // Columns, banners and the other sections are read from data as JSON on each use.
        for (JsonElement e : data.getAsJsonArray("albums")) albums.add(GSON.fromJson(e, Album.class));
        for (JsonElement e : data.getAsJsonArray("information")) infos.add(GSON.fromJson(e, Info.class));
        // Headless mode lets png() use BufferedImage and ImageIO without a display; a setting
        // given on the command line is left unchanged.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        // Bound to loopback only. With port 0 the system picks a free port, so baseUrl reads the
        // real port back instead of using the argument.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        // One context takes every path, and handle does all the routing.
        server.createContext("/", this::handle);
    }

    // ---- public API ----

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port) with the given data file. */
    public static StubServer start(int port, File dataFile) throws IOException {
        // The data is parsed before the socket is bound, so a bad data file makes start throw
        // before anything listens.
        StubServer s = new StubServer(port, dataFile);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        // Stops at once with no grace period, then interrupts the handler threads.
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Test-only: settles an order as the payment provider's notice would. The user's vipEndTime is
     * extended by the plan's months from the later of now and the current end; vip becomes 1.
     * Returns false when the order was already paid; unknown orders throw.
     */
    public synchronized boolean settleOrder(String orderNum) {
        // Long.valueOf on the trimmed text throws NumberFormatException when the order number is
        // not numeric.
        Order o = orders.get(Long.valueOf(orderNum.trim()));
        if (o == null) {
            throw new IllegalArgumentException("no such order: " + orderNum);
        }
        if (o.paid) {
            return false;
        }
        // The user always exists here: payOrder makes orders only for users found by actingUser,
        // and users are never removed.
        User u = users.get(o.userId);
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        // Example: with a current end three months ahead, a 1-month plan moves the end to four
        // months from now. With an expired end, it moves to one month from now.
        c.setTimeInMillis(Math.max(now, u.vipEndTime));
        c.add(Calendar.MONTH, o.months);
        u.vipEndTime = c.getTimeInMillis();
        u.vip = 1;
        o.paid = true;
        o.payTime = now;
        return true;
    }

    public synchronized User findUser(long userId) {
        User u = users.get(userId);
        // The copy goes through Gson, so a caller changing it leaves server state unchanged.
        return u == null ? null : copy(u);
    }

    public synchronized List<User> users() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) list.add(copy(u));
        return list;
    }

    public synchronized List<Order> orders() {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) list.add(copy(o));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T o) {
        // Round-trips through JSON into the object's runtime class, which works for User and Order
        // because all their fields are plain values.
        return (T) GSON.fromJson(GSON.toJson(o), o.getClass());
    }

    public synchronized List<Feedback> feedbacks() {
        // Feedback and Behavior have only final fields, so copying the list is enough.
        return Collections.unmodifiableList(new ArrayList<>(feedbacks));
    }

    public synchronized List<Behavior> behaviors() {
        return Collections.unmodifiableList(new ArrayList<>(behaviors));
    }

    /** Args: [port (default 18080)] [data file (default stubs/server/data.json)]; runs until killed. */
    public static void main(String[] args) throws Exception {
        // A port that is not numeric throws NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        StubServer s = start(port, file);
        System.out.println("stub server at " + s.getBaseUrl() + " (data " + file.getPath() + ")");
        // Waits on a latch that nothing counts down, so main never returns and the process runs
        // until it is killed.
        new CountDownLatch(1).await();
    }

    // ---- HTTP routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean get = "GET".equals(method);
            // Every /api/ route needs POST. A GET under /api/ falls through to the 405 branch, not
            // the file branch.
            if (path.startsWith("/api/") && "POST".equals(method)) {
                api(ex, path);
            } else if (path.equals("/checkAppVersion") && "POST".equals(method)) {
                Map<String, String> form = parseForm(readBody(ex));
                sendText(ex, 200, "application/json; charset=utf-8", checkAppVersion(form).toString());
            } else if (path.startsWith("/wx/sns/") && get) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                // substring(8) strips "/wx/sns/", so /wx/sns/oauth2/access_token becomes
                // oauth2/access_token. parseForm decodes the raw query.
                sendText(ex, 200, "application/json; charset=utf-8", wechat(path.substring(8), q).toString());
            } else if (get && !path.startsWith("/api/")) {
                // staticFile returns the content type and passes the bytes back through this
                // one-element array.
                byte[][] file = new byte[1][];
                String type = staticFile(path, file);
                if (type == null) {
                    sendText(ex, 404, "text/plain; charset=utf-8", "未找到 " + path);
                } else {
                    sendBytes(ex, type, file[0]);
                }
            } else {
                sendText(ex, 405, "text/plain; charset=utf-8", "不支持的请求");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendText(ex, 500, "text/plain; charset=utf-8", "服务器错误");
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            // Closing in finally ends the exchange even when no response was written.
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        // The plain form carries req, and it may also carry userId and token outside the encrypted
        // part (see actingUser).
        Map<String, String> form = parseForm(readBody(ex));
        JsonObject reply = new JsonObject();
        try {
            Map<String, String> p = decryptParams(form.get("req"));
            JsonElement payload = dispatch(path, form, p);
            // login is always false. result holds the payload as a JSON string, not a nested
            // object, so a client has to parse it a second time.
            reply.addProperty("status", 1);
            reply.addProperty("login", false);
            // Endpoints that return null (feedback, behaviour, autoLogin, detail/verify) get an
            // envelope without result.
            if (payload != null) {
                reply.addProperty("result", payload.toString());
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            reply.addProperty("status", 0);
            reply.add("error", error);
        }
        // The whole envelope, success or error, is encrypted with the response key and sent as
        // Base64 text with HTTP 200.
        String body = aes(Cipher.ENCRYPT_MODE, reply.toString(), AESUtil.RESPONSE_KEY, AESUtil.RESPONSE_IV);
        sendText(ex, 200, "text/plain; charset=utf-8", body);
    }

    /**
     * Synchronized on the server, so all endpoint code runs one request at a time and shares the
     * maps and counters without any further locking.
     */
    private synchronized JsonElement dispatch(String path, Map<String, String> form, Map<String, String> p) {
        switch (path) {
            case "/api/global/config": return config();
            case "/api/column/list": return columnList();
            case "/api/column/album/list": return albumList(p);
            case "/api/feedback/add": return feedbackAdd(form, p);
            case "/api/user/login": return login(p);
            case "/api/user/update": return userUpdate(form, p);
            // Only userId and token are checked and no result is sent; an ApiError tells the app
            // that the login is stale.
            case "/api/user/autoLogin": actingUser(form, p); return null;
            case "/api/user/get": return userResponse(actingUser(form, p));
            case "/api/column/album/detail": return albumDetail(form, p, true);
            // verify runs the same access checks without counting a play or listing the column.
            case "/api/column/album/detail/verify": return albumDetail(form, p, false);
            case "/api/behavior/add": return behaviorAdd(form, p);
            case "/api/banner/list": return bannerList(p);
            case "/api/information/list": return informationList(p);
            case "/api/information/detail": return informationDetail(p);
            case "/api/pay/getVipItem": return vipItems();
            case "/api/pay/order": return payOrder(form, p);
            case "/api/update": return appUpdate(p);
            default: throw new ApiError(BAD_INPUT, "接口不存在");
        }
    }

    // ---- endpoints ----

    private JsonObject config() {
        JsonObject c = data.getAsJsonObject("config");
        JsonObject out = new JsonObject();
        // Each key must exist in data.config, or getAsString fails and the request ends as a 500.
        // Only values starting with / change, into absolute URLs.
        for (String k : new String[]{"wechatAppId", "wechatAppSecret", "qqAppId", "qqAppKey", "protocolAddress", "shareUrl"}) {
            out.addProperty(k, url(c.get(k).getAsString()));
        }
        return out;
    }

    private JsonObject columnList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("columns")) {
            // deepCopy keeps the imageUrl rewrite out of data, which later requests read again.
            JsonObject vo = e.getAsJsonObject().deepCopy();
            vo.addProperty("imageUrl", url(vo.get("imageUrl").getAsString()));
            list.add(vo);
        }
        return wrap("data", list);
    }

    private JsonObject albumList(Map<String, String> p) {
        // A missing columnId gives BAD_INPUT with this message. An unknown column gives its own
        // error rather than an empty list.
        Long columnId = longParam(p, "columnId", "缺少专栏编号");
        if (!columnExists(columnId)) {
            throw new ApiError(BAD_INPUT, "专栏不存在");
        }
        List<Album> inColumn = columnAlbums(columnId);
        JsonArray list = new JsonArray();
        // Paging applies inside the column, in data file order.
        for (Album a : page(inColumn, p)) list.add(albumVo(a));
        return wrap("data", list);
    }

    private JsonObject feedbackAdd(Map<String, String> form, Map<String, String> p) {
        String content = str(p, "content");
        if (content == null) {
            throw new ApiError(BAD_INPUT, "反馈内容不能为空");
        }
        // The limit counts chars of the trimmed text, so 500 Chinese characters still pass.
        if (content.length() > 500) {
            throw new ApiError(BAD_INPUT, "反馈内容不能超过500字");
        }
        User u = null;
        // A missing login, an unknown user or a wrong token all let the feedback through, stored
        // with a null userId.
        try {
            u = actingUser(form, p);
        } catch (ApiError ignored) {
            // feedback may come from a visitor
        }
        feedbacks.add(new Feedback(u == null ? null : u.userId, content, str(p, "contact")));
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        String wechat = str(p, "wechat"), qq = str(p, "qq");
        if (wechat == null && qq == null) {
            throw new ApiError(BAD_INPUT, "登录信息不完整，请重新授权");
        }
        User user = null;
        for (User u : users.values()) {
            // With wechat given, only the wechat field is compared and qq is ignored; qq is
            // matched only when wechat is absent. Example: if a user was made with qq alone, a
            // later login sending both wechat and that qq creates a second user.
            if ((wechat != null && wechat.equals(u.wechat)) || (wechat == null && qq.equals(u.qq))) {
                user = u;
                break;
            }
        }
        // Profile fields are taken only when the user is created. Later logins keep the stored
        // name, face and sex.
        if (user == null) {
            user = new User();
            user.userId = nextUserId++;
            user.wechat = wechat;
            user.qq = qq;
            String name = str(p, "userName");
            user.userName = name != null ? name : "用户" + user.userId;
            user.face = str(p, "face");
            String sex = str(p, "sex");
            // Only 0, 1 or 2 are kept; anything else becomes 0.
            user.sex = sex != null && sex.matches("[012]") ? Integer.parseInt(sex) : 0;
            users.put(user.userId, user);
        }
        // Every login issues a new token, so signing in elsewhere makes the earlier token fail
        // with TOKEN_INVALID.
        user.token = hex(16);
        JsonObject vo = userVo(user);
        // Only login returns the token; userVo leaves it out.
        vo.addProperty("token", user.token);
        return wrap("data", vo);
    }

    private JsonObject userUpdate(Map<String, String> form, Map<String, String> p) {
        User u = actingUser(form, p);
        String name = str(p, "userName"), face = str(p, "face");
        // The 20 counts chars. Blank values come back null from str, so they cannot clear a name
        // or a face.
        if (name != null && name.length() > 20) {
            throw new ApiError(BAD_INPUT, "昵称不能超过20个字");
        }
        if (name != null) u.userName = name;
        if (face != null) u.face = face;
        return userResponse(u);
    }

    private JsonObject albumDetail(Map<String, String> form, Map<String, String> p, boolean detail) {
        // Login is checked before the album lookup, so a request without login gets NOT_LOGGED_IN
        // even for an unknown album.
        User u = actingUser(form, p);
        Album a = album(longParam(p, "albumId", "缺少专辑编号"));
        // One recorded share of anything unlocks every share album. VIP albums check only
        // vipEndTime, so an end time in the past blocks access even when vip is 1.
        if ("share".equals(a.access) && !hasShared(u)) {
            throw new ApiError(NEED_SHARE, "分享后即可免费观看");
        }
        if ("vip".equals(a.access) && u.vipEndTime <= System.currentTimeMillis()) {
            throw new ApiError(NEED_VIP, "该课程仅限会员观看，请先开通会员");
        }
        if (!detail) {
            return null;
        }
        // The count goes up before the reply is built, so this reply already shows the new number.
        a.playNumber++;
        JsonObject out = new JsonObject();
        out.add("albumDetail", albumVo(a));
        JsonArray list = new JsonArray();
        // data lists the whole column, the album itself included, without paging.
        for (Album other : columnAlbums(a.columnId)) list.add(albumVo(other));
        out.add("data", list);
        return out;
    }

    private JsonObject behaviorAdd(Map<String, String> form, Map<String, String> p) {
        User u = actingUser(form, p);
        // behaviorType is parsed as a long and cut to an int. A missing relationId is stored as 0.
        Long type = longParam(p, "behaviorType", "缺少行为类型");
        String relation = str(p, "relationId");
        long relationId = 0;
        if (relation != null) {
            try {
                relationId = Long.parseLong(relation);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_INPUT, "参数错误：relationId");
            }
        }
        behaviors.add(new Behavior(u.userId, type.intValue(), relationId, str(p, "udid")));
        return null;
    }

    private JsonObject bannerList(Map<String, String> p) {
        long type = longParam(p, "type", "缺少广告类型");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject vo = e.getAsJsonObject().deepCopy();
            // remove both reads type and drops it from the copy. A banner without type throws, and
            // the request ends as a 500.
            if (vo.remove("type").getAsLong() != type) continue;
            vo.addProperty("imageUrl", url(vo.get("imageUrl").getAsString()));
            vo.addProperty("target", url(vo.get("target").getAsString()));
            list.add(vo);
        }
        return wrap("data", list);
    }

    private JsonObject informationList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        // Pages over all information in data order, with no filter.
        for (Info i : page(infos, p)) list.add(infoVo(i));
        return wrap("data", list);
    }

    private JsonObject informationDetail(Map<String, String> p) {
        long id = longParam(p, "informationId", "缺少资讯编号");
        int index = -1;
        for (int k = 0; k < infos.size(); k++) {
            // The loop has no break, so with duplicate ids the last match wins.
            if (infos.get(k).id == id) index = k;
        }
        if (index < 0) {
            throw new ApiError(BAD_INPUT, "资讯不存在");
        }
        Info info = infos.get(index);
        info.readNumber++;
        JsonArray commend = new JsonArray();
        // Recommends up to the next three items, wrapping round. Example: with five items and
        // index 3, the picks are indexes 4, 0 and 1; with one item there are none.
        for (int k = 1; k <= Math.min(3, infos.size() - 1); k++) {
            commend.add(infoVo(infos.get((index + k) % infos.size())));
        }
        JsonObject out = new JsonObject();
        out.addProperty("content", info.content.replace("{base}", baseUrl));
        out.add("commendData", commend);
        return out;
    }

    private JsonObject vipItems() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("vipItems")) {
            JsonObject vo = e.getAsJsonObject().deepCopy();
            // months stays on the server; payOrder reads it from data to set the order's length.
            vo.remove("months");
            // setScale(2) without a rounding mode throws when a price has more than two decimals,
            // and the request then ends as a 500. Example: 30 is sent as 30.00.
            vo.addProperty("rmb", new BigDecimal(vo.get("rmb").getAsString()).setScale(2));
            vo.addProperty("unitRmb", new BigDecimal(vo.get("unitRmb").getAsString()).setScale(2));
            list.add(vo);
        }
        return wrap("data", list);
    }

    private JsonObject payOrder(Map<String, String> form, Map<String, String> p) {
        User u = actingUser(form, p);
        String payType = str(p, "payType");
        // 0 builds an Alipay-style order string and 1 a WeChat-style prepay request; both sign
        // with data.pay.payKey.
        if (!"0".equals(payType) && !"1".equals(payType)) {
            throw new ApiError(BAD_INPUT, "不支持的支付方式");
        }
        String itemId = str(p, "itemId");
        JsonObject item = null;
        for (JsonElement e : data.getAsJsonArray("vipItems")) {
            // itemId is compared as text, so 01 does not match 1. With no break, the last of any
            // duplicate items wins.
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) item = e.getAsJsonObject();
        }
        if (item == null) {
            throw new ApiError(BAD_INPUT, "充值项目不存在");
        }
        Order o = new Order();
        o.orderNum = nextOrderNum++;
        o.userId = u.userId;
        o.itemId = item.get("itemId").getAsLong();
        o.payType = Integer.parseInt(payType);
        o.months = item.get("months").getAsInt();
        // A type or sourceType that is not numeric fails with BAD_INPUT before the order is
        // stored. nextOrderNum has already moved on by then, so that number is skipped.
        o.type = intOrNull(str(p, "type"));
        o.sourceType = intOrNull(str(p, "sourceType"));
        o.rmb = new BigDecimal(item.get("rmb").getAsString()).setScale(2);
        o.createTime = System.currentTimeMillis();
        orders.put(o.orderNum, o);
        JsonObject pay = data.getAsJsonObject("pay");
        String key = pay.get("payKey").getAsString();
        String subject = "会员" + item.get("time").getAsString();
        if (o.payType == 0) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", String.valueOf(o.orderNum));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            biz.addProperty("subject", subject);
            biz.addProperty("total_amount", o.rmb.toPlainString());
            biz.addProperty("timeout_express", "30m");
            // TreeMap keeps the keys sorted, which is the order both strings are built in and the
            // order the signature covers.
            Map<String, String> f = new TreeMap<>();
            f.put("app_id", pay.get("alipayAppId").getAsString());
            f.put("biz_content", biz.toString());
            f.put("charset", "utf-8");
            f.put("format", "json");
            f.put("method", "alipay.trade.app.pay");
            f.put("sign_type", "HMAC-SHA256");
            // Formatted in the JVM's default time zone.
            f.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.createTime)));
            f.put("version", "1.0");
            StringBuilder plain = new StringBuilder(), encoded = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) {
                // The signature covers the unencoded pairs, while requestUrl carries the
                // URL-encoded pairs plus sign. For example, biz_content appears in plain JSON in
                // the signed text but encoded in requestUrl.
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                encoded.append(encoded.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(enc(e.getValue()));
            }
            // The Base64 HMAC is URL-encoded as well, because it can contain +, / and =.
            encoded.append("&sign=").append(enc(hmac(key, plain.toString())));
            JsonObject out = new JsonObject();
            out.addProperty("requestUrl", encoded.toString());
            return out;
        }
        JsonObject req = new JsonObject();
        req.addProperty("appId", data.getAsJsonObject("config").get("wechatAppId").getAsString());
        req.addProperty("partnerId", pay.get("wxPartnerId").getAsString());
        // wx, then the creation time to the second, then 16 random hex digits. It is not stored
        // anywhere.
        req.addProperty("prepayId", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + hex(8));
        req.addProperty("packageValue", "Sign=WXPay");
        req.addProperty("nonceStr", hex(16));
        // Seconds, not milliseconds.
        req.addProperty("timeStamp", String.valueOf(o.createTime / 1000));
        // Keys in ascending order with key appended last; the MD5 of this string in upper case
        // becomes sign.
        String signed = "appid=" + req.get("appId").getAsString() + "&noncestr=" + req.get("nonceStr").getAsString()
                + "&package=Sign=WXPay&partnerid=" + req.get("partnerId").getAsString()
                + "&prepayid=" + req.get("prepayId").getAsString() + "&timestamp=" + req.get("timeStamp").getAsString()
                + "&key=" + key;
        req.addProperty("sign", md5(signed).toUpperCase());
        JsonObject out = new JsonObject();
        // Only the WeChat reply carries orderNum; in the Alipay reply it travels as out_trade_no
        // inside biz_content.
        out.addProperty("orderNum", o.orderNum);
        out.add("weprepay", req);
        return out;
    }

    private JsonObject appUpdate(Map<String, String> p) {
        long version = longParam(p, "version", "缺少版本号");
        JsonObject latest = data.getAsJsonObject("latestVersion");
        // Equal versions also count as latest. Example: with versionCode 12, version 12 gets
        // LATEST_VERSION and version 11 gets the update.
        if (latest.get("versionCode").getAsLong() <= version) {
            throw new ApiError(LATEST_VERSION, "已是最新版本");
        }
        JsonObject out = new JsonObject();
        out.addProperty("title", latest.get("title").getAsString());
        out.addProperty("tip", latest.get("tip").getAsString());
        out.addProperty("force", latest.get("force").getAsBoolean());
        out.addProperty("url", url(latest.get("apk").getAsString()));
        return out;
    }

    /** The version check MainActivity posts (plain form, plain JSON reply for UpdateBean). */
    private synchronized JsonObject checkAppVersion(Map<String, String> form) {
        JsonObject out = new JsonObject();
        String name = str(form, "app_name"), version = str(form, "app_version"), channel = str(form, "app_channel");
        JsonObject updates = data.getAsJsonObject("channelUpdates");
        // Codes: 1002 when any field is missing or blank, 1003 for another package name, 1001 when
        // the channel is unknown or not newer, and 1000 with data otherwise.
        if (name == null || version == null || channel == null) {
            out.addProperty("code", 1002);
            out.addProperty("msg", "参数不完整");
        } else if (!name.equals(data.get("packageName").getAsString())) {
            out.addProperty("code", 1003);
            out.addProperty("msg", "未知应用");
        } else if (!updates.has(channel) || compareVersions(updates.getAsJsonObject(channel).get("versionName").getAsString(), version) <= 0) {
            out.addProperty("code", 1001);
            out.addProperty("msg", "已是最新版本");
        } else {
            JsonObject u = updates.getAsJsonObject(channel);
            JsonObject d = new JsonObject();
            d.addProperty("title", u.get("title").getAsString());
            d.addProperty("description", u.get("description").getAsString());
            d.addProperty("app_download_url", url(u.get("apk").getAsString()));
            d.addProperty("color", u.get("color").getAsString());
            d.addProperty("background_image", url(u.get("backgroundImage").getAsString()));
            d.addProperty("app_channel_status", u.get("status").getAsString());
            out.addProperty("code", 1000);
            out.addProperty("msg", "有新版本");
            out.add("data", d);
            return out;
        }
        // Replies without an update still carry an empty data object.
        out.add("data", new JsonObject());
        return out;
    }

    /** WeChat sign-in stand-in: sns/oauth2/access_token and sns/userinfo. */
    private synchronized JsonObject wechat(String path, Map<String, String> q) {
        JsonObject config = data.getAsJsonObject("config");
        JsonObject out = new JsonObject();
        if (path.equals("oauth2/access_token")) {
            String code = str(q, "code");
            // Checks run in this order and the first failure is answered in WeChat's
            // errcode/errmsg form, still with HTTP 200.
            if (!config.get("wechatAppId").getAsString().equals(q.get("appid"))) {
                return wxError(40013, "invalid appid");
            }
            if (!config.get("wechatAppSecret").getAsString().equals(q.get("secret"))) {
                return wxError(40125, "invalid appsecret");
            }
            if (!"authorization_code".equals(q.get("grant_type"))) {
                return wxError(40002, "invalid grant_type");
            }
            if (code == null) {
                return wxError(40029, "invalid code");
            }
            // Derived from code alone, so the same code always gives the same openid and therefore
            // the same profile. It is o followed by 27 hex digits.
            String openid = "o" + md5("openid:" + code).substring(0, 27);
            // Every call issues a new token, and older tokens for the same openid keep working.
            String token = hex(24);
            wxTokens.put(token, openid);
            out.addProperty("access_token", token);
            out.addProperty("expires_in", 7200);
            out.addProperty("refresh_token", hex(24));
            out.addProperty("openid", openid);
            out.addProperty("scope", "snsapi_userinfo");
            return out;
        }
        if (path.equals("userinfo")) {
            String openid = wxTokens.get(q.get("access_token"));
            if (openid == null) {
                return wxError(40001, "invalid credential, access_token is invalid or not latest");
            }
            // The openid in the query must be the one this token was issued for.
            if (!openid.equals(q.get("openid"))) {
                return wxError(40003, "invalid openid");
            }
            JsonArray profiles = data.getAsJsonArray("wxProfiles");
            // Hex digits 1 to 7 of the openid, taken modulo the list size, pick the profile.
            // Example: 0000005 with three profiles gives profile 2. An empty wxProfiles list
            // throws ArithmeticException and the call ends as a 500.
            int n = (int) (Long.parseLong(openid.substring(1, 8), 16) % profiles.size());
            JsonObject profile = profiles.get(n).getAsJsonObject();
            out.addProperty("openid", openid);
            out.addProperty("nickname", profile.get("nickname").getAsString());
            out.addProperty("sex", profile.get("sex").getAsInt());
            // The avatar path uses the openid's first eight hex digits; staticFile generates that
            // png when it is first requested.
            out.addProperty("headimgurl", baseUrl + "/img/face_" + openid.substring(1, 9) + ".png");
            return out;
        }
        return wxError(40066, "invalid url");
    }

    // ---- access, users, content helpers ----

    /** The user a request acts for: userId from the plain form field first, then from req; token checked. */
    private User actingUser(Map<String, String> form, Map<String, String> p) {
        // The plain form wins over the encrypted fields. userId and token are looked up
        // separately, so they can come from different places.
        String id = str(form, "userId");
        if (id == null) id = str(p, "userId");
        if (id == null) {
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        User u;
        try {
            // An unknown numeric id does not stop here. It reaches the token check with u null and
            // gives TOKEN_INVALID.
            u = users.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_INPUT, "参数错误：userId");
        }
        String token = str(form, "token");
        if (token == null) token = str(p, "token");
        if (u == null || u.token == null || !u.token.equals(token)) {
            throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return u;
    }

    private boolean hasShared(User u) {
        for (Behavior b : behaviors) {
            // relationId is ignored, so a share of any item counts.
            if (b.userId == u.userId && b.behaviorType == 2) return true;
        }
        return false;
    }

    private JsonObject userVo(User u) {
        JsonObject vo = new JsonObject();
        vo.addProperty("userId", u.userId);
        vo.addProperty("userName", u.userName);
        vo.addProperty("face", u.face);
        vo.addProperty("sex", u.sex);
        vo.addProperty("vip", u.vip == 1 && u.vipEndTime > System.currentTimeMillis() ? 1 : 0);
        vo.addProperty("vipEndTime", u.vipEndTime);
        return vo;
    }

    private JsonObject userResponse(User u) {
        return wrap("userVo", userVo(u));
    }

    private boolean columnExists(long columnId) {
        for (JsonElement e : data.getAsJsonArray("columns")) {
            // Columns are read from data on every call.
            if (e.getAsJsonObject().get("columnId").getAsLong() == columnId) return true;
        }
        return false;
    }

    private List<Album> columnAlbums(long columnId) {
        List<Album> list = new ArrayList<>();
        for (Album a : albums) {
            if (a.columnId == columnId) list.add(a);
        }
        return list;
    }

    private Album album(long id) {
        for (Album a : albums) {
            if (a.id == id) return a;
        }
        // An unknown album id gives BAD_INPUT.
        throw new ApiError(BAD_INPUT, "课程不存在");
    }

    private JsonObject albumVo(Album a) {
        JsonObject vo = new JsonObject();
        vo.addProperty("id", a.id);
        vo.addProperty("columnId", a.columnId);
        vo.addProperty("title", a.title);
        vo.addProperty("imageUrl", url(a.imageUrl));
        // hd and sd always become /media/ URLs on this server, unlike imageUrl, which goes through
        // url.
        vo.addProperty("hdUrl", baseUrl + "/media/" + a.hd);
        vo.addProperty("sdUrl", baseUrl + "/media/" + a.sd);
        vo.addProperty("playNumber", a.playNumber);
        return vo;
    }

    private JsonObject infoVo(Info i) {
        JsonObject vo = new JsonObject();
        vo.addProperty("id", i.id);
        vo.addProperty("title", i.title);
        vo.addProperty("imageUrl", url(i.imageUrl));
        vo.addProperty("readNumber", i.readNumber);
        return vo;
    }

    /** One page of a list: page counts from 1, size items each (default 10, at most 50). */
    private <T> List<T> page(List<T> all, Map<String, String> p) {
        // The null message is never used, because str has just found a value. A value that is not
        // numeric still fails, naming page or size.
        long page = str(p, "page") == null ? 1 : longParam(p, "page", null);
        long size = str(p, "size") == null ? 10 : longParam(p, "size", null);
        if (page < 1 || size < 1 || size > 50) {
            throw new ApiError(BAD_INPUT, "分页参数错误");
        }
        // Example: page 3 with size 10 gives items 20 to 29. On a 25-item list it gives 20 to 24,
        // and page 4 gives an empty list.
        long from = (page - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    /** A path from the data made absolute on this server; full URLs pass unchanged. */
    private String url(String value) {
        return value != null && value.startsWith("/") ? baseUrl + value : value;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject wxError(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }

    /** A trimmed parameter, or null when missing, blank or the text "null". */
    private static String str(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) return null;
        v = v.trim();
        // Example: " null " and "  " both count as missing.
        return v.isEmpty() || "null".equals(v) ? null : v;
    }

    private static Long longParam(Map<String, String> p, String name, String missing) {
        String v = str(p, name);
        // missing is the message for an absent value. A value that is present but not numeric gets
        // a message naming the parameter instead.
        if (v == null) {
            throw new ApiError(BAD_INPUT, missing);
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_INPUT, "参数错误：" + name);
        }
    }

    private static Integer intOrNull(String v) {
        try {
            return v == null ? null : Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_INPUT, "参数错误");
        }
    }

    /** Compares dotted version names numerically ("1.10" > "1.9"; "1.0" equals "1.0.0"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0, and each part uses only its leading digits. Example:
            // 1.2-beta against 1.2.0 compares 1=1, 2=2 and 0=0, giving 0.
            long u = i < x.length ? leadingNumber(x[i]) : 0, v = i < y.length ? leadingNumber(y[i]) : 0;
            if (u != v) return u < v ? -1 : 1;
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        // At most 18 digits, so Long.parseLong cannot overflow; a longer run uses only its first
        // 18 digits.
        Matcher m = Pattern.compile("^\\d{1,18}").matcher(s.trim());
        return m.find() ? Long.parseLong(m.group()) : 0;
    }

    // ---- static files: media, images, apk, pages ----

    /** Fills file[0] and returns the content type, or null when there is no such file. */
    private synchronized String staticFile(String path, byte[][] file) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!SAFE_NAME.matcher(name).matches()) return null;
        String type;
        // Media names must be an album's hd or sd. Any png name under /img/ is served and made up
        // on demand.
        if (path.equals("/media/" + name) && isDataMedia(name)) {
            type = "video/mp4";
        } else if (path.equals("/img/" + name) && name.endsWith(".png")) {
            type = "image/png";
        } else if (path.equals("/apk/" + name) && data.toString().contains("\"/apk/" + name + "\"")) {
            type = "application/vnd.android.package-archive";
        } else if (path.equals("/protocol.html")) {
            file[0] = data.get("protocolHtml").getAsString().getBytes(StandardCharsets.UTF_8);
            return "text/html; charset=utf-8";
        } else if (path.matches("/info/\\d{1,18}\\.html")) {
            long id = Long.parseLong(name.substring(0, name.indexOf('.')));
            for (Info i : infos) {
                if (i.id == id) {
                    // HTML pages are built on every request and are never kept in files.
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + i.title
                            + "</title></head><body><h2>" + i.title + "</h2>" + i.content.replace("{base}", baseUrl) + "</body></html>";
                    file[0] = html.getBytes(StandardCharsets.UTF_8);
                    return "text/html; charset=utf-8";
                }
            }
            return null;
        } else {
            return null;
        }
        // Binary bodies are generated once per path and kept while the server runs. Generation is
        // seeded by the name, so a restart produces the same bytes.
        byte[] bytes = files.get(path);
        if (bytes == null) {
            // Any type here that is neither video nor png comes from the apk branch.
            bytes = type.equals("video/mp4") ? video(name) : type.equals("image/png") ? png(name) : apk(name);
            files.put(path, bytes);
        }
        file[0] = bytes;
        return type;
    }

    private boolean isDataMedia(String name) {
        for (Album a : albums) {
            if (name.equals(a.hd) || name.equals(a.sd)) return true;
        }
        return false;
    }

    /** Deterministic bytes under an MP4 "ftyp" header; hd files are larger. They need not decode. */
    private static byte[] video(String name) {
        // Seeded by name.hashCode, so a name always gets the same size and bytes. The size is 48
        // KiB for names containing hd and 24 KiB otherwise, plus 0 to 8191 bytes.
        Random r = new Random(name.hashCode());
        int size = (name.contains("hd") ? 48 : 24) * 1024 + r.nextInt(8192);
        byte[] b = new byte[size];
        r.nextBytes(b);
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        // The fixed header overwrites the start of the random bytes.
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }

    /** A plain placeholder: one solid colour picked from the name; portrait size for banners/backgrounds. */
    private static byte[] png(String name) throws IOException {
        boolean tall = name.startsWith("banner") || name.startsWith("update_bg");
        // 360×640 for names starting with banner or update_bg, otherwise 120×120.
        int w = tall ? 360 : 120, h = tall ? 640 : 120;
        // The low 16 bits of the hash divided by 65536 give a hue in [0, 1).
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, Color.HSBtoRGB(hue, 0.35f, 0.9f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small zip under the apk name (not installable). */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("assets/stand-in.txt");
            // A fixed entry time keeps the zip the same byte for byte for the same name.
            e.setTime(315532800000L);
            zip.putNextEntry(e);
            byte[] filler = new byte[4096];
            // The filler is seeded by the name, so the zip does not change between runs.
            new Random(name.hashCode()).nextBytes(filler);
            zip.write(("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.write(filler);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- HTTP plumbing ----

    private static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer that there is no body; any positive length is sent as
        // Content-Length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Sends bytes with Content-Length and single-range support (206 + Content-Range, 416). */
    private static void sendBytes(HttpExchange ex, String type, byte[] data) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        long len = data.length, start = 0, end = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim().replace(" ", ""));
        // bytes=- with both bounds empty is ignored, and the whole file is sent with 200.
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            try {
                if (m.group(1).isEmpty()) {
                    // Suffix form: bytes=-500 on a 1000-byte file gives start 500 and end 999. A
                    // suffix longer than the file starts at 0.
                    start = Math.max(0, len - Long.parseLong(m.group(2)));
                } else {
                    start = Long.parseLong(m.group(1));
                    // An end past the file is clipped: bytes=900-2000 on 1000 bytes gives 900 to
                    // 999.
                    end = m.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(m.group(2)), len - 1);
                }
            } catch (NumberFormatException e) {
                start = len; // too large to be satisfiable
            }
            // Examples: bytes=1000- on a 1000-byte file, or bytes=50-10, get 416 with the full
            // length in Content-Range and no body.
            if (start >= len || start > end) {
                h.set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        long count = end - start + 1;
        ex.sendResponseHeaders(code, count);
        try (OutputStream os = ex.getResponseBody()) {
            // The int casts stay in range because start and count are bounded by a byte array's
            // length.
            os.write(data, (int) start, (int) count);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        }
        // The body is decoded as UTF-8 whatever the request's Content-Type says.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        // A null raw query, from a URL without ?, gives an empty map.
        if (body == null || body.isEmpty()) return map;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without = gets an empty value, and a repeated key keeps its last value.
            // URLDecoder turns + into a space, which decryptParams turns back for req.
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(k, v);
        }
        return map;
    }

    /** The `req` field: Base64 of AES(JSON of the parameters) with the request key. */
    private static Map<String, String> decryptParams(String req) {
        if (req == null || req.trim().isEmpty()) {
            throw new ApiError(BAD_INPUT, "缺少请求参数");
        }
        JsonObject o;
        try {
            // Spaces go back to +, because an unencoded + in the form decodes to a space. The MIME
            // decoder also skips line breaks inside the Base64.
            String json = aes(Cipher.DECRYPT_MODE, req.trim().replace(' ', '+'), AESUtil.REQUEST_KEY, AESUtil.REQUEST_IV);
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(BAD_INPUT, "请求参数无法解析");
        }
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            // JSON nulls are dropped, so they read as absent. Numbers keep their string form
            // ({"page":2} gives "2"), and nested objects or arrays are kept as JSON text.
            if (v.isJsonNull()) continue;
            p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return p;
    }

    /** AES/CBC/PKCS5Padding over UTF-8 text; encrypt returns Base64, decrypt takes Base64. */
    static String aes(int mode, String text, String key, String iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are the UTF-8 bytes of the strings, so the key must be 16, 24 or 32 bytes
            // and the IV 16, or init throws.
            c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String hex(int bytes) {
        // Gives twice as many hex digits as bytes, so hex(16) is 32 characters.
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // & 0xff gives 0 to 255, so every byte prints as exactly two digits.
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Base64 of the raw HMAC-SHA256, as sent in the sign field.
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            // Form encoding, so a space becomes + and other reserved characters become %XX.
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
