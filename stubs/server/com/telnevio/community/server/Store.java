// Replacement server (stand-in for the app's backend, which cannot be had here): Store, in-memory, on loopback.
package com.telnevio.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static com.telnevio.community.server.Api.o;
import static com.telnevio.community.server.Api.s;

/**
 * The replacement server's in-memory state. Every handler runs while holding this object's lock,
 * so the collections are plain maps. Ids are numeric strings (the app parses scene ids as Long).
 */
final class Store {
    static final long DAY = 24L * 3600 * 1000;

    private final AtomicLong ids = new AtomicLong(10000);
    final SecureRandom random = new SecureRandom();

    String nextId() {
        return Long.toString(ids.incrementAndGet());
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Hex md5 of raw bytes (a file's). */
    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stored record: its JSON (what the app sees) and references the app does not see. */
    static final class Rec {
        final JsonObject json;
        final Map<String, String> ref = new HashMap<>();

        Rec(JsonObject json) {
            this.json = json;
        }

        String id() {
            return s(json, "id");
        }

        Rec ref(String k, String v) {
            ref.put(k, v);
            return this;
        }
    }

    // ---- accounts ------------------------------------------------------------------------------

    static final class User {
        final String id;
        /** UserInfo as the app reads it (without the password). */
        final JsonObject info;
        /** md5 hex of the password, as the app sends it; null while none is set. */
        String password;
        String defaultAssetId;
        String defaultHomeId;
        /** Chosen home-screen functions: {communityFunctionId, sort}; null until the user sets them. */
        JsonArray attentions;
        JsonObject sip;
        String ysToken;
        long ysExpire;
        String rcsToken;
        long rcsExpire;
        final Map<String, Boolean> faceAccess = new HashMap<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> pushBindings = new ArrayList<>();

        User(String id, JsonObject info) {
            this.id = id;
            this.info = info;
        }

        String phone() {
            return s(info, "mobilePhone");
        }

        JsonObject infoJson() {
            JsonObject o = info.deepCopy();
            // NCService.loginSms reads a non-empty password as "a password is set".
            if (password != null) o.addProperty("password", password);
            return o;
        }
    }

    static final class Session {
        final String token;
        final String userId;
        final long createTime;
        final long expireTime;

        Session(String token, String userId, long createTime, long expireTime) {
            this.token = token;
            this.userId = userId;
            this.createTime = createTime;
            this.expireTime = expireTime;
        }

        JsonObject json() {
            return o("token", token, "expireTime", expireTime, "createTime", createTime);
        }
    }

    static final class Sms {
        final String code;
        final int type;
        final long time;

        Sms(String code, int type, long time) {
            this.code = code;
            this.type = type;
            this.time = time;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Tokens from /users/smsCode/verify: token -> {account, type}. */
    final Map<String, Rec> verifyTokens = new HashMap<>();
    /** Last code sent to a phone number or mail address. */
    final Map<String, Sms> sms = new HashMap<>();

    User userByAccount(String account) {
        if (account == null) return null;
        for (User u : users.values()) {
            if (account.equals(s(u.info, "mobilePhone")) || account.equals(s(u.info, "loginName"))
                    || account.equals(s(u.info, "mail"))) return u;
        }
        return null;
    }

    User newUser(String phone, String mail, String area, String passwordMd5) {
        String id = nextId();
        long now = System.currentTimeMillis();
        JsonObject info = o("id", id, "loginName", phone != null ? phone : mail, "mobileArea", area,
                "mobilePhone", phone, "mail", mail, "nickName", phone != null ? phone : mail,
                "source", 2, "isAuthentication", 0, "createTime", now, "upateTime", now, "optlock", 0);
        User u = new User(id, info);
        u.password = passwordMd5;
        users.put(id, u);
        return u;
    }

    Session newSession(User u) {
        long now = System.currentTimeMillis();
        Session s = new Session(randomHex(24), u.id, now, now + 30 * DAY);
        sessions.put(s.token, s);
        return s;
    }

    // ---- community -----------------------------------------------------------------------------

    final Map<String, JsonObject> communities = new LinkedHashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> buildings = new LinkedHashMap<>();
    /** Community apartments {id,code,buildingId,groupId,communityId,name}. */
    final Map<String, JsonObject> apartments = new LinkedHashMap<>();
    /** User assets; ref userId, apartmentId. */
    final Map<String, Rec> assets = new LinkedHashMap<>();
    /** Certification requests (IdentifyRecord); ref userId, apartmentId, userType, assetsType. */
    final Map<String, Rec> certifications = new LinkedHashMap<>();
    /** The property office's resident register: apartmentId|phone -> CHUserType. */
    final Map<String, Integer> residentRegister = new HashMap<>();
    /** Door-station QR data -> community apartment id (or parking-space id). */
    final Map<String, String> deviceQrCodes = new HashMap<>();
    /** Community parking spaces {id,code,communityId,name}. */
    final Map<String, JsonObject> parkingSpaces = new LinkedHashMap<>();
    /** Household members (CHFamily); ref ownerId, apartmentId. */
    final Map<String, Rec> members = new LinkedHashMap<>();
    /** Visitor invitations; ref userId, assetId. */
    final Map<String, Rec> visitors = new LinkedHashMap<>();
    /** Door passes (AccessInfo) by userId|assetId|kind. */
    final Map<String, JsonObject> passes = new HashMap<>();
    /** Per community: access devices, cameras, public devices, temperature alarms; ref communityId. */
    final Map<String, Rec> accessDevices = new LinkedHashMap<>();
    final Map<String, Rec> ipcs = new LinkedHashMap<>();
    final Map<String, Rec> pubDevices = new LinkedHashMap<>();
    final Map<String, Rec> temperatureAlarms = new LinkedHashMap<>();
    /** Open video streams by streamCode; ref deviceId, userId. */
    final Map<String, Rec> streams = new LinkedHashMap<>();
    final List<JsonObject> unlockLog = new ArrayList<>();
    /** Community functions (Function json with id), by community. */
    final Map<String, List<JsonObject>> communityFunctions = new HashMap<>();
    final Map<String, Rec> ads = new LinkedHashMap<>();
    final Map<String, Rec> bulletins = new LinkedHashMap<>();
    final Map<String, Rec> communityConfigs = new LinkedHashMap<>();
    final Map<String, Rec> activities = new LinkedHashMap<>();

    List<Rec> assetsOf(User u) {
        List<Rec> out = new ArrayList<>();
        for (Rec a : assets.values()) if (u.id.equals(a.ref.get("userId"))) out.add(a);
        return out;
    }

    Rec grantAsset(User u, String apartmentId, int userType) {
        for (Rec a : assetsOf(u)) if (apartmentId.equals(a.ref.get("apartmentId"))) {
            a.json.addProperty("type", userType);
            return a;
        }
        JsonObject space = parkingSpaces.get(apartmentId);
        if (space != null) { // a parking space: an asset of type 1, no smart home
            JsonObject c = communities.get(s(space, "communityId"));
            String id = nextId();
            Rec a = new Rec(o("id", id, "type", userType, "assetsType", 1, "name", s(space, "name"),
                    "fullName", CommunityRoutes.fullName(this, apartmentId), "isDefault", false, "communityId", s(c, "id"),
                    "communityName", s(c, "name"), "customerId", s(c, "customerId"))).ref("userId", u.id).ref("apartmentId", apartmentId);
            assets.put(id, a);
            return a;
        }
        JsonObject apt = apartments.get(apartmentId);
        JsonObject b = buildings.get(s(apt, "buildingId"));
        JsonObject c = communities.get(s(apt, "communityId"));
        String id = nextId();
        String fullName = CommunityRoutes.fullName(this, apartmentId);
        JsonObject json = o("id", id, "type", userType, "assetsType", 0, "name", s(apt, "name"), "fullName", fullName,
                "isDefault", false, "buildingName", s(b, "name"), "effectiveTenancy", "",
                "communityId", s(c, "id"), "communityName", s(c, "name"), "customerId", s(c, "customerId"),
                "customerName", s(c, "customerName"), "customerLogoUrl", s(c, "customerLogoUrl"),
                "provinceName", s(c, "provinceName"), "cityName", s(c, "cityName"), "locationId", s(c, "locationId"),
                "districtName", s(c, "districtName"));
        Rec a = new Rec(json).ref("userId", u.id).ref("apartmentId", apartmentId);
        assets.put(id, a);
        if (u.defaultAssetId == null) u.defaultAssetId = id;
        // The apartment is also the user's smart home.
        Home h = homes.get(apartmentId);
        if (h == null) {
            h = new Home(apartmentId, o("id", apartmentId, "apartmentName", fullName, "zoneNum", 0, "netStatus", 0,
                    "provinceName", s(c, "provinceName"), "province", s(c, "provinceName"), "city", s(c, "cityName"),
                    "area", s(c, "districtName"), "locationId", s(c, "locationId"), "countryCode", "CN", "countryName", "China"));
            homes.put(apartmentId, h);
        }
        if (!h.members.containsKey(u.id)) h.members.put(u.id, h.members.isEmpty() ? 0 : 1);
        if (u.defaultHomeId == null) u.defaultHomeId = h.id;
        return a;
    }

    void revokeAsset(Rec a) {
        assets.remove(a.id());
        User u = users.get(a.ref.get("userId"));
        if (u == null) return;
        if (a.id().equals(u.defaultAssetId)) {
            List<Rec> rest = assetsOf(u);
            u.defaultAssetId = rest.isEmpty() ? null : rest.get(0).id();
        }
        Home h = homes.get(a.ref.get("apartmentId"));
        if (h != null) leaveHome(h, u);
    }

    // ---- smart home ----------------------------------------------------------------------------

    static final class Device {
        final JsonObject json;
        final Map<String, String> props = new LinkedHashMap<>();
        boolean attention;
        int attentionOrder;
        int order;

        Device(JsonObject json) {
            this.json = json;
        }
    }

    /** A home: a community apartment (same id) or a smart-home-only apartment. */
    static final class Home {
        final String id;
        final JsonObject apt;
        /** userId -> GHFamilyType (0 admin, 1 user). */
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Map<String, JsonArray> zonePermissions = new HashMap<>();
        final Map<String, JsonObject> zones = new LinkedHashMap<>();
        final Map<String, Device> devices = new LinkedHashMap<>();
        final Map<String, JsonObject> scenes = new LinkedHashMap<>();
        final Map<String, Integer> sceneOrder = new HashMap<>();
        final Map<String, Integer> sceneAttention = new HashMap<>();
        final Map<String, JsonObject> reactors = new LinkedHashMap<>();
        final List<JsonObject> sceneRuns = new ArrayList<>();
        String gatewaySn;
        long gatewayBindTime;
        String zigbeeNetwork = "close";
        JsonObject wifi;

        Home(String id, JsonObject apt) {
            this.id = id;
            this.apt = apt;
        }
    }

    final Map<String, Home> homes = new LinkedHashMap<>();
    /** Catalogue: products by productId, loaded device types, product categories. */
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> loadedDeviceTypes = new LinkedHashMap<>();
    final Map<String, JsonObject> productCategories = new LinkedHashMap<>();
    /** Ezviz cameras by serial: {validateCode, encrypt, sceneSwitch, mobileStatus, mirror...}. */
    final Map<String, JsonObject> ysDevices = new LinkedHashMap<>();

    void leaveHome(Home h, User u) {
        Integer type = h.members.remove(u.id);
        h.zonePermissions.remove(u.id);
        if (type != null && type == 0 && !h.members.isEmpty()) {
            h.members.put(h.members.keySet().iterator().next(), 0); // the next resident manages the home
        }
        if (h.id.equals(u.defaultHomeId)) {
            u.defaultHomeId = null;
            for (Home other : homes.values()) if (other.members.containsKey(u.id)) { u.defaultHomeId = other.id; break; }
        }
    }

    // ---- platform ------------------------------------------------------------------------------

    /** Uploaded objects (OSS PutObject) by "bucket/key". */
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> objectTypes = new HashMap<>();
    final List<JsonObject> appVersions = new ArrayList<>();
    final List<JsonObject> h5Versions = new ArrayList<>();
    final List<JsonObject> notificationConfigs = new ArrayList<>();
    final List<JsonObject> themeResources = new ArrayList<>();
    final Map<String, JsonObject> weather = new HashMap<>();
    final List<JsonObject> anonymousPushBindings = new ArrayList<>();
    final List<String> requestLog = new ArrayList<>();
}
