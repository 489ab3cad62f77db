/*
 * Stand-in for the app's own server (the API host in app/config/ServerUrls), which can't be had here.
 * A small HTTP server (JDK com.sun.net.httpserver + Gson) on the host and port of the System property
 * gifticon.server.url. It answers the app's calls under app45/ the way util/SendRequestUtil makes them (GET, or POST
 * with the parameters in the query string; the user's token in the gifticonck cookie; uploads as multipart part
 * "file") from the catalogue and users in stubs/server/data, keeps each user's settings, app password, pictures and
 * push endpoint in memory while it runs, and draws the PNGs behind the image paths it hands out. Values the app
 * encrypts with util/AesCrypto's build key are encrypted and decrypted here with the key the manifest's meta-data gives.
 * Test hooks: reset, setCurrentVersion, setCompulsionVersion, setLoginStatus, lastParams, lastPushToken.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request passes through handle, which collapses repeated slashes, strips the base path,
 * parses the raw query and the cookie, looks up the user by token (none once that token logged
 * out), and then hands img/ paths to image and all other paths to route. Handlers return an Object
 * whose type picks the reply: a JsonObject is sent as UTF-8 JSON, a byte array as PNG, an Integer
 * as a bare status, and null as 404; any exception gives 500 with its text. handle and the test
 * hooks are synchronized on the instance, so requests run one at a time over the shared maps, and
 * every change a call makes to a user object lasts until reset reloads the JSON files. Callers get
 * the instance through ensureStarted, and the AES helpers read the manifest's key once and keep it
 * in a static field.
 */
public class GifticonServer {
    private static final String DATA_DIR = "stubs/server/data/";
    private static final Path MANIFEST = Paths.get("src/main/AndroidManifest.xml");
    private static final int PASS_FAIL_LIMIT = 5;
    /** Sizes of the generated pictures, by the first folder of their path under img/. */
    private static final Map<String, int[]> IMAGE_SIZES = new HashMap<>();
    static {
        String[] sizes = {"prod 240 240", "hotdeal 720 300", "theme 720 480", "matter 160 160", "freecate 160 160",
                "event 720 200", "notice 600 400", "stamp 300 200", "popcorn 200 200", "profile 160 160", "cpn 400 600",
                "push 720 350"};
        for (String s : sizes) {
            String[] f = s.split(" ");
            IMAGE_SIZES.put(f[0], new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2])});
        }
    }

    private static final String STOP_KEY = "standin.GifticonServer.stop";
    private static GifticonServer running;

    private final HttpServer http;
    private final String basePath;

    private JsonObject catalog;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Set<String> loggedOut = new HashSet<>();
    private final Map<String, Integer> loginStatusOverride = new HashMap<>();
    private final Map<String, Integer> passFails = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> drawn = new HashMap<>();
    private String lastPushToken;
    private int uploadCount;

    /**
     * Starts the server once per JVM on gifticon.server.url and returns it. Each Robolectric sandbox loads this class
     * anew: a server that another class loader started is stopped first (through the Runnable it left in the System
     * properties), so the running one is always the caller's.
     */
    public static synchronized GifticonServer ensureStarted() {
        if (running == null) {
            Object other = System.getProperties().get(STOP_KEY);
            if (other instanceof Runnable) ((Runnable) other).run();
            running = new GifticonServer(URI.create(System.getProperty("gifticon.server.url", "http://127.0.0.1:18080/")));
            System.getProperties().put(STOP_KEY, (Runnable) GifticonServer::stop);
        }
        return running;
    }

    /** The README's start command: runs the server until the process is ended. */
    public static void main(String[] args) throws InterruptedException {
        GifticonServer server = ensureStarted();
        System.out.println("Stand-in server listening on " + server.http.getAddress() + server.basePath);
        Thread.currentThread().join();
    }

    private GifticonServer(URI url) {
        reset();
        String path = url.getPath() == null || url.getPath().isEmpty() ? "/" : url.getPath();
        basePath = path.endsWith("/") ? path : path + "/";
        try {
            http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
            System.getProperties().remove(STOP_KEY);
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** Reloads the shipped data and forgets all that was posted, logged out, failed or changed. */
    public synchronized void reset() {
        catalog = read("catalog.json").getAsJsonObject();
        users.clear();
        for (JsonElement u : read("users.json").getAsJsonArray()) {
            users.put(u.getAsJsonObject().get("token").getAsString(), u.getAsJsonObject());
        }
        loggedOut.clear();
        loginStatusOverride.clear();
        passFails.clear();
        lastParams.clear();
        uploads.clear();
        lastPushToken = null;
    }

    /** The version that 2004 offers as the latest and as the optional update. */
    public synchronized void setCurrentVersion(String version) {
        version().addProperty("newVersion", version);
        version().addProperty("selectVersion", version);
    }

    /** The version below which 2004 makes the app update before it starts. */
    public synchronized void setCompulsionVersion(String version) {
        version().addProperty("compulsionVersion", version);
    }

    /** The login status the user's calls report from now on (2: number changed, 3: device changed). */
    public synchronized void setLoginStatus(String token, int status) {
        loginStatusOverride.put(token, status);
    }

    /** The decoded query parameters of the last call to the path, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    /** The push token (decrypted) that the last 3032/3033 registered. */
    public synchronized String lastPushToken() {
        return lastPushToken;
    }

    // ---------------------------------------------------------------- transport

    private static final class Req {
        String path;
        String method;
        Map<String, String> p;
        String token;
        JsonObject user;
        HttpExchange ex;
        byte[] body;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            r.path = path.startsWith(basePath) ? path.substring(basePath.length()) : path.substring(1);
            r.p = query(ex.getRequestURI().getRawQuery());
            r.body = ex.getRequestBody().readAllBytes();
            lastParams.put(r.path, r.p);
            Map<String, String> cookies = new HashMap<>();
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
            r.token = cookies.getOrDefault("gifticonck", "");
            if (r.token.isEmpty()) r.token = r.p.getOrDefault("gifticonCk", "");
            r.user = loggedOut.contains(r.token) ? null : users.get(r.token);

            Object answer = r.path.startsWith("img/") ? image(r.path) : route(r);
            if (answer instanceof JsonObject) {
                send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else {
                send(ex, answer == null ? 404 : (Integer) answer, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new LinkedHashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(Files.readString(Paths.get(DATA_DIR + file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- the app's calls

    private Object route(Req r) {
        switch (r.path) {
            case "app45/app/notice.do": return notices(r);                          // 1005
            case "app45/app/version.do": return version(r);                         // 2004
            case "app45/me/profile.do": return profile(r);                          // 3005
            case "app45/main/theme/list.do": return themes(r);                      // 3015
            case "app45/app/isPopupEvent.do": return pushAgree(r);                  // 3021
            case "app45/main/hotdeal/list.do": return hotDeals(r);                  // 1002
            case "app45/main/matter/list.do": return matters(r);                    // 3030
            case "app45/main/sensprod/list.do": return bestProducts(r);             // 3025
            case "app45/main/freecate/list.do": return freeCategories(r);           // 3026
            case "app45/main/freecate46/prodList.do": return freeProducts(r);
            case "app45/main/banner/eventList.do": return events(r);                // 3003
            case "app45/me/appSettings.do": return appSettings(r);                  // 3007 GET, 3008 POST
            case "app45/me/appPwrdSaveYn.do": return appPwrdSaveYn(r);              // 3016
            case "app45/me/appAuthKey.do": return appAuthKey(r);                    // 3009
            case "app45/me/appVeriWithToken.do": return appVeri(r);                 // 3010
            case "app45/auth/logout.do": return logout(r);                          // 3018
            case "app45/me/picture.do": return profilePicture(r);                   // 3006
            case "app45/demand/picture.do": return demandPicture(r);                // 9003
            case "app45/card/sens/my/tmpl/list.do": return stamps(r);               // 3022
            case "app45/card/sens/my/upload.do": return mycardUpload(r);            // 3023
            case "app45/mygifticon/present/recentReceiverList.do": return recentReceivers(r); // 3012
            case "app45/mygifticon/present/cpnImg.do": return couponImage(r);       // 3019
            case "app45/mygifticon/present/snsGifticon.do": return snsGifticon(r);  // 3011
            case "app45/me/fbFriends.do": return facebookFriends(r);                // 3017
            case "app45/push/registToken.do":                                       // 3032
            case "app45/push/reRegistToken.do": return pushRegister(r);             // 3033
            case "app45/push/getExtraData.do": return pushExtra(r);                 // 3020
            case "app45/push/msgAck.do": return pushAck(r);                         // 3034
            case "app45/push/updatepush30.do": return pushEndpointUpdate(r);        // 9005
            case "app45/push/picture.do": return popcornPictures(r);
            default: return null;
        }
    }

    /** A BaseRes: resultCode, resultMsg, loginStatus (0 for a logged-in user) and success. */
    private JsonObject res(Req r, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        o.addProperty("loginStatus", r.user == null ? 1 : loginStatusOverride.getOrDefault(r.token, 0));
        o.addProperty("success", code == 0);
        return o;
    }

    private JsonObject ok(Req r) {
        return res(r, 0, "SUCCESS");
    }

    private JsonObject withItems(JsonObject o, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        o.add("items", a);
        return o;
    }

    private static JsonObject withItem(JsonObject o, JsonObject item) {
        o.add("item", item);
        return o;
    }

    private JsonObject loginRequired(Req r) {
        return res(r, 1, "로그인이 필요합니다.");
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject version() {
        return catalog.getAsJsonObject("version");
    }

    private JsonObject product(String prodId) {
        for (JsonObject p : list("products")) if (p.get("prodId").getAsString().equals(prodId)) return p;
        return null;
    }

    /** The products that have the ordering field, in its order. */
    private List<JsonObject> productsOrderedBy(String field) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list("products")) if (p.has(field)) l.add(p);
        l.sort(Comparator.comparingInt(p -> p.get(field).getAsInt()));
        return l;
    }

    /** A ProductItemDto. */
    private JsonObject productItem(JsonObject p, int displayOrder) {
        String id = p.get("prodId").getAsString();
        int sale = p.get("prodSalePrc").getAsInt();
        int rate = p.get("prodDiscRate").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("prodId", id);
        o.addProperty("prodNm", str(p, "prodNm"));
        o.addProperty("brndNm", str(p, "brndNm"));
        o.addProperty("displayOrder", displayOrder);
        o.addProperty("prodSalePrc", sale);
        o.addProperty("prodDiscRate", rate);
        o.addProperty("prodDiscPrc", sale * (100 - rate) / 1000 * 10);
        o.addProperty("prodOcbPoint", p.get("ocb").getAsInt());
        o.addProperty("prodDelivYn", p.has("delivYn") ? str(p, "delivYn") : "N");
        o.addProperty("prodImgUrl", "/img/prod/" + id + ".png");
        o.addProperty("linkurl", "shopping/product/detail.do?prodId=" + id);
        o.addProperty("freeGiftDtlUrl", "free/detail.do?prodId=" + id);
        return o;
    }

    private Object notices(Req r) {
        String os = r.p.getOrDefault("osType", "ALL");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : list("notices")) {
            String target = str(n, "osType");
            if ("ALL".equals(target) || target.equalsIgnoreCase(os)) items.add(n);
        }
        return withItems(ok(r), items);
    }

    private Object version(Req r) {
        if (!"ANDROID".equalsIgnoreCase(r.p.get("osType"))) return res(r, 1, "지원하지 않는 OS입니다.");
        JsonObject v = version();
        String store = str(v, "storeUrl");
        JsonObject item = new JsonObject();
        item.addProperty("newVersion", str(v, "newVersion"));
        item.addProperty("newStoreUrl", store);
        item.addProperty("selectVersion", str(v, "selectVersion"));
        item.addProperty("selectStoreUrl", store);
        item.addProperty("compulsionVersion", str(v, "compulsionVersion"));
        item.addProperty("compulsionStoreUrl", store);
        // Pages of this host may be opened as well as those of the shipped list.
        JsonArray white = v.getAsJsonArray("whiteList").deepCopy();
        white.add(r.ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", ""));
        item.add("redirectWhiteList", white);
        item.add("footerInfo", catalog.get("footer"));
        return withItem(ok(r), item);
    }

    private Object profile(Req r) {
        JsonObject o = ok(r);
        if (r.user == null) return o;
        JsonObject u = r.user;
        JsonObject item = new JsonObject();
        for (String k : new String[]{"userName", "birthDate", "lunarYn", "gender", "newSchCnt", "newNotiCnt", "gcCash",
                "gcDiscCpn", "fbLastUpdDate", "memberLevel", "userMngNo"}) {
            item.addProperty(k, str(u, k));
        }
        item.addProperty("userId", aes(true, str(u, "userId")));
        item.addProperty("mdn", aes(true, str(u, "mdn")));
        item.addProperty("prfImgUrl", u.has("prfImgUrl") ? str(u, "prfImgUrl") : "/img/profile/" + str(u, "userId") + ".png");
        o.add("item", item);
        return o;
    }

    private Object themes(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : list("themes")) {
            String id = str(t, "themeId");
            String link = "shopping/theme/main.do?themeId=" + id;
            JsonObject o = new JsonObject();
            o.addProperty("themeId", id);
            o.addProperty("themeTitle", str(t, "themeTitle"));
            o.addProperty("themeTitleImgUrl", "/img/theme/" + id + "_title.png");
            o.addProperty("themeBgImgUrl", "/img/theme/" + id + "_bg.png");
            o.addProperty("themeBtnImgUrl", "/img/theme/" + id + "_btn.png");
            o.addProperty("themeBgLinkUrl", link);
            o.addProperty("themeBgLinkType", str(t, "linkType"));
            o.addProperty("themeLinkUrl", link);
            o.addProperty("themeLinkType", str(t, "linkType"));
            items.add(o);
        }
        return withItems(ok(r), items);
    }

    /** isEvent "Y" asks a logged-in user who gets no event notices to agree to them. */
    private Object pushAgree(Req r) {
        JsonObject agree = new JsonObject();
        boolean ask = r.user != null && "N".equals(str(r.user.getAsJsonObject("settings"), "notiEventYn"));
        agree.addProperty("isEvent", ask ? "Y" : "N");
        JsonObject o = ok(r);
        o.add("pushAgree", agree);
        return o;
    }

    private Object hotDeals(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : productsOrderedBy("hotDeal")) {
            String id = str(p, "prodId");
            JsonObject o = new JsonObject();
            o.addProperty("displayOrder", p.get("hotDeal").getAsInt());
            o.addProperty("prodid", id);
            o.addProperty("topimgpath", "/img/hotdeal/" + id + ".png");
            o.addProperty("linkurl", "shopping/product/detail.do?prodId=" + id);
            items.add(o);
        }
        JsonObject o = withItems(ok(r), items);
        o.addProperty("moreBtnUrl", "shopping/hotdeal/main.do");
        return o;
    }

    private Object matters(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : list("matters")) {
            String id = str(m, "categId");
            JsonObject o = new JsonObject();
            o.addProperty("categId", id);
            o.addProperty("categNm", str(m, "categNm"));
            o.addProperty("categImgUrl", "/img/matter/" + id + ".png");
            o.addProperty("linkurl", "shopping/matter/main.do?categId=" + id);
            items.add(o);
        }
        return withItems(ok(r), items);
    }

    private Object bestProducts(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : productsOrderedBy("best")) items.add(productItem(p, p.get("best").getAsInt()));
        return withItems(ok(r), items);
    }

    private Object freeCategories(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : list("freeCategories")) {
            JsonObject o = c.deepCopy();
            o.addProperty("titleimagepath", "/img/freecate/" + str(c, "catecd") + ".png");
            items.add(o);
        }
        return withItems(ok(r), items);
    }

    private Object freeProducts(Req r) {
        String cate = r.p.get("catecd");
        boolean known = false;
        for (JsonObject c : list("freeCategories")) known |= str(c, "catecd").equals(cate);
        if (!known) return withItems(res(r, 1, "카테고리가 없습니다."), new ArrayList<>());
        int max = Integer.parseInt(r.p.getOrDefault("maxCount", "100"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : list("products")) {
            if (items.size() < max && cate.equals(str(p, "freeCate"))) items.add(productItem(p, items.size() + 1));
        }
        return withItems(ok(r), items);
    }

    private Object events(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject e : list("events")) {
            String id = str(e, "eventId");
            JsonObject o = new JsonObject();
            o.addProperty("bnrImgUrl", "/img/event/" + id + ".png");
            o.addProperty("bnrLinkUrl", e.has("linkUrl") ? str(e, "linkUrl") : "event/detail.do?eventId=" + id);
            o.addProperty("bnrLinkType", str(e, "linkType"));
            items.add(o);
        }
        return withItems(ok(r), items);
    }

    private JsonObject settingsItem(Req r) {
        JsonObject item = r.user.getAsJsonObject("settings").deepCopy();
        item.addProperty("endPointId", r.user.has("endPointId") ? str(r.user, "endPointId") : "");
        item.addProperty("pushGroupId", str(r.user, "pushGroupId"));
        item.addProperty("appPwrdSaveYn", str(r.user, "appPasswd").isEmpty() ? "N" : "Y");
        return item;
    }

    /** GET reads the user's settings (3007); POST saves the Y/N toggles it carries (3008). */
    private Object appSettings(Req r) {
        if (r.user == null) return loginRequired(r);
        if ("POST".equals(r.method)) {
            JsonObject s = r.user.getAsJsonObject("settings");
            for (String k : new String[]{"lockRcvGiftYn", "notiGifticonYn", "notiAnnivYn", "notiEventYn", "gpsUseYn"}) {
                String v = r.p.get(k);
                if (v == null) continue;
                if (!v.equals("Y") && !v.equals("N")) return res(r, 1, "잘못된 설정값입니다: " + k);
                s.addProperty(k, v);
            }
            if (r.p.containsKey("deviceModel")) r.user.addProperty("deviceModel", r.p.get("deviceModel"));
        }
        return withItem(ok(r), settingsItem(r));
    }

    private Object appPwrdSaveYn(Req r) {
        if (r.user == null) return loginRequired(r);
        JsonObject item = new JsonObject();
        item.addProperty("appPwrdSaveYn", str(r.user, "appPasswd").isEmpty() ? "N" : "Y");
        return withItem(ok(r), item);
    }

    private Object appAuthKey(Req r) {
        if (r.user == null) return loginRequired(r);
        String pin = aesOrNull(false, r.p.get("appPasswd"));
        if (pin == null || !pin.matches("\\d{4}")) return res(r, 1, "비밀번호는 숫자 4자리로 입력해 주세요.");
        r.user.addProperty("appPasswd", pin);
        passFails.remove(r.token);
        return ok(r);
    }

    /** 0 right; 1 wrong (with the count); 2 no password yet (confirm opens its page); 3 expired token or locked. */
    private Object appVeri(Req r) {
        if (r.user == null) return res(r, 3, "로그인이 필요합니다.");
        String saved = str(r.user, "appPasswd");
        if (saved.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("alertConfirmType", "1");
            item.addProperty("confirmUrl", "me/appPwrd/main.do");
            return withItem(res(r, 2, "설정된 앱 비밀번호가 없습니다. 지금 설정하시겠습니까?"), item);
        }
        if (passFails.getOrDefault(r.token, 0) >= PASS_FAIL_LIMIT) {
            return res(r, 3, "비밀번호를 " + PASS_FAIL_LIMIT + "회 잘못 입력하여 이용이 제한되었습니다.");
        }
        String sent = aesOrNull(false, r.p.get("token"));
        Date when = null;
        try {
            when = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(sent);
        } catch (Exception e) {
            // leaves when null
        }
        // The real clock (new Date()), as the app's token: Robolectric fakes System.currentTimeMillis in its sandbox.
        if (when == null || Math.abs(new Date().getTime() - when.getTime()) > 3600_000L) {
            return res(r, 3, "요청 시간이 만료되었습니다. 다시 시도해 주세요.");
        }
        if (saved.equals(aesOrNull(false, r.p.get("appPasswd")))) {
            passFails.remove(r.token);
            return ok(r);
        }
        int fails = passFails.merge(r.token, 1, Integer::sum);
        if (fails >= PASS_FAIL_LIMIT) return res(r, 3, "비밀번호를 " + PASS_FAIL_LIMIT + "회 잘못 입력하여 이용이 제한되었습니다.");
        return res(r, 1, "비밀번호가 일치하지 않습니다. (" + fails + "/" + PASS_FAIL_LIMIT + ")");
    }

    /** Ends the session of the cookie's token and expires the cookie. */
    private Object logout(Req r) {
        if (r.user != null) loggedOut.add(r.token);
        r.user = null;
        r.ex.getResponseHeaders().add("Set-Cookie", "gifticonck=; expires=Thu, 01 Jan 1970 00:00:00 GMT; path=/");
        return ok(r);
    }

    /** Stores the multipart part "file" under img/<folder>/ and returns its path, or null when it is no picture. */
    private String storeUpload(Req r, String folder, String name) {
        byte[] file = filePart(r);
        if (file == null || file.length < 4) return null;
        boolean png = file[0] == (byte) 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
        boolean jpg = file[0] == (byte) 0xFF && file[1] == (byte) 0xD8;
        if (!png && !jpg) return null;
        String path = "img/" + folder + "/" + name + "_" + (++uploadCount) + (png ? ".png" : ".jpg");
        uploads.put(path, file);
        return "/" + path;
    }

    private Object profilePicture(Req r) {
        if (r.user == null) return loginRequired(r);
        String path = storeUpload(r, "profile", str(r.user, "userId"));
        if (path == null) return res(r, 1, "이미지 파일이 아닙니다.");
        r.user.addProperty("prfImgUrl", path);
        JsonObject item = new JsonObject();
        item.addProperty("prfImgUrl", path);
        return withItem(ok(r), item);
    }

    private Object demandPicture(Req r) {
        String path = storeUpload(r, "demand", r.user == null ? "guest" : str(r.user, "userId"));
        if (path == null) return res(r, 1, "이미지 파일이 아닙니다.");
        JsonObject item = new JsonObject();
        item.addProperty("savedImgPath", path);
        return withItem(ok(r), item);
    }

    private Object stamps(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : list("stamps")) {
            String id = str(s, "stampId");
            JsonObject o = new JsonObject();
            o.addProperty("fileName", id + ".png");
            o.addProperty("orgImgPath", "/img/stamp/" + id + ".png");
            o.addProperty("thumbImgPath", "/img/stamp/" + id + "_thumb.png");
            items.add(o);
        }
        return withItems(ok(r), items);
    }

    /** MycardImageRes: success and imagePath. */
    private Object mycardUpload(Req r) {
        if (r.user == null) return loginRequired(r);
        String path = storeUpload(r, "mycard", str(r.user, "userId"));
        if (path == null) return res(r, 1, "이미지 파일이 아닙니다.");
        JsonObject o = ok(r);
        o.addProperty("imagePath", path);
        return o;
    }

    private Object recentReceivers(Req r) {
        if (r.user == null) return withItems(loginRequired(r), new ArrayList<>());
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : r.user.getAsJsonArray("recent")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("contactId", items.size() + 1);
            o.addProperty("birthday", c.get("birthday").getAsInt());
            o.addProperty("receiverName", aes(true, str(c, "receiverName")));
            o.addProperty("receiverMdn", aes(true, str(c, "receiverMdn")));
            items.add(o);
        }
        return withItems(ok(r), items);
    }

    /** The voucher picture (PNG bytes) of a logged-in user's order of the product. */
    private Object couponImage(Req r) {
        if (r.user == null) return 401;
        if (product(r.p.get("prodId")) == null || r.p.getOrDefault("ordNo", "").isEmpty()) return 404;
        return image("img/cpn/" + r.p.get("ordNo") + "_" + r.p.get("prodId") + ".png");
    }

    private Object snsGifticon(Req r) {
        if (r.user == null) return loginRequired(r);
        JsonObject p = product(r.p.get("prodId"));
        String ordNo = r.p.getOrDefault("ordNo", "");
        if (p == null || ordNo.isEmpty()) return res(r, 1, "주문 정보가 없습니다.");
        // Absolute URLs: these go to the share SDKs as they are.
        String host = "http://" + r.ex.getRequestHeaders().getFirst("Host") + basePath;
        JsonObject item = new JsonObject();
        item.addProperty("cpnImgUrl", host + "img/cpn/" + ordNo + "_" + str(p, "prodId") + ".png");
        item.addProperty("prodImgUrl", host + "img/prod/" + str(p, "prodId") + ".png");
        item.addProperty("message", str(r.user, "userName") + "님이 " + str(p, "prodNm") + " 기프티콘을 선물했어요.");
        item.addProperty("cardMessage", "[" + str(p, "brndNm") + "] " + str(p, "prodNm"));
        item.addProperty("linkUrl", host + "app45/mygifticon/present/detail.do?ordNo=" + ordNo
                + "&ordSeq=" + r.p.getOrDefault("ordSeq", "") + "&prodSeq=" + r.p.getOrDefault("prodSeq", ""));
        return withItem(ok(r), item);
    }

    private Object facebookFriends(Req r) {
        if (r.user == null) return loginRequired(r);
        try {
            // the Graph API's me/friends answer as the app passes it on: {"data": [...]}
            JsonParser.parseString(r.p.getOrDefault("friends", "")).getAsJsonObject().get("data").getAsJsonArray();
        } catch (Exception e) {
            return res(r, 1, "친구 목록을 읽을 수 없습니다.");
        }
        return ok(r);
    }

    /** 3032/3033: registers the decrypted push token for the device; logoutYn "Y" for a token whose session ended. */
    private Object pushRegister(Req r) {
        String token = aesOrNull(false, r.p.get("deviceToken"));
        String device = aesOrNull(false, r.p.get("deviceId"));
        if (token == null || token.isEmpty() || device == null || device.isEmpty()) return res(r, 1, "등록 정보가 없습니다.");
        lastPushToken = token;
        String ck = r.p.getOrDefault("gifticonCk", "");
        JsonObject item = new JsonObject();
        item.addProperty("logoutYn", !ck.isEmpty() && (loggedOut.contains(ck) || !users.containsKey(ck)) ? "Y" : "N");
        return withItem(ok(r), item);
    }

    private JsonObject pushMessage(String seq, String type) {
        for (JsonObject m : list("pushMessages")) {
            if (str(m, "msgSeq").equals(seq) && str(m, "msgType").equals(type)) return m;
        }
        return null;
    }

    private Object pushExtra(Req r) {
        JsonObject m = pushMessage(r.p.get("sMsgSEQ"), r.p.get("cMsgType"));
        if (m == null) return res(r, 1, "메시지가 없습니다.");
        JsonObject item = new JsonObject();
        item.addProperty("exchanageName", str(m, "exchanageName"));
        item.addProperty("title", str(m, "title"));
        item.addProperty("sMsg", str(m, "sMsg"));
        JsonObject extra = new JsonObject();
        String prodId = str(m, "prodId");
        if (prodId != null) {
            extra.addProperty("ProdId", prodId);
            extra.addProperty("ProdImgURL", "/img/prod/" + prodId + ".png");
        }
        extra.addProperty("ImgURL", "/img/push/" + str(m, "msgSeq") + ".png");
        item.add("extra_json", extra);
        return withItem(ok(r), item);
    }

    private Object pushAck(Req r) {
        if (pushMessage(r.p.get("nMsgSEQ"), r.p.get("cMsgType")) == null) return res(r, 1, "메시지가 없습니다.");
        return ok(r);
    }

    /** PushUpdateRes: the PushPlanet endpoint id the app registered, taken as it is. */
    private Object pushEndpointUpdate(Req r) {
        String endpointId = r.p.get("endpointId");
        if (endpointId == null || endpointId.isEmpty()) return res(r, 1, "endpointId가 없습니다.");
        if (r.user != null) r.user.addProperty("endPointId", endpointId);
        JsonObject item = new JsonObject();
        item.addProperty("updateStatus", 0);
        item.addProperty("endpointId", endpointId);
        return withItem(ok(r), item);
    }

    /** PopcornImageRes: the two pictures of the popcorn overlay. */
    private Object popcornPictures(Req r) {
        JsonObject o = ok(r);
        JsonArray names = catalog.getAsJsonArray("popcorn");
        for (int i = 0; i < names.size(); i++) {
            o.addProperty("push_img_0" + (i + 1), "/img/popcorn/" + names.get(i).getAsString() + ".png");
        }
        return o;
    }

    // ---------------------------------------------------------------- pictures

    /** An uploaded picture, or a PNG drawn for a path it hands out: a colour of its name, framed. */
    private Object image(String path) {
        if (uploads.containsKey(path)) return uploads.get(path);
        String[] parts = path.split("/");
        if (parts.length != 3 || !IMAGE_SIZES.containsKey(parts[1]) || !parts[2].endsWith(".png")) return null;
        String name = parts[2].substring(0, parts[2].length() - 4);
        if (parts[1].equals("prod") && product(name) == null) return null;
        return drawn.computeIfAbsent(path, k -> {
            int[] size = IMAGE_SIZES.get(parts[1]);
            int w = size[0], h = size[1];
            if (name.endsWith("_title")) h = w / 4;
            if (name.endsWith("_btn") || name.endsWith("_thumb")) { w /= 4; h /= 4; }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.getHSBColor((k.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.9f);
            g.setColor(c.darker());
            g.fillRect(0, 0, w, h);
            g.setColor(c);
            g.fillRect(4, 4, w - 8, h - 8);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** The content of the multipart part named "file". */
    private static byte[] filePart(Req r) {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (m == null || !m.find()) return null;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int start = indexOf(b, delim, 0);
        while (start >= 0) {
            int headersEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, delim, start + delim.length);
            if (headersEnd < 0 || next < 0) return null;
            String headers = new String(b, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.matches("(?s).*name=\"file\".*")) {
                int from = headersEnd + 4, to = next - 2; // the part ends with CRLF before the delimiter
                byte[] part = new byte[Math.max(0, to - from)];
                System.arraycopy(b, from, part, 0, part.length);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- AesCrypto's build key

    /**
     * As util/AesCrypto: AES/ECB/NoPadding over the UTF-8 text zero-padded to the next block (a full block when it
     * fits), upper-case hex; decrypting stops at the first zero byte. The key: meta-data cryptkey with saultkey
     * (each byte ((salt << 1) + 1) & crypt, the REAL build's key).
     */
    private static String aes(boolean encode, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(buildKey().getBytes(), "AES"));
            if (encode) {
                byte[] src = value.getBytes(StandardCharsets.UTF_8);
                byte[] padded = new byte[src.length + (16 - src.length % 16)];
                System.arraycopy(src, 0, padded, 0, src.length);
                StringBuilder hex = new StringBuilder();
                for (byte x : cipher.doFinal(padded)) hex.append(String.format("%02X", x));
                return hex.toString();
            }
            byte[] src = new byte[value.length() / 2];
            for (int i = 0; i < src.length; i++) src[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
            byte[] plain = cipher.doFinal(src);
            int len = 0;
            while (len < plain.length && plain[len] != 0) len++;
            return new String(plain, 0, len, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES with the manifest's key failed", e);
        }
    }

    private static String aesOrNull(boolean encode, String value) {
        try {
            return value == null ? null : aes(encode, value);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private static String key;

    private static String buildKey() throws IOException {
        if (key != null) return key;
        Map<String, String> meta = new HashMap<>();
        Matcher m = Pattern.compile("<meta-data\\b[^>]*>").matcher(Files.readString(MANIFEST));
        while (m.find()) {
            Matcher name = Pattern.compile("android:name=\"([^\"]*)\"").matcher(m.group());
            Matcher value = Pattern.compile("android:value=\"([^\"]*)\"").matcher(m.group());
            if (name.find() && value.find()) meta.put(name.group(1), value.group(1));
        }
        String crypt = meta.get("com.brarono.gifticon.cryptkey");
        String salt = meta.get("com.brarono.gifticon.saultkey");
        byte[] c = crypt.getBytes();
        byte[] s = salt.getBytes();
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < c.length; i++) {
            built.append((char) (byte) ((byte) ((byte) (s[i] << 1) + 1) & c[i]));
        }
        return key = built.toString();
    }
}
