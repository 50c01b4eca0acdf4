// Replacement server (stand-in for the app's backend, which cannot be had here): AppRoutes, in-memory, on loopback.
package com.telnevio.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.telnevio.community.server.Api.Auth.OPTIONAL;
import static com.telnevio.community.server.Api.Auth.PUBLIC;
import static com.telnevio.community.server.Api.Auth.USER;
import static com.telnevio.community.server.Api.Envelope.RCS;
import static com.telnevio.community.server.Api.Envelope.YS;
import static com.telnevio.community.server.Api.o;
import static com.telnevio.community.server.Api.s;

/**
 * App-level calls: domain, app config, areas, weather, versions, OSS credentials and URLs, push
 * binding, the Ezviz token and the Ezviz (YS) device calls, and the RCS product catalogue.
 */
final class AppRoutes {
    private AppRoutes() {}

    /** Area table: {name, deep, parent}; deep 1 province, 2 city, 3 district. */
    private static final String[][] AREAS = {
            {"Guangdong", "1", ""}, {"Shenzhen", "2", "Guangdong"}, {"Guangzhou", "2", "Guangdong"},
            {"Nanshan", "3", "Shenzhen"}, {"Futian", "3", "Shenzhen"}, {"Tianhe", "3", "Guangzhou"},
            {"Beijing", "1", ""}, {"Beijing City", "2", "Beijing"}, {"Chaoyang", "3", "Beijing City"}, {"Haidian", "3", "Beijing City"},
            {"Shanghai", "1", ""}, {"Shanghai City", "2", "Shanghai"}, {"Pudong", "3", "Shanghai City"}};

    static void register(ReplacementServer s) {
        Store st = s.store();

        s.route("GET", "/domain", PUBLIC, r -> o("countryCode", r.str("countryCode") == null ? "CN" : r.str("countryCode"),
                "saasAddress", s.url(), "passAddress", s.url(), "rcsAddress", s.url(), "appWebAddress", s.url() + "/web"));

        s.route("GET", "/app/config", PUBLIC, r -> {
            JsonArray catalogues = new JsonArray();
            catalogues.add(o("code", "USER_AVATAR", "bucketName", "public", "catalogue", "avatar/"));
            catalogues.add(o("code", "USER_FACE", "bucketName", "private", "catalogue", "face/"));
            return o("share", o("qq", o("appId", "qq-app", "appKey", "qq-key"), "weixin", o("appId", "wx-app", "appKey", "wx-key")),
                    "push", o("appKey", "push-app", "appSecret", "push-secret", "accessKey", "push-ak", "accessKeySecret", "push-sk",
                            "androidNotificationChannel", "community", "androidPopupActivity", "com.telnevio.community.ui.login.LauncherActivity",
                            "pushTag", "community"),
                    "storage", o("endPoint", s.url(), "bucketName", "public", "accessKey", "oss-ak", "accessSecret", "oss-sk",
                            "publicBucketName", "public", "privateBucketName", "private", "effectiveTime", 3600,
                            "ossCatalogueConfigList", catalogues),
                    "basic", o("deviceStatusFetchInterval", 30, "deviceIdentifierFetchInterval", 60),
                    "smartDeviceConfiguration", o("yingshi", o("appKey", "ys-app-key")));
        });

        s.route("GET", "/areas", PUBLIC, r -> {
            Integer deep = r.integer("deep");
            String parent = r.str("parentId");
            List<JsonObject> out = new ArrayList<>();
            for (String[] a : AREAS) {
                int d = Integer.parseInt(a[1]);
                if (deep != null && deep != d) continue;
                if (parent != null && !parent.isEmpty() && !parent.equals(a[2])) continue;
                boolean last = true;
                for (String[] b : AREAS) if (b[2].equals(a[0])) last = false;
                out.add(o("id", a[0], "code", a[0], "deep", d, "name", a[0], "parentId", a[2], "isLastDeep", last));
            }
            return r.paged(out);
        });

        s.route("GET", "/weather", OPTIONAL, r -> {
            String city = r.str("locationId") != null ? r.str("locationId") : r.str("city");
            if (city == null) throw Api.badParam("city");
            JsonObject w = st.weather.get(city);
            if (w == null) w = st.weather.get(r.str("city"));
            if (w == null) throw Api.notFound("weather of " + city);
            return w;
        });

        s.route("GET", "/app/versions/latest", OPTIONAL, r -> {
            Integer os = r.integer("os");
            JsonObject best = null;
            for (JsonObject v : st.appVersions) {
                if (os != null && Api.i(v, "os", 0) != os) continue;
                if (best == null || Api.i(v, "versionCode", 0) > Api.i(best, "versionCode", 0)) best = v;
            }
            return best;
        });

        s.route("GET", "/app/versions/h5/latest", OPTIONAL, r -> {
            Integer app = r.integer("appVersionCode");
            JsonObject best = null;
            for (JsonObject v : st.h5Versions) {
                if (app != null && Api.i(v, "androidAppVersionCode", 0) > app) continue;
                if (best == null || Api.i(v, "versionCode", 0) > Api.i(best, "versionCode", 0)) best = v;
            }
            return best;
        });

        s.route("GET", "/oss/authentication", USER, r -> o("accessKeyId", "STS." + st.randomHex(8), "accessKeySecret", st.randomHex(16),
                "securityToken", st.randomHex(32), "aliOssEndpoint", s.url(), "ossEndpoint", s.url(),
                "expireTime", System.currentTimeMillis() + 3600 * 1000));

        s.route("GET", "/oss/file/url", OPTIONAL, r -> {
            String key = r.need("key");
            String bucket = "private".equals(r.str("code")) || "face".equals(r.str("code")) ? "private" : "public";
            if (key.startsWith("http://") || key.startsWith("https://")) return o("key", key, "url", key);
            if (st.objects.containsKey("private/" + key) && !st.objects.containsKey("public/" + key)) bucket = "private";
            return o("key", key, "url", s.url() + "/" + bucket + "/" + key);
        });

        s.route("POST", "/push/bind", OPTIONAL, r -> {
            JsonObject b = o("aliDeviceId", r.str("aliDeviceId"), "brand", r.str("brand"), "os", r.integer("os"),
                    "sysVersion", r.str("sysVersion"), "androidSys", r.integer("androidSys"), "time", System.currentTimeMillis());
            if (!b.has("aliDeviceId") || s(b, "aliDeviceId").isEmpty()) throw new Api.ApiError("SYS_0071", "aliDeviceId is required");
            List<JsonObject> list = r.user != null ? r.user.pushBindings : st.anonymousPushBindings;
            for (Store.User u : st.users.values()) u.pushBindings.removeIf(x -> s(b, "aliDeviceId").equals(s(x, "aliDeviceId"))); // off any other
            st.anonymousPushBindings.removeIf(x -> s(b, "aliDeviceId").equals(s(x, "aliDeviceId")));
            list.add(b);
            return null;
        });

        // ---- Ezviz (YS) ----

        s.route("GET", "/smarthome/custom/token", USER, r -> {
            Store.User u = r.user;
            long now = System.currentTimeMillis();
            if (u.ysToken == null || u.ysExpire < now) {
                u.ysToken = "at." + st.randomHex(16);
                u.ysExpire = now + 7 * Store.DAY;
            }
            return o("accessToken", u.ysToken, "expireTime", u.ysExpire);
        });

        ys(s, "encrypt/off", (d, f) -> {
            if (!s(d, "validateCode").equals(f.get("validateCode"))) throw new Api.ApiError("20010", "device verification code error");
            d.addProperty("encrypt", 0);
            return null;
        });
        ys(s, "encrypt/on", (d, f) -> {
            d.addProperty("encrypt", 1);
            return null;
        });
        ys(s, "scene/switch/status", (d, f) -> o("deviceSerial", s(d, "deviceSerial"), "channelNo", 1, "enable", d.get("sceneSwitch")));
        ys(s, "scene/switch/set", (d, f) -> {
            d.addProperty("sceneSwitch", Integer.parseInt(f.getOrDefault("enable", "0")));
            return null;
        });
        ys(s, "mobile/status/get", (d, f) -> {
            if (!d.has("mobileStatus")) throw new Api.ApiError("60020", "the device does not support this command");
            return o("deviceSerial", s(d, "deviceSerial"), "channelNo", 1, "enable", d.get("mobileStatus"));
        });
        ys(s, "mobile/status/set", (d, f) -> {
            if (!d.has("mobileStatus")) throw new Api.ApiError("60020", "the device does not support this command");
            d.addProperty("mobileStatus", Integer.parseInt(f.getOrDefault("enable", "0")));
            return null;
        });
        // The capacity answer here carries only ptz_close_scene, while the Ezviz Open Platform's
        // capacity call returns the device's whole set of capability fields.
        ys(s, "capacity", (d, f) -> o("ptz_close_scene", d.get("ptz_close_scene")));
        ys(s, "ptz/mirror", (d, f) -> {
            String c = f.get("command");
            if (c == null || !(c.equals("0") || c.equals("1") || c.equals("2"))) throw new Api.ApiError("10001", "invalid command");
            // Each accepted command is only appended to the device's "mirror" array, where the
            // Ezviz call turns the camera picture itself.
            d.getAsJsonArray("mirror").add(Integer.parseInt(c));
            return null;
        });

        // ---- RCS catalogue (/api/v1, envelope {data} / {errorCode}) ----

        seedCatalogue(st);

        s.route("GET", "/api/v1/loadedDeviceTypes", PUBLIC, RCS, r -> {
            String name = r.str("name");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.loadedDeviceTypes.values()) if (name == null || s(t, "name").contains(name)) out.add(t);
            return r.paged(out);
        });
        s.route("GET", "/api/v1/loadedDeviceTypes/{id}", PUBLIC, RCS, r -> {
            JsonObject t = st.loadedDeviceTypes.get(r.path("id"));
            if (t == null) throw new Api.ApiError("NOT_FOUND", "no loaded device type " + r.path("id"));
            return t;
        });
        s.route("GET", "/api/v1/products", PUBLIC, RCS, r -> {
            String id = r.str("productId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.products.values()) if (id == null || id.equals(s(p, "productId"))) out.add(p);
            return r.paged(out);
        });
        s.route("GET", "/api/v1/products/{ids}:batchGet", PUBLIC, RCS, r -> {
            JsonArray a = new JsonArray();
            for (String id : r.path("ids").split(",")) {
                JsonObject p = st.products.get(id.trim());
                if (p != null) a.add(p);
            }
            return a;
        });
        s.route("GET", "/api/v1/productCategories", PUBLIC, RCS, r -> r.paged(st.productCategories.values()));
        s.route("GET", "/api/v1/sceneTypes", PUBLIC, RCS, r -> {
            String[] names = {"Other", "Leave home", "At home", "Sleep", "Get up", "Meeting", "Dining", "Media", "Reading", "Play"};
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < names.length; i++) out.add(o("id", i + 1, "name", names[i], "status", 1));
            return r.paged(out);
        });
    }

    interface YsAction {
        JsonElement run(JsonObject device, Map<String, String> form) throws Api.ApiError;
    }

    /** An Ezviz call: form body {accessToken, deviceSerial, ...}; the token must be one this server issued. */
    private static void ys(ReplacementServer s, String path, YsAction action) {
        Store st = s.store();
        s.route("POST", "/api/lapp/device/" + path, PUBLIC, YS, r -> {
            Map<String, String> f = r.form();
            String token = f.get("accessToken");
            boolean known = false;
            for (Store.User u : st.users.values()) {
                if (token != null && token.equals(u.ysToken) && u.ysExpire > System.currentTimeMillis()) known = true;
            }
            if (!known) throw new Api.ApiError("10002", "accessToken expired or invalid");
            // The device is found by serial alone, so any live token from this server reaches
            // every device in ysDevices, while the Ezviz Open Platform refuses a device that the
            // token's account does not own.
            JsonObject d = st.ysDevices.get(f.get("deviceSerial"));
            if (d == null) throw new Api.ApiError("20002", "device does not exist");
            return action.run(d, f);
        });
    }

    private static JsonObject desc(String key, String text) {
        return o("key", key, "defaultMessage", text);
    }

    private static JsonObject prop(String id, String text, int type, int access, String def, String min, String max, String... options) {
        JsonObject t = o("type", type, "editMode", access == 1 ? 0 : 1, "defaultValue", def);
        if (min != null) t.add("range", o("min", min, "max", max));
        if (options.length > 0) {
            JsonArray a = new JsonArray();
            for (int i = 0; i + 1 < options.length; i += 2) a.add(o("value", options[i], "description", desc(id + "." + options[i], options[i + 1])));
            t.add("options", a);
        }
        return o("identifier", id, "description", desc(id, text), "type", t, "accessMode", access);
    }

    /** The platform's product catalogue (what the cloud knows about device models). */
    static void seedCatalogue(Store st) {
        JsonObject power = prop("PowerSwitch", "Power", 1, 3, "0", null, null, "0", "Off", "1", "On");
        JsonObject bright = prop("Brightness", "Brightness", 2, 3, "100", "0", "100");
        JsonObject tset = prop("TemperatureSet", "Target temperature", 2, 3, "26", "16", "30");
        JsonObject temp = prop("Temperature", "Temperature", 2, 1, "25", "-20", "60");
        JsonObject hum = prop("Humidity", "Humidity", 2, 1, "50", "0", "100");
        JsonObject pm = prop("PM25", "PM2.5", 2, 1, "10", "0", "999");
        JsonObject battery = prop("BatteryLevel", "Battery", 2, 1, "100", "0", "100");
        JsonObject trigger = prop("WiredSceneTrigger", "Scene key", 2, 1, "0", "0", "8");
        product(st, "1001", "Smart light", 2, 0, "Lighting", power, bright);
        product(st, "1002", "Smart socket", 2, 24, "Electrical", power);
        product(st, "1003", "Air conditioner", 3, 30, "Climate", power, tset, temp);
        product(st, "1004", "Temperature & humidity sensor", 2, 4, "Sensors", temp, hum, battery);
        product(st, "1005", "Air quality sensor", 2, 7, "Sensors", pm, temp, hum);
        product(st, "1006", "Scene panel", 2, 21, "Panels", trigger, power);
        product(st, "1000", "Zigbee gateway", 1, -1, "Gateways");
        // IR: the basic transponder (18), its TV/AC remotes (20 TV_IR2, 19 Air_IR2), and the remotes of the
        // other transponders: 142 Air_IR3, 136 a remote set up by learning, 116 one set up by matching.
        product(st, "18", "IR transponder", 2, 3, "Remote controls", power);
        product(st, "20", "TV remote", 3, 6, "Remote controls", power);
        product(st, "19", "AC remote", 3, 52, "Remote controls", power, tset);
        product(st, "142", "Air conditioner remote", 3, 64, "Remote controls", power, tset);
        product(st, "136", "Learned IR remote", 3, 67, "Remote controls", power);
        product(st, "116", "IR remote", 3, 67, "Remote controls", power);
    }

    private static void product(Store st, String id, String name, int type, int deviceType, String category, JsonObject... props) {
        String catId = null;
        for (JsonObject c : st.productCategories.values()) if (s(c, "name").equals(category)) catId = s(c, "id");
        if (catId == null) {
            catId = Integer.toString(st.productCategories.size() + 1);
            st.productCategories.put(catId, o("id", catId, "name", category, "creator", "platform"));
        }
        JsonArray pa = new JsonArray();
        for (JsonObject p : props) pa.add(p);
        String ldt = "L" + id;
        st.loadedDeviceTypes.put(ldt, o("loadedDeviceTypeId", ldt, "name", name, "detailPage", "device/" + id,
                "solidImages", new JsonArray(), "lineImages", new JsonArray(), "properties", pa.deepCopy(), "regionIdentifiers", new JsonArray()));
        JsonArray ldts = new JsonArray();
        ldts.add(ldt);
        st.products.put(id, o("name", name, "productId", id, "diver", "zigbee", "protocol", 1, "type", type, "children", new JsonArray(),
                "childrenCount", 0, "userVisible", true, "imageTypeIds", new JsonArray(), "deviceIds", new JsonArray(), "metadata", new JsonArray(),
                "configurationItems", new JsonArray(), "properties", pa, "services", new JsonArray(), "regionIdentifiers", new JsonArray(),
                "loadedDeviceTypeIds", ldts, "iconDownloadUrl", "", "categoryId", catId,
                "deviceType", deviceType < 0 ? null : deviceType)); // deviceType: the GHDeviceType code devices of this model get
    }
}
