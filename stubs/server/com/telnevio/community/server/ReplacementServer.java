// Replacement server (stand-in for the app's backend, which cannot be had here): ReplacementServer, in-memory, on loopback.
package com.telnevio.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.telnevio.community.server.Api.o;
import static com.telnevio.community.server.Api.s;

/**
 * The replacement for the app's back end (maps/service-and-server-api.md): one loopback HTTP server
 * answering the SaaS calls (envelope {"code":"0","desc":...,"result":...}), the RCS catalogue calls
 * under /api/v1 (envelope {"data":...} / {"errorCode":...}), the Ezviz calls under /api/lapp
 * ({"code":"200","data":...}), the local-gateway calls (/smarthome/login, /smarthome/zigbee/...),
 * and OSS object PUT/GET (/{bucket}/{key}). All state is in memory ({@link Store}).
 *
 * <p>Tests: {@code ReplacementServer server = ReplacementServer.start(0);} then point the app at
 * {@link #url()} (pref gh_preferences/domain or Constants.saasUrl/rcsUrl), seed data with the public
 * methods below, read sent SMS codes with {@link #lastSmsCode(String)}, and {@link #stop()}.
 */
public final class ReplacementServer {
    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private String url;
    private SipRegistrar sip;
    private volatile long streamLife = 5 * 60 * 1000;
    private volatile long streamMaxLife = 30 * 60 * 1000;
    /** The sipPort the SIP accounts are served with: the registrar's unless a test set another (null: none). */
    private volatile boolean sipPortSet;
    private volatile String sipPortServed;

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Api.Auth auth;
        final Api.Envelope envelope;
        final Api.Handler handler;

        Route(String method, Pattern pattern, List<String> names, Api.Auth auth, Api.Envelope envelope, Api.Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.auth = auth;
            this.envelope = envelope;
            this.handler = handler;
        }
    }

    private ReplacementServer() {
        AccountRoutes.register(this);
        AppRoutes.register(this);
        CommunityRoutes.register(this);
        SmartHomeRoutes.register(this);
    }

    // ---- life cycle ----------------------------------------------------------------------------

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer s = new ReplacementServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        s.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.url = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.sip = SipRegistrar.start(s.store);
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        sip.stop();
    }

    /** Starts the server on the given port (default 18080) and prints its URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ReplacementServer s = start(port);
        System.out.println(s.url());
        System.out.flush();
    }

    // ---- routing -------------------------------------------------------------------------------

    void route(String method, String template, Api.Auth auth, Api.Handler handler) {
        route(method, template, auth, Api.Envelope.SAAS, handler);
    }

    /** template: a path with {name} parameters, e.g. /users/members/{id}/face, /api/v1/products/{ids}:batchGet. */
    void route(String method, String template, Api.Auth auth, Api.Envelope envelope, Api.Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+?)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(template.substring(last)));
        routes.add(new Route(method, Pattern.compile(re.toString()), names, auth, envelope, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String rawPath = ex.getRequestURI().getRawPath();
            String path = Api.pct(rawPath);
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            Api.Req req = new Api.Req(method, path, ex.getRequestURI().getRawQuery(), headers, raw);
            synchronized (store) {
                store.requestLog.add(method + " " + path);
            }
            for (Route r : routes) {
                if (!r.method.equals(method)) continue;
                Matcher m = r.pattern.matcher(path);
                if (!m.matches()) continue;
                for (int i = 0; i < r.names.size(); i++) req.pathParams.put(r.names.get(i), m.group(i + 1));
                answer(ex, r, req);
                return;
            }
            if (serveObject(ex, method, path, raw, headers)) return;
            System.err.println("[replacement-server] no route: " + method + " " + path);
            send(ex, 404, o("code", "SYS_0070", "desc", "no such path: " + method + " " + path));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, o("code", "SYS_0001", "desc", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, Route route, Api.Req req) throws IOException {
        Object result;
        try {
            synchronized (store) {
                authenticate(route, req);
                result = route.handler.handle(req);
            }
        } catch (Api.ApiError e) {
            JsonObject body;
            if (route.envelope == Api.Envelope.RCS) body = o("errorCode", e.code, "message", e.getMessage());
            else if (route.envelope == Api.Envelope.YS) body = o("code", e.code, "msg", e.getMessage());
            else body = o("code", e.code, "desc", e.getMessage());
            send(ex, e.http, body);
            return;
        }
        JsonElement value = result instanceof Api.Paged
                ? (route.envelope == Api.Envelope.RCS ? rcsList((Api.Paged) result) : ((Api.Paged) result).saas())
                : (JsonElement) result;
        JsonObject body;
        if (route.envelope == Api.Envelope.RCS) {
            body = new JsonObject();
            if (value != null) body.add("data", value);
        } else if (route.envelope == Api.Envelope.YS) {
            body = o("code", "200", "msg", "Operation succeeded", "data", value);
        } else {
            body = o("code", "0", "desc", "ok", "result", value);
        }
        send(ex, 200, body);
    }

    private static JsonObject rcsList(Api.Paged p) {
        return o("elements", p.items(), "totalElements", p.all.size(), "totalPages", p.totalPages(), "page", p.page, "size", p.size);
    }

    private void authenticate(Route route, Api.Req req) throws Api.ApiError {
        if (route.auth == Api.Auth.PUBLIC) return;
        String auth = req.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) auth = auth.substring(7);
        if (auth == null || auth.isEmpty() || auth.equals("null")) {
            if (route.auth == Api.Auth.USER) throw new Api.ApiError("SYS_0010", "not logged in");
            return;
        }
        Store.Session s = store.sessions.get(auth);
        if (s == null || s.expireTime < System.currentTimeMillis() || !store.users.containsKey(s.userId)) {
            if (route.auth == Api.Auth.USER) {
                // A token this server never issued (or revoked): the app logs the user out.
                throw new Api.ApiError("SYS_0050", "login expired, please log in again");
            }
            return;
        }
        req.token = auth;
        req.user = store.users.get(s.userId);
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** OSS PutObject / GetObject, path style: /{bucket}/{key...}. A GET with RANGE answers 200 with the rest. */
    private boolean serveObject(HttpExchange ex, String method, String path, byte[] raw, Map<String, String> headers) throws IOException {
        String key = path.startsWith("/") ? path.substring(1) : path;
        if (key.indexOf('/') <= 0) return false;
        if (method.equals("PUT")) {
            String etag = Store.md5(new String(raw, StandardCharsets.ISO_8859_1)).toUpperCase(Locale.ROOT);
            synchronized (store) {
                store.objects.put(key, raw);
                store.objectTypes.put(key, headers.getOrDefault("content-type", "application/octet-stream"));
            }
            ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", store.randomHex(12));
            ex.sendResponseHeaders(200, -1);
            return true;
        }
        if (method.equals("GET") || method.equals("HEAD")) {
            byte[] data;
            String type;
            synchronized (store) {
                data = store.objects.get(key);
                type = store.objectTypes.get(key);
            }
            if (data == null) return false;
            int from = 0;
            String range = headers.get("range");
            if (range != null && range.startsWith("bytes=")) {
                try {
                    from = Math.min(data.length, Integer.parseInt(range.substring(6).split("-")[0].trim()));
                } catch (NumberFormatException ignored) {
                    from = 0;
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("x-oss-request-id", store.randomHex(12));
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", Integer.toString(data.length - from));
                ex.sendResponseHeaders(200, -1);
                return true;
            }
            ex.sendResponseHeaders(200, data.length - from == 0 ? -1 : data.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, data.length - from);
            }
            return true;
        }
        return false;
    }

    // ---- context shared by the handlers --------------------------------------------------------

    Store store() {
        return store;
    }

    /**
     * The user's current community asset: the UserApartmentId header when it names one of the
     * user's assets (or their community apartment), else the default asset.
     */
    Store.Rec currentAsset(Api.Req r) throws Api.ApiError {
        Store.User u = r.requireUser();
        String h = r.header("UserApartmentId");
        List<Store.Rec> mine = store.assetsOf(u);
        for (Store.Rec a : mine) if (a.id().equals(h) || a.ref.get("apartmentId").equals(h)) return a;
        for (Store.Rec a : mine) if (a.id().equals(u.defaultAssetId)) return a;
        return mine.isEmpty() ? null : mine.get(0);
    }

    Store.Rec requireAsset(Api.Req r) throws Api.ApiError {
        Store.Rec a = currentAsset(r);
        if (a == null) throw new Api.ApiError("WISP_ESTATE_1101", "no certified apartment");
        return a;
    }

    /** The current community: the Community-Id header when the user has an asset there, else that of the current asset. */
    String currentCommunityId(Api.Req r) throws Api.ApiError {
        Store.User u = r.requireUser();
        String h = r.header("Community-Id");
        for (Store.Rec a : store.assetsOf(u)) if (s(a.json, "communityId").equals(h)) return h;
        Store.Rec a = currentAsset(r);
        return a == null ? null : s(a.json, "communityId");
    }

    /** The current smart home: the UserApartmentId header (a home id or a user-asset id), else the default home. */
    Store.Home currentHome(Api.Req r) throws Api.ApiError {
        Store.User u = r.requireUser();
        String h = r.header("UserApartmentId");
        if (h != null) {
            Store.Home home = store.homes.get(h);
            if (home == null) {
                Store.Rec a = store.assets.get(h);
                if (a != null && u.id.equals(a.ref.get("userId"))) home = store.homes.get(a.ref.get("apartmentId"));
            }
            if (home != null && home.members.containsKey(u.id)) return home;
        }
        Store.Home d = u.defaultHomeId == null ? null : store.homes.get(u.defaultHomeId);
        if (d != null && d.members.containsKey(u.id)) return d;
        for (Store.Home home : store.homes.values()) if (home.members.containsKey(u.id)) return home;
        throw new Api.ApiError("WISP_APARTMENT_2001", "no home");
    }

    /** Checks an SMS code sent to the account (phone or mail); codes stay valid 10 minutes. */
    void checkSms(String account, String code) throws Api.ApiError {
        Store.Sms s = account == null ? null : store.sms.get(account);
        if (s == null || code == null || !s.code.equals(code) || s.time + 10 * 60 * 1000 < System.currentTimeMillis()) {
            throw new Api.ApiError("WISP_ACCOUNT_1002", "wrong verification code");
        }
    }

    // ---- API for tests: reading state ------------------------------------------------------------

    /** The last SMS code "sent" to this phone number (or mail address), or null. */
    public String lastSmsCode(String phoneOrMail) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phoneOrMail);
            return s == null ? null : s.code;
        }
    }

    /** Drops every token of a phone's user (as a logout elsewhere would); the app's next call is answered SYS_0050. */
    public void dropTokens(String phone) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            store.sessions.values().removeIf(se -> u != null && se.userId.equals(u.id));
        }
    }

    /** Every request served so far, as "METHOD /path". */
    public List<String> requests() {
        synchronized (store) {
            return new ArrayList<>(store.requestLog);
        }
    }

    /** Door openings so far: {deviceId, deviceCode, userId, time, via}. */
    public List<JsonObject> unlockLog() {
        synchronized (store) {
            return new ArrayList<>(store.unlockLog);
        }
    }

    /** A user's current info (UserInfo JSON) by phone, or null. */
    public JsonObject userInfo(String phone) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            return u == null ? null : u.infoJson();
        }
    }

    /** The stored value of a device property in a home (set by control calls, scenes and linkages). */
    public String deviceProperty(String homeId, String address, String identifier) {
        synchronized (store) {
            Store.Home h = store.homes.get(homeId);
            if (h == null) return null;
            for (Store.Device d : h.devices.values()) {
                if (address.equals(s(d.json, "address")) || address.equals(s(d.json, "id"))) return d.props.get(identifier);
            }
            return null;
        }
    }

    /** A visitor invitation (Visitor JSON) by id, or null. */
    public JsonObject visitor(String id) {
        synchronized (store) {
            Store.Rec v = store.visitors.get(id);
            return v == null ? null : v.json.deepCopy();
        }
    }

    /** The certification requests (IdentifyRecord JSON) of a phone's user. */
    public List<JsonObject> certifications(String phone) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            Store.User u = store.userByAccount(phone);
            for (Store.Rec c : store.certifications.values()) if (u != null && u.id.equals(c.ref.get("userId"))) out.add(c.json.deepCopy());
            return out;
        }
    }

    /** The user-asset ids of a phone's user, oldest first. */
    public List<String> assetsOf(String phone) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            Store.User u = store.userByAccount(phone);
            if (u != null) for (Store.Rec a : store.assetsOf(u)) out.add(a.id());
            return out;
        }
    }

    /** An uploaded object by "bucket/key", or null. */
    public byte[] object(String bucketAndKey) {
        synchronized (store) {
            return store.objects.get(bucketAndKey);
        }
    }

    // ---- API for tests: seeding ----------------------------------------------------------------

    /** Creates an account; password is the plain text (the server keeps md5 as the app sends it), null = none set. Returns the user id. */
    public String createUser(String phone, String password) {
        synchronized (store) {
            if (store.userByAccount(phone) != null) throw new IllegalArgumentException("exists: " + phone);
            return store.newUser(phone, null, "86", password == null ? null : Store.md5(password)).id;
        }
    }

    /** Adds a community (with the platform's function catalogue switched on). Returns its id. */
    public String addCommunity(String name) {
        synchronized (store) {
            String id = store.nextId();
            long now = System.currentTimeMillis();
            String customerId = store.nextId();
            store.communities.put(id, o("id", id, "code", "C" + id, "name", name, "isDefault", false,
                    "address", name + " Road 1", "status", 1, "totalArea", 12000.5, "households", 0,
                    "provinceName", "Guangdong", "cityName", "Shenzhen", "districtName", "Nanshan", "locationId", "101280601",
                    "createTime", now, "updateTime", now, "createUser", "admin", "updateUser", "admin",
                    "customerId", customerId, "customerName", name + " Property", "customerLogoUrl", url + "/public/logo.png"));
            CommunityRoutes.enableFunctions(this, id, null);
            return id;
        }
    }

    /** Switches on only these function codes (FUN01001...) in a community. */
    public void setCommunityFunctions(String communityId, String... codes) {
        synchronized (store) {
            CommunityRoutes.enableFunctions(this, communityId, codes);
        }
    }

    public String addGroup(String communityId, String name) {
        synchronized (store) {
            String id = store.nextId();
            store.groups.put(id, o("id", id, "code", "G" + id, "name", name, "communityId", communityId));
            return id;
        }
    }

    /** Adds a building; groupId may be null. */
    public String addBuilding(String communityId, String groupId, String name) {
        synchronized (store) {
            String id = store.nextId();
            long now = System.currentTimeMillis();
            store.buildings.put(id, o("id", id, "communityId", communityId, "code", "B" + id, "groupId", groupId, "name", name,
                    "createdTime", now, "updateTime", now, "createUser", "admin", "updateUser", "admin"));
            return id;
        }
    }

    /** Adds a community apartment (room) in a building. Returns its id. */
    public String addApartment(String buildingId, String name) {
        synchronized (store) {
            JsonObject b = store.buildings.get(buildingId);
            if (b == null) throw new IllegalArgumentException("no building " + buildingId);
            String id = store.nextId();
            store.apartments.put(id, o("id", id, "code", "R" + id, "buildingId", buildingId, "groupId", s(b, "groupId"),
                    "communityId", s(b, "communityId"), "name", name));
            JsonObject c = store.communities.get(s(b, "communityId"));
            c.addProperty("households", Api.i(c, "households", 0) + 1);
            return id;
        }
    }

    /** Adds a parking space of a community; its device code is {@link #apartmentQrCode(String)} of the id. Returns its id. */
    public String addParkingSpace(String communityId, String name) {
        synchronized (store) {
            String id = store.nextId();
            store.parkingSpaces.put(id, o("id", id, "code", "P" + id, "communityId", communityId, "name", name));
            return id;
        }
    }

    /** Gives a user an apartment (CHUserType: 0 owner, 1 family, 2 tenant). Returns the user-asset id. */
    public String grantAsset(String phone, String apartmentId, int userType) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            if (u == null) throw new IllegalArgumentException("no user " + phone);
            if (!store.apartments.containsKey(apartmentId) && !store.parkingSpaces.containsKey(apartmentId)) throw new IllegalArgumentException("no apartment " + apartmentId);
            return store.grantAsset(u, apartmentId, userType).id();
        }
    }

    /**
     * One call for the usual test set-up: a user (created if missing) owning an apartment in a new
     * community "communityName" / building "buildingName". Returns the user-asset id; the
     * community apartment (= smart-home id) is {@link #apartmentOfAsset(String)}.
     */
    public String createUserWithApartment(String phone, String password, String communityName, String buildingName, String apartmentName) {
        synchronized (store) {
            if (store.userByAccount(phone) == null) createUser(phone, password);
            String c = addCommunity(communityName);
            String g = addGroup(c, "Zone A");
            String b = addBuilding(c, g, buildingName);
            String a = addApartment(b, apartmentName);
            return grantAsset(phone, a, 0);
        }
    }

    public String apartmentOfAsset(String assetId) {
        synchronized (store) {
            Store.Rec a = store.assets.get(assetId);
            return a == null ? null : a.ref.get("apartmentId");
        }
    }

    /** The community of the apartment a user has (their default one, else the first). */
    public String communityOfUser(String phone) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            String assetId = u.defaultAssetId;
            if (assetId == null) for (Store.Rec a : store.assets.values()) if (u.id.equals(a.ref.get("userId"))) { assetId = a.id(); break; }
            return communityOfAsset(assetId);
        }
    }

    public String communityOfAsset(String assetId) {
        synchronized (store) {
            Store.Rec a = store.assets.get(assetId);
            return a == null ? null : s(a.json, "communityId");
        }
    }

    /** A household member (family) of the apartment a user has as default, as the family page adds one. Returns the member id. */
    public String addMember(String ownerPhone, String memberPhone, String name) {
        synchronized (store) {
            Store.User u = store.userByAccount(ownerPhone);
            Store.Rec a = store.assets.get(u.defaultAssetId);
            String id = store.nextId();
            Store.Rec m = new Store.Rec(o("id", id, "mobilePhone", memberPhone, "mobileArea", "86", "type", 1, "name", name,
                    "authenticationStatus", 1, "enable", 1)).ref("ownerId", u.id).ref("apartmentId", a.ref.get("apartmentId"));
            store.members.put(id, m);
            CommunityRoutes.linkMember(store, m);
            return id;
        }
    }

    /** A household member (CHFamily JSON) by id, or null. */
    public JsonObject member(String id) {
        synchronized (store) {
            Store.Rec m = store.members.get(id);
            return m == null ? null : m.json.deepCopy();
        }
    }

    /** The property office's register: a certification by this phone for this apartment and type is approved at once. */
    public void registerResident(String apartmentId, String phone, int userType) {
        synchronized (store) {
            store.residentRegister.put(apartmentId + "|" + phone, userType);
        }
    }

    /** The property office reviews a pending certification request. */
    public void reviewCertification(String recordId, boolean approve, String reason) {
        synchronized (store) {
            Store.Rec c = store.certifications.get(recordId);
            if (c == null) throw new IllegalArgumentException("no record " + recordId);
            CommunityRoutes.review(this, c, approve, reason);
        }
    }

    /** The data a door station's QR code carries for an apartment or parking space (POST /users/assets/identity/qrcode/device). */
    public String apartmentQrCode(String apartmentId) {
        synchronized (store) {
            for (Map.Entry<String, String> e : store.deviceQrCodes.entrySet()) if (e.getValue().equals(apartmentId)) return e.getKey();
            String data = store.randomHex(16);
            store.deviceQrCodes.put(data, apartmentId);
            return data;
        }
    }

    /** A door (access device) of a community. Returns its id. */
    public String addAccessDevice(String communityId, String location, String deviceCode) {
        synchronized (store) {
            String id = store.nextId();
            store.accessDevices.put(id, new Store.Rec(o("id", id, "deviceCode", deviceCode, "location", location, "online", true,
                    "sipNum", "8" + id, "thumbUrl", url + "/public/door.png", "supportVideo", true, "doorState", 0)).ref("communityId", communityId)
                    .ref("sipGroup", "G" + communityId).ref("cid", communityId));
            return id;
        }
    }

    /** How long a camera stream lives from its start or renewal, and at most from its start (ms). */
    public void setStreamTimes(long lifeMs, long maxLifeMs) {
        streamLife = lifeMs;
        streamMaxLife = maxLifeMs;
    }

    long streamLife() {
        return streamLife;
    }

    long streamMaxLife() {
        return streamMaxLife;
    }

    /** The port of the SIP registrar the issued SIP accounts point at (on 127.0.0.1, UDP). */
    public int sipPort() {
        return sip.port();
    }

    /** The sipPort GET /users/publics/sip gives from now on instead of the registrar's port, as text; null: none. */
    public void setSipPortServed(String port) {
        sipPortServed = port;
        sipPortSet = true;
    }

    String sipPortServed() {
        return sipPortSet ? sipPortServed : Integer.toString(sipPort());
    }

    /** How a door answers the app's calls from now on: answer (with video), decline, busy, timeout or unknown (not known to the SIP server). */
    public void setDoorSip(String deviceId, String behaviour) {
        synchronized (store) {
            sip.setBehaviour(deviceId, behaviour);
        }
    }

    /** The door calls a user's app over SIP; false when the user's SIP account is not registered. */
    public boolean callFromDoor(String deviceId, String phone) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            return u != null && u.sip != null && sip.callUser(deviceId, s(u.sip, "sipNumber"));
        }
    }

    /** The door hangs up its latest call; false when it had none going. */
    public boolean hangUpDoor(String deviceId) {
        synchronized (store) {
            return sip.hangUp(deviceId);
        }
    }

    /** The state of a door's latest SIP call: ringing, talking or ended; null when it had none. */
    public String doorCallState(String deviceId) {
        synchronized (store) {
            return sip.state(deviceId);
        }
    }

    /** Gives a user's SIP account a new password (as an administrator's reset); the registrar refuses the old one. */
    public void resetSipPassword(String phone) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            u.sip.addProperty("sipPassword", store.randomHex(6));
        }
    }

    /** A public camera of a community. Returns its id. */
    public String addIpc(String communityId, String name) {
        synchronized (store) {
            String id = store.nextId();
            store.ipcs.put(id, new Store.Rec(o("id", id, "name", name, "thumbUrl", url + "/public/ipc.png", "onlineStatus", 1,
                    "groupName", "Public", "playbackTime", 7)).ref("communityId", communityId));
            return id;
        }
    }

    /** Puts a public camera on- or offline. */
    public void setIpcOnline(String ipcId, boolean online) {
        synchronized (store) {
            store.ipcs.get(ipcId).json.addProperty("onlineStatus", online ? 1 : 0);
        }
    }

    /** A public device (CHPubType 1..6) of a community. */
    public String addPublicDevice(String communityId, String name, int type) {
        synchronized (store) {
            String id = store.nextId();
            store.pubDevices.put(id, new Store.Rec(o("id", id, "name", name, "type", type, "onlineStatus", "1",
                    "lastOnlineTime", Long.toString(System.currentTimeMillis()), "thumbUrl", url + "/public/dev.png")).ref("communityId", communityId));
            return id;
        }
    }

    /** A fever alarm from a community's thermal detector about a user. */
    public String addTemperatureAlarm(String communityId, String phone, String temperature, String deviceName) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            String id = store.nextId();
            JsonObject c = store.communities.get(communityId);
            store.temperatureAlarms.put(id, new Store.Rec(o("id", id, "userId", u == null ? null : u.id,
                    "userName", u == null ? null : s(u.info, "name"), "userMobilePhone", phone, "temperature", temperature,
                    "deviceName", deviceName, "communityName", s(c, "name"), "picture", url + "/public/snap.png",
                    "createTime", Long.toString(System.currentTimeMillis()))).ref("communityId", communityId));
            return id;
        }
    }

    public String addBulletin(String communityId, String title, String content) {
        synchronized (store) {
            String id = store.nextId();
            store.bulletins.put(id, new Store.Rec(o("id", id, "code", "N" + id, "isTop", 0, "title", title, "content", content,
                    "createTime", System.currentTimeMillis(), "brief", content.length() > 40 ? content.substring(0, 40) : content))
                    .ref("communityId", communityId));
            for (Store.Rec a : store.assets.values()) {
                if (communityId.equals(s(a.json, "communityId"))) {
                    Store.User u = store.users.get(a.ref.get("userId"));
                    AccountRoutes.message(this, u, title, content, 1, 201, id);
                }
            }
            return id;
        }
    }

    /** An advertisement (CHAdType 0 launch, 1 login, 2 main); communityId null = everywhere. */
    public String addAd(String communityId, String name, int type, String linkUrl) {
        synchronized (store) {
            String id = store.nextId();
            int order = store.ads.size();
            store.ads.put(id, new Store.Rec(o("id", id, "name", name, "pictureUrl", url + "/public/ad" + id + ".png",
                    "pictureKey", "ad" + id + ".png", "linkUrl", linkUrl, "type", type, "linkType", 1, "order", order, "isTop", 0))
                    .ref("communityId", communityId));
            return id;
        }
    }

    public void setCommunityConfig(String communityId, String configCode, String name, String values) {
        synchronized (store) {
            for (Store.Rec c : store.communityConfigs.values()) {
                if (communityId.equals(s(c.json, "communityId")) && configCode.equals(s(c.json, "configCode"))) {
                    c.json.addProperty("name", name);
                    c.json.addProperty("values", values);
                    return;
                }
            }
            String id = store.nextId();
            store.communityConfigs.put(id, new Store.Rec(o("id", id, "communityId", communityId, "configCode", configCode, "name", name, "values", values)));
        }
    }

    public String addActivity(String communityId, String name) {
        synchronized (store) {
            String id = store.nextId();
            store.activities.put(id, new Store.Rec(o("id", id, "name", name)).ref("communityId", communityId));
            return id;
        }
    }

    /** A message in a user's inbox (GHMessageType 1 notify, 2 remind). */
    public String addMessage(String phone, String title, String content, int type) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            if (u == null) throw new IllegalArgumentException("no user " + phone);
            return s(AccountRoutes.message(this, u, title, content, type, 701, null), "id");
        }
    }

    /**
     * The push sender: records a notify message for the user (msgDetail.id = the message's id) and hands the
     * notice {title, summary, extras{msgType, msgDetail JSON text, msgTime}} to the devices bound to the user,
     * through the push stand-in in-process. Returns how many devices it reached.
     */
    public int sendPush(String phone, int msgType, String title, String summary) {
        List<String> devices = new ArrayList<>();
        JsonObject m;
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            if (u == null) throw new IllegalArgumentException("no user " + phone);
            String id = store.nextId();
            m = AccountRoutes.message(this, u, title, summary, 1, msgType, id);
            m.addProperty("id", id);
            for (JsonObject b : u.pushBindings) devices.add(s(b, "aliDeviceId"));
        }
        int reached = 0;
        for (String d : devices) if (handToPush(d, title, summary, m.getAsJsonObject("payload"))) reached++;
        return reached;
    }

    /** The push sender to a tag (no message is recorded: a tag has no inbox). Returns whether this device got it. */
    public boolean sendPushToTag(String tag, int msgType, String title, String summary) {
        return handToPush(tag, title, summary, o("msgType", msgType, "msgDetail", o("id", store.nextId()), "msgTime", System.currentTimeMillis()));
    }

    private static boolean handToPush(String target, String title, String summary, JsonObject payload) {
        Map<String, String> extras = new TreeMap<>();
        extras.put("msgType", payload.get("msgType").getAsString());
        extras.put("msgDetail", payload.get("msgDetail").toString());
        extras.put("msgTime", payload.get("msgTime").getAsString());
        return com.alibaba.sdk.android.push.noonesdk.PushServiceFactory.deliver(target, title, summary, extras);
    }

    public void addNotificationConfig(String title, String content, boolean popup) {
        synchronized (store) {
            long now = System.currentTimeMillis();
            store.notificationConfigs.add(o("id", store.nextId(), "title", title, "content", content, "type", 1, "isPopup", popup,
                    "popupContent", content, "effectiveTime", now - Store.DAY, "expiredTime", now + 30 * Store.DAY));
        }
    }

    /** Publishes an app release (GET /app/versions/latest). */
    public void publishAppVersion(int os, String versionName, int versionCode, boolean force, String content) {
        synchronized (store) {
            long now = System.currentTimeMillis();
            store.appVersions.add(o("id", store.nextId(), "versionName", versionName, "versionCode", versionCode,
                    "url", url + "/public/app-" + versionName + ".apk", "appId", "YOUR_APP_ID", "isForce", force ? 1 : 0,
                    "updateTime", now, "updateContent", content, "createTime", now, "createUser", "admin", "updateUser", "admin",
                    "os", os, "appName", "Community"));
        }
    }

    /** Publishes an H5 bundle (GET /app/versions/h5/latest). */
    public void publishH5Version(String versionName, int versionCode, int minAppVersionCode, byte[] zip) {
        synchronized (store) {
            long now = System.currentTimeMillis();
            String key = "h5/" + versionName + ".zip";
            store.objects.put("public/" + key, zip);
            store.objectTypes.put("public/" + key, "application/zip");
            String md5 = Store.md5(zip);
            store.h5Versions.add(o("id", store.nextId(), "appId", "YOUR_APP_ID", "updateContent", versionName,
                    "url", url + "/public/" + key, "urlKey", key, "md5", md5, "versionName", versionName, "versionCode", versionCode,
                    "androidAppVersionCode", minAppVersionCode, "iosAppVersionCode", minAppVersionCode,
                    "createTime", now, "updateTime", now, "createUser", "admin", "createUserId", "1", "updateUser", "admin",
                    "updateUserId", "1", "optlock", 0));
        }
    }

    /** The id of the first home (smart-home apartment) this user belongs to, or null. */
    public String homeOf(String phone) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            for (Store.Home h : store.homes.values()) if (u != null && h.members.containsKey(u.id)) return h.id;
            return null;
        }
    }

    /** A scene of a home (no actions; zoneId may be null). Returns its id. */
    public String addScene(String homeId, String name, String zoneId) {
        synchronized (store) {
            Store.Home h = store.homes.get(homeId);
            JsonObject sc = o("id", store.nextId(), "name", name, "icon", 1, "zoneId", zoneId, "actions", new JsonArray());
            h.scenes.put(s(sc, "id"), sc);
            return s(sc, "id");
        }
    }

    /** An automation (reactor) of a home, with no condition or actions; status 1 on, 0 off. Returns its id. */
    public String addLinkage(String homeId, String name, int status) {
        synchronized (store) {
            String id = store.nextId();
            store.homes.get(homeId).reactors.put(id, o("id", id, "reactorId", id, "name", name, "type", 1, "status", status,
                    "alwaysEnable", true, "executeOnce", false, "actions", new JsonArray()));
            return id;
        }
    }

    /** A home's automation as stored, or null. */
    public JsonObject linkage(String homeId, String id) {
        synchronized (store) {
            JsonObject l = store.homes.get(homeId).reactors.get(id);
            return l == null ? null : l.deepCopy();
        }
    }

    /** A home's scene as stored, or null. */
    public JsonObject scene(String homeId, String id) {
        synchronized (store) {
            JsonObject sc = store.homes.get(homeId).scenes.get(id);
            return sc == null ? null : sc.deepCopy();
        }
    }

    /** The ids of a home's scenes. */
    public List<String> sceneIds(String homeId) {
        synchronized (store) {
            return new ArrayList<>(store.homes.get(homeId).scenes.keySet());
        }
    }

    /** The ids of a home's automations. */
    public List<String> linkageIds(String homeId) {
        synchronized (store) {
            return new ArrayList<>(store.homes.get(homeId).reactors.keySet());
        }
    }

    /** Someone else deletes a home's scene. */
    public void deleteScene(String homeId, String id) {
        synchronized (store) {
            store.homes.get(homeId).scenes.remove(id);
        }
    }

    /** Someone else deletes a home's automation. */
    public void deleteLinkage(String homeId, String id) {
        synchronized (store) {
            store.homes.get(homeId).reactors.remove(id);
        }
    }

    /** Gives a home's scene these actions (SaaS Action JSON). */
    public void setSceneActions(String homeId, String id, JsonArray actions) {
        synchronized (store) {
            store.homes.get(homeId).scenes.get(id).add("actions", actions.deepCopy());
        }
    }

    /** Gives a home's automation this condition and these actions (SaaS Condition and Action JSON). */
    public void setLinkageRule(String homeId, String id, JsonObject condition, JsonArray actions) {
        synchronized (store) {
            JsonObject l = store.homes.get(homeId).reactors.get(id);
            l.add("condition", condition.deepCopy());
            l.add("actions", actions.deepCopy());
        }
    }

    /** A smart-home-only home owned by the user. Returns its id. */
    public String addHome(String phone, String name) {
        synchronized (store) {
            Store.User u = store.userByAccount(phone);
            if (u == null) throw new IllegalArgumentException("no user " + phone);
            return SmartHomeRoutes.newHome(this, u, name).id;
        }
    }

    /** Binds a gateway (serial number) to a home. */
    public void bindGateway(String homeId, String sn) {
        synchronized (store) {
            SmartHomeRoutes.bindGateway(store, store.homes.get(homeId), sn);
        }
    }

    /** Adds a device to a home; productId from the catalogue (see {@link #addProduct}). Returns the device id. */
    public String addDevice(String homeId, String productId, String name, String address, String zoneId) {
        synchronized (store) {
            try {
                return s(SmartHomeRoutes.newDevice(this, store.homes.get(homeId),
                        o("productId", productId, "name", name, "address", address, "zoneId", zoneId)).json, "id");
            } catch (Api.ApiError e) {
                throw new IllegalArgumentException(e.code + ": " + e.getMessage());
            }
        }
    }

    /** Adds a room (zone) to a home. Returns its id. */
    public String addZone(String homeId, String name, String floor) {
        synchronized (store) {
            return s(SmartHomeRoutes.newZone(store, store.homes.get(homeId), name, floor), "id");
        }
    }

    /** Adds a product to the catalogue (RCS Product JSON, with at least productId). */
    public void addProduct(JsonObject product) {
        synchronized (store) {
            store.products.put(s(product, "productId"), product.deepCopy());
        }
    }

    /** An Ezviz camera known to the YS endpoints. */
    public void addYsCamera(String serial, String validateCode) {
        synchronized (store) {
            store.ysDevices.put(serial, o("deviceSerial", serial, "validateCode", validateCode, "encrypt", 1,
                    "sceneSwitch", 0, "mobileStatus", 0, "ptz_close_scene", 1, "mirror", new JsonArray()));
        }
    }

    /** An Ezviz camera in a home, as the app adds one (serial as address, protocol Ys), known to the YS endpoints. Returns its id. */
    public String addCamera(String homeId, String name, String serial, String validateCode, String zoneId) {
        addYsCamera(serial, validateCode);
        synchronized (store) {
            try {
                return s(SmartHomeRoutes.newDevice(this, store.homes.get(homeId), o("name", name, "address", serial, "type", 27,
                        "zoneId", zoneId, "validateCode", validateCode, "protocol", 1)).json, "id");
            } catch (Api.ApiError e) {
                throw new IllegalArgumentException(e.code + ": " + e.getMessage());
            }
        }
    }

    /** An Ezviz camera without motion detection: the platform's motion calls fail for it. */
    public void ysCameraWithoutMotionDetection(String serial) {
        synchronized (store) {
            store.ysDevices.get(serial).remove("mobileStatus");
        }
    }

    /** A home's device as the app reads it (with zoneName), or null. */
    public JsonObject device(String homeId, String id) {
        synchronized (store) {
            Store.Home h = store.homes.get(homeId);
            Store.Device d = h.devices.get(id);
            return d == null ? null : SmartHomeRoutes.deviceJson(h, d);
        }
    }

    /** What the YS endpoints hold for an Ezviz camera (encrypt, sceneSwitch, mobileStatus, mirror...), or null. */
    public JsonObject ysCamera(String serial) {
        synchronized (store) {
            JsonObject d = store.ysDevices.get(serial);
            return d == null ? null : d.deepCopy();
        }
    }

    /** A door station read a pass: returns the pass (AccessInfo) if it is valid now, else null; a visitor's pass marks them arrived. */
    public JsonObject verifyPass(String content) {
        synchronized (store) {
            return CommunityRoutes.verifyPass(this, content);
        }
    }

    /** A visitor came in through a door. */
    public void visitorArrives(String visitorId) {
        synchronized (store) {
            CommunityRoutes.arrive(this, store.visitors.get(visitorId), "door");
        }
    }

    /** Sets the weather a city reports. */
    public void setWeather(String city, String cond, String temperature, int aqi) {
        synchronized (store) {
            store.weather.put(city, o("location", city, "pm25", Integer.toString(aqi / 2), "temperature", temperature,
                    "condCode", Integer.toString(Math.abs(cond.hashCode()) % 100), "cond", cond, "wind", 3,
                    "quality", aqi < 50 ? "good" : aqi < 100 ? "moderate" : "poor", "aqi", aqi));
        }
    }
}
