// Replacement server (stand-in for the app's backend, which cannot be had here): SmartHomeRoutes, in-memory, on loopback.
package com.telnevio.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.telnevio.community.server.Api.Auth.OPTIONAL;
import static com.telnevio.community.server.Api.Auth.USER;
import static com.telnevio.community.server.Api.o;
import static com.telnevio.community.server.Api.s;

/**
 * Smart home: homes and residents (S30-S40), scenes (S41-S49), linkages (S50-S57), the local
 * gateway calls (G1-G4), and the device calls whose client code is missing (X1-X20), under the
 * paths proposed here:
 * <pre>
 *   X1  GET    /smarthome/rcs/token?isUpdate                     {accessToken, expired}
 *   X2  GET    /smarthome/gateway/id                             {sn}
 *   X3  PUT    /smarthome/devices/{id}                           GHChangeDeviceInfoP        (unit)
 *   X4  POST   /smarthome/devices/control                        {address,identifier,value} (unit)
 *   X5  POST   /smarthome/devices/debug/control                  same                       (unit)
 *   X6  DELETE /smarthome/devices/{id}                                                      (unit)
 *   X7  GET    /smarthome/devices?zoneId&sn&isAttention&isOrder&zoneIdAbsent&page&size   list of GHDevice
 *   X8  PUT    /smarthome/zones/{id}                             {name,floor} -> GHDeviceZone
 *   X9  GET    /smarthome/zones?isOrder&getDeviceNum             list of GHDeviceZone {id,name,floor,deviceNum}
 *       POST   /smarthome/zones  {name,floor} -> zone;  DELETE /smarthome/zones/{id}
 *   X10 GET    /smarthome/devices/{id}                           GHDevice
 *   X11 POST   /smarthome/devices                                GHDevice fields -> {device}  (protocol 1 Ys: a camera, checked by serial + validateCode)
 *   X12 POST   /smarthome/devices:order {zoneId,deviceIdList}, /smarthome/zones:order {zoneIdList},
 *       POST   /smarthome/devices/attention {attentionList:[{id,order}]}   -> {result}
 *   X13 GET    /smarthome/devices/properties?productKey          {properties:[...]}
 *       GET    /smarthome/devices/status?address=[..]            {deviceStatus:[{address,status}]}  (0 unactivated,1 offline,2 online)
 *   X14 GET    /smarthome/gateways/status?sn=[..]                {gatewayStatus:[{sn,status,activeTime,lastOnlineTime}]}
 *       GET    /smarthome/gateways/bindStatus?ip&sn              {bindStatus: "0" free | "1" this home | "2" other home}
 *       PUT    /smarthome/gateways/wifi {ssid,password,ip,sn};  POST /smarthome/gateways {sn};  DELETE /smarthome/gateways/{sn}
 *   X15 GET    /smarthome/physicalDevices?address=[..]&parent&details   {physicalDevices:[...]}
 *   X16 POST   /smarthome/physicalDevices/check {productId,address,protocol}   {success: true when already bound}
 *       GET    /smarthome/physicalDevices/unknown?productId&parentOnly         {unknowDevices:[]}
 *   X17 GET    /smarthome/products?productIds=[..]               {products:[...]}
 *   X18 GET    /smarthome/ir/brands?deviceTypeId  [{brandId,name,enName}];  GET /smarthome/ir/productTypes  page of GHRcsProduct
 *       GET    /smarthome/ir/devices                             [{id,address,name,productId}]  (IR transponders: the bound gateway)
 *   X19 GET    /smarthome/ir/testCodes?deviceTypeId&brandId      [GHRemoteTestCode]
 *   X20 GET    /smarthome/ir/templates/{templateId}              GHIrTemplatesDetail
 * </pre>
 */
final class SmartHomeRoutes {
    private SmartHomeRoutes() {}

    static void register(ReplacementServer s) {
        Store st = s.store();

        // ---- homes ----

        s.route("GET", "/smarthome/userApartments", USER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Store.Home h : st.homes.values()) if (h.members.containsKey(r.user.id)) out.add(homeJson(r.user, h));
            return r.paged(out);
        });
        s.route("GET", "/smarthome/userApartments/{id}", USER, r -> homeJson(r.user, myHome(st, r)));
        s.route("PUT", "/smarthome/userApartments/{id}", USER, r -> {
            Store.Home h = myHome(st, r);
            r.user.defaultHomeId = h.id; // no body: makes this the current home
            Api.merge(h.apt, r.params, "province", "city", "area", "locationId");
            if (r.has("name")) h.apt.addProperty("apartmentName", r.str("name"));
            return homeJson(r.user, h);
        });
        s.route("PUT", "/smarthome/userApartments", USER, r -> {
            r.user.defaultHomeId = null; // no body: back to no chosen home (the first one counts)
            return null;
        });
        s.route("DELETE", "/smarthome/userApartments/{id}", USER, r -> {
            Store.Home h = myHome(st, r);
            st.leaveHome(h, r.user);
            if (h.members.isEmpty() && !st.apartments.containsKey(h.id)) st.homes.remove(h.id);
            return null;
        });

        // ---- residents ----

        s.route("POST", "/smarthome/families", USER, r -> {
            Store.Home h = r.has("userApartmentId") ? homeById(st, r, r.str("userApartmentId")) : s.currentHome(r);
            admin(h, r.user);
            Store.User u = st.userByAccount(r.need("mobilePhone"));
            if (u == null) throw new Api.ApiError("WISP_ACCOUNT_1005", "account does not exist");
            if (h.members.containsKey(u.id)) throw new Api.ApiError("SYS_0025", "already a resident");
            h.members.put(u.id, 1);
            if (r.has("name")) u.info.addProperty("name", r.str("name"));
            JsonArray perms = r.arr("zonePermissionCreateReqList");
            h.zonePermissions.put(u.id, perms == null ? allZones(h) : perms);
            if (u.defaultHomeId == null) u.defaultHomeId = h.id;
            return null;
        });
        s.route("GET", "/smarthome/families", USER, r -> {
            Store.Home h = s.currentHome(r);
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, Integer> m : h.members.entrySet()) out.add(familyJson(st, h, st.users.get(m.getKey())));
            return r.paged(out);
        });
        s.route("GET", "/smarthome/families/{userId}", USER, r -> {
            Store.Home h = s.currentHome(r);
            return familyJson(st, h, resident(st, h, r.path("userId")));
        });
        s.route("DELETE", "/smarthome/families/{userId}", USER, r -> {
            Store.Home h = s.currentHome(r);
            Store.User u = resident(st, h, r.path("userId"));
            if (u != r.user) admin(h, r.user);
            st.leaveHome(h, u);
            return null;
        });
        s.route("PUT", "/smarthome/families/{userId}", USER, r -> {
            Store.Home h = s.currentHome(r);
            admin(h, r.user);
            Store.User u = resident(st, h, r.path("userId"));
            JsonArray perms = r.arr("zonePermissionCreateReqList");
            if (perms != null) h.zonePermissions.put(u.id, perms);
            return null;
        });
        s.route("PUT", "/smarthome/families/manager/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            admin(h, r.user);
            Store.User u = resident(st, h, r.path("id"));
            h.members.put(r.user.id, 1);
            h.members.put(u.id, 0);
            return null;
        });

        // ---- zones ----

        s.route("GET", "/smarthome/zones", USER, r -> {
            Store.Home h = s.currentHome(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject z : h.zones.values()) {
                JsonObject c = z.deepCopy();
                int n = 0;
                for (Store.Device d : h.devices.values()) if (s(z, "id").equals(s(d.json, "zoneId"))) n++;
                c.addProperty("deviceNum", n);
                out.add(c);
            }
            if (Boolean.TRUE.equals(r.flag("isOrder"))) out.sort(Comparator.comparingInt(z -> Api.i(z, "order", 0)));
            return r.paged(out);
        });
        s.route("POST", "/smarthome/zones", USER, r -> {
            Store.Home h = s.currentHome(r);
            admin(h, r.user);
            String name = r.need("name");
            for (JsonObject z : h.zones.values()) if (name.equals(s(z, "name"))) throw new Api.ApiError("SYS_0025", "room name exists");
            return newZone(st, h, name, r.str("floor"));
        });
        s.route("PUT", "/smarthome/zones/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            JsonObject z = zone(h, r.path("id"));
            Api.merge(z, r.params, "name", "floor");
            for (Store.Device d : h.devices.values()) if (s(z, "id").equals(s(d.json, "zoneId"))) d.json.addProperty("zoneName", s(z, "name"));
            return z;
        });
        s.route("DELETE", "/smarthome/zones/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            admin(h, r.user);
            JsonObject z = zone(h, r.path("id"));
            h.zones.remove(s(z, "id"));
            for (Store.Device d : h.devices.values()) if (s(z, "id").equals(s(d.json, "zoneId"))) { d.json.remove("zoneId"); d.json.remove("zoneName"); }
            for (JsonObject sc : h.scenes.values()) if (s(z, "id").equals(s(sc, "zoneId"))) sc.remove("zoneId");
            h.apt.addProperty("zoneNum", h.zones.size());
            return null;
        });
        s.route("POST", "/smarthome/zones:order", USER, r -> {
            Store.Home h = s.currentHome(r);
            int i = 0;
            for (String id : r.strings("zoneIdList")) zone(h, id).addProperty("order", i++);
            return o("result", true);
        });

        // ---- devices ----

        s.route("GET", "/smarthome/devices", USER, r -> {
            Store.Home h = s.currentHome(r);
            String zoneId = r.str("zoneId");
            Boolean attention = r.flag("isAttention");
            Boolean zoneAbsent = r.flag("zoneIdAbsent");
            List<Store.Device> found = new ArrayList<>();
            for (Store.Device d : h.devices.values()) {
                if (zoneId != null && !zoneId.equals(s(d.json, "zoneId"))) continue;
                if (Boolean.TRUE.equals(attention) && !d.attention) continue;
                if (Boolean.TRUE.equals(zoneAbsent) && d.json.has("zoneId")) continue;
                if (!visible(h, r.user, s(d.json, "zoneId"))) continue;
                found.add(d);
            }
            if (Boolean.TRUE.equals(attention)) found.sort(Comparator.comparingInt(d -> d.attentionOrder));
            else if (Boolean.TRUE.equals(r.flag("isOrder"))) found.sort(Comparator.comparingInt(d -> d.order));
            List<JsonObject> out = new ArrayList<>();
            for (Store.Device d : found) out.add(deviceJson(h, d));
            return r.paged(out);
        });
        s.route("GET", "/smarthome/devices/status", USER, r -> {
            Store.Home h = s.currentHome(r);
            List<String> want = r.strings("address");
            JsonArray a = new JsonArray();
            for (Store.Device d : h.devices.values()) {
                if (!want.isEmpty() && !want.contains(s(d.json, "address"))) continue;
                a.add(o("address", s(d.json, "address"), "status", status(h)));
            }
            return o("deviceStatus", a);
        });
        s.route("GET", "/smarthome/devices/properties", OPTIONAL, r -> {
            JsonObject p = st.products.get(r.need("productKey"));
            if (p == null) throw new Api.ApiError("WISP_SMARTHOME_1024", "invalid model id");
            return o("properties", p.get("properties"));
        });
        s.route("GET", "/smarthome/devices/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            return deviceJson(h, device(h, r.path("id")));
        });
        s.route("POST", "/smarthome/devices", USER, r -> {
            Store.Home h = s.currentHome(r);
            admin(h, r.user);
            return o("device", deviceJson(h, newDevice(s, h, r.params)));
        });
        s.route("PUT", "/smarthome/devices/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            Store.Device d = device(h, r.path("id"));
            if (r.has("zoneId") && !h.zones.containsKey(r.str("zoneId"))) throw Api.notFound("room " + r.str("zoneId"));
            Api.merge(d.json, r.params, "productId", "name", "type", "zoneId", "template", "protocol");
            if (r.has("address") && !r.str("address").equals(s(d.json, "address"))) {
                if (byAddress(h, r.str("address")) != null) throw new Api.ApiError("WISP_SMARTHOME_1013", "device id already exists");
                d.json.addProperty("address", r.str("address"));
            }
            return null;
        });
        s.route("DELETE", "/smarthome/devices/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            admin(h, r.user);
            Store.Device d = device(h, r.path("id"));
            h.devices.remove(s(d.json, "id"));
            return null;
        });
        s.route("POST", "/smarthome/devices/control", USER, r -> {
            Store.Home h = s.currentHome(r);
            control(h, r.need("address"), r.need("identifier"), r.need("value"), 0);
            return null;
        });
        s.route("POST", "/smarthome/devices/debug/control", USER, r -> {
            Store.Home h = s.currentHome(r);
            control(h, r.need("address"), r.need("identifier"), r.need("value"), 0);
            return null;
        });
        s.route("POST", "/smarthome/devices:order", USER, r -> {
            Store.Home h = s.currentHome(r);
            int i = 0;
            for (String id : r.strings("deviceIdList")) device(h, id).order = i++;
            return o("result", true);
        });
        s.route("POST", "/smarthome/devices/attention", USER, r -> {
            Store.Home h = s.currentHome(r);
            JsonArray list = r.arr("attentionList");
            if (list == null) throw Api.badParam("attentionList");
            for (Store.Device d : h.devices.values()) d.attention = false;
            for (JsonElement e : list) {
                Store.Device d = device(h, s(e.getAsJsonObject(), "id"));
                d.attention = true;
                d.attentionOrder = Api.i(e.getAsJsonObject(), "order", 0);
            }
            return o("result", true);
        });
        s.route("POST", "/smarthome/devices/properties/realtime", OPTIONAL, r -> {
            Store.Home h = r.user != null ? s.currentHome(r) : gatewayHome(st, r);
            JsonArray out = new JsonArray();
            JsonArray want = r.arr("properties");
            for (Store.Device d : h.devices.values()) {
                for (Map.Entry<String, String> p : d.props.entrySet()) {
                    boolean asked = want == null || want.size() == 0;
                    if (want != null) for (JsonElement e : want) {
                        JsonObject w = e.getAsJsonObject();
                        if (s(d.json, "address").equals(s(w, "address")) && (!w.has("identifier") || p.getKey().equals(s(w, "identifier")))) asked = true;
                    }
                    if (asked) out.add(o("address", s(d.json, "address"), "identifier", p.getKey(), "value", p.getValue()));
                }
            }
            return o("deviceProperty", out);
        });
        s.route("GET", "/smarthome/physicalDevices", USER, r -> {
            Store.Home h = s.currentHome(r);
            List<String> want = r.strings("address");
            String parent = r.str("parent");
            JsonArray a = new JsonArray();
            for (Store.Device d : h.devices.values()) {
                if (!want.isEmpty() && !want.contains(s(d.json, "address"))) continue;
                if (parent != null && !parent.equals(h.gatewaySn)) continue;
                JsonArray conf = new JsonArray();
                for (Map.Entry<String, String> p : d.props.entrySet()) conf.add(o("identifier", p.getKey(), "value", p.getValue()));
                a.add(o("productId", s(d.json, "productId"), "address", s(d.json, "address"), "template", s(d.json, "template"),
                        "parent", h.gatewaySn, "sn", h.gatewaySn, "name", s(d.json, "name"), "deviceId", s(d.json, "id"),
                        "protocol", d.json.get("protocol"), "type", d.json.get("type"), "zoneId", s(d.json, "zoneId"), "connectionType", 1,
                        "configurations", conf, "deviceMetadata", o("attachedAddress", s(d.json, "address"))));
            }
            return o("physicalDevices", a);
        });
        s.route("POST", "/smarthome/physicalDevices/check", USER, r -> {
            String address = r.need("address");
            for (Store.Home h : st.homes.values()) if (byAddress(h, address) != null) return o("success", true);
            return o("success", false);
        });
        s.route("GET", "/smarthome/physicalDevices/unknown", USER, r -> o("unknowDevices", new JsonArray()));
        s.route("GET", "/smarthome/products", OPTIONAL, r -> {
            JsonArray a = new JsonArray();
            List<String> ids = r.strings("productIds");
            for (JsonObject p : st.products.values()) if (ids.isEmpty() || ids.contains(s(p, "productId"))) a.add(p);
            return o("products", a);
        });

        // ---- gateways ----

        s.route("GET", "/smarthome/gateway/id", USER, r -> {
            Store.Home h = s.currentHome(r);
            return o("sn", h.gatewaySn);
        });
        s.route("POST", "/smarthome/gateways", USER, r -> {
            Store.Home h = s.currentHome(r);
            admin(h, r.user);
            String sn = r.need("sn");
            for (Store.Home other : st.homes.values()) {
                if (other != h && sn.equals(other.gatewaySn)) throw new Api.ApiError("WISP_SMARTHOME_1001", "gateway already bound");
            }
            bindGateway(st, h, sn);
            return homeJson(r.user, h);
        });
        s.route("DELETE", "/smarthome/gateways/{sn}", USER, r -> {
            Store.Home h = s.currentHome(r);
            admin(h, r.user);
            if (!r.path("sn").equals(h.gatewaySn)) throw Api.notFound("gateway " + r.path("sn"));
            h.gatewaySn = null;
            h.apt.remove("gatewaySn");
            h.apt.addProperty("netStatus", 0);
            return null;
        });
        s.route("GET", "/smarthome/gateways/status", USER, r -> {
            JsonArray a = new JsonArray();
            for (String sn : r.strings("sn")) {
                Store.Home h = null;
                for (Store.Home x : st.homes.values()) if (sn.equals(x.gatewaySn)) h = x;
                a.add(o("sn", sn, "status", h == null ? 0 : 1, "activeTime", h == null ? null : h.gatewayBindTime,
                        "lastOnlineTime", h == null ? null : System.currentTimeMillis()));
            }
            return o("gatewayStatus", a);
        });
        s.route("GET", "/smarthome/gateways/bindStatus", USER, r -> {
            String sn = r.need("sn");
            Store.Home mine = s.currentHome(r);
            String status = "0";
            for (Store.Home x : st.homes.values()) if (sn.equals(x.gatewaySn)) status = x == mine ? "1" : "2";
            return o("bindStatus", status);
        });
        s.route("PUT", "/smarthome/gateways/wifi", USER, r -> {
            Store.Home h = s.currentHome(r);
            h.wifi = o("ssid", r.need("ssid"), "password", r.str("password"), "ip", r.str("ip"), "sn", r.str("sn"));
            return null;
        });
        s.route("GET", "/smarthome/rcs/token", USER, r -> {
            long now = System.currentTimeMillis();
            if (r.user.rcsToken == null || r.user.rcsExpire < now || Boolean.TRUE.equals(r.flag("isUpdate"))) {
                r.user.rcsToken = st.randomHex(20);
                r.user.rcsExpire = now + 7 * Store.DAY;
            }
            return o("accessToken", r.user.rcsToken, "expired", r.user.rcsExpire);
        });

        // ---- local gateway (the app reaches it at the NSDP LOCATION; this server plays it too) ----

        s.route("POST", "/smarthome/login", OPTIONAL, r -> {
            if (!"123".equals(r.str("secret"))) throw new Api.ApiError("SYS_0074", "gateway secret rejected");
            return o("token", st.randomHex(16), "expireTime", System.currentTimeMillis() + Store.DAY, "extend", o("whitelistStatus", true));
        });
        s.route("GET", "/smarthome/zigbee/devices", OPTIONAL, r -> {
            Store.Home h = r.user != null ? s.currentHome(r) : gatewayHome(st, r);
            List<JsonObject> out = new ArrayList<>();
            for (Store.Device d : h.devices.values()) {
                JsonObject p = st.products.get(s(d.json, "productId"));
                out.add(o("address", s(d.json, "address"), "driver", p == null ? "zigbee" : s(p, "diver"), "productId", s(d.json, "productId"),
                        "type", s(d.json, "type"), "softVer", "1.0.0", "hardVer", "1.0", "manufacturer", "Telnevio"));
            }
            return r.paged(out);
        });
        s.route("POST", "/smarthome/zigbee/gateway/network", OPTIONAL, r -> {
            Store.Home h = null;
            for (Store.Home x : st.homes.values()) if (x.gatewaySn != null && x.gatewaySn.equalsIgnoreCase(r.str("mac"))) h = x;
            if (h == null) h = r.user != null ? s.currentHome(r) : gatewayHome(st, r);
            String action = r.str("action");
            if (action != null) h.zigbeeNetwork = action;
            return null;
        });

        // ---- IR remote catalogue ----

        s.route("GET", "/smarthome/ir/productTypes", OPTIONAL, r -> {
            // deviceTypeId: GHRcsDeviceTypeId code (2 TV, 5 AC); loadDeviceTypeId: GHDeviceType code (64 Air_IR3, 67 TV_IR3)
            List<JsonObject> a = new ArrayList<>();
            a.add(o("deviceTypeId", 5, "loadDeviceTypeId", 64, "originDeviceTypeId", 5, "originLoadDeviceTypeId", 64, "enName", "Air conditioner", "name", "空调"));
            a.add(o("deviceTypeId", 2, "loadDeviceTypeId", 67, "originDeviceTypeId", 2, "originLoadDeviceTypeId", 67, "enName", "TV", "name", "电视"));
            return r.paged(a);
        });
        s.route("GET", "/smarthome/ir/devices", USER, r -> {
            // The gateway is the parent of every physical device here (see /smarthome/physicalDevices), so it is the transponder.
            Store.Home h = s.currentHome(r);
            JsonArray a = new JsonArray();
            if (h.gatewaySn != null) a.add(o("id", h.gatewaySn, "address", h.gatewaySn, "name", "IR transponder", "productId", "1000"));
            // and the home's basic IR transponders (product 18)
            for (Store.Device d : h.devices.values()) if ("18".equals(s(d.json, "productId")))
                a.add(o("id", s(d.json, "id"), "address", s(d.json, "address"), "name", s(d.json, "name"), "productId", "18"));
            return a;
        });
        s.route("GET", "/smarthome/ir/brands", OPTIONAL, r -> {
            JsonArray a = new JsonArray();
            a.add(o("brandId", "1", "name", "格力", "enName", "Gree"));
            a.add(o("brandId", "2", "name", "美的", "enName", "Midea"));
            a.add(o("brandId", "3", "name", "海尔", "enName", "Haier"));
            return a;
        });
        s.route("GET", "/smarthome/ir/testCodes", OPTIONAL, r -> {
            String brand = r.need("brandId");
            String type = r.str("deviceTypeId") == null ? "1" : r.str("deviceTypeId");
            JsonArray keys = new JsonArray();
            String[] names = type.equals("2") ? new String[]{"power", "vol+", "vol-", "ch+", "ch-"} : new String[]{"power", "temp+", "temp-", "mode"};
            for (int i = 0; i < names.length; i++) keys.add(o("id", Integer.toString(i + 1), "pulse", "9000,4500," + (560 + i), "exts", new JsonArray()));
            JsonArray a = new JsonArray();
            a.add(o("brandRemoteRelId", brand + "-" + type, "deviceTypeId", type, "brandId", brand, "rank", 1, "remoteId", "R" + brand + type,
                    "remoteController", o("remark", "", "remoteControllerId", "R" + brand + type, "frequency", 38000, "name", "Remote " + brand, "keys", keys)));
            return a;
        });
        s.route("GET", "/smarthome/ir/templates/{templateId}", USER, r -> {
            Store.Home h = s.currentHome(r);
            String id = r.path("templateId");
            for (Store.Device d : h.devices.values()) {
                JsonElement t = d.json.get("template");
                if (t != null && t.isJsonObject() && id.equals(s(t.getAsJsonObject(), "templateId"))) {
                    JsonArray keys = new JsonArray();
                    JsonArray tk = t.getAsJsonObject().getAsJsonArray("keys");
                    if (tk != null) for (JsonElement k : tk) {
                        JsonObject ko = k.getAsJsonObject();
                        keys.add(o("displayName", s(ko, "keyName"), "keyId", s(ko, "keyId"), "keyName", s(ko, "keyName")));
                    }
                    return o("requestId", st.randomHex(6), "errors", new JsonArray(), "templateId", id, "templateName", s(d.json, "name"), "keys", keys);
                }
            }
            throw Api.notFound("template " + id);
        });

        // ---- scenes ----

        s.route("GET", "/smarthome/scenes", USER, r -> {
            Store.Home h = s.currentHome(r);
            String zoneId = r.str("zoneId");
            Boolean attention = r.flag("isAttention");
            Boolean zoneAbsent = r.flag("zoneIdAbsent");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sc : h.scenes.values()) {
                String id = s(sc, "id");
                if (zoneId != null && !zoneId.equals(s(sc, "zoneId"))) continue;
                if (Boolean.TRUE.equals(attention) && !h.sceneAttention.containsKey(id)) continue;
                if (Boolean.TRUE.equals(zoneAbsent) && sc.has("zoneId")) continue;
                JsonObject j = sceneJson(h, sc);
                j.remove("actions"); // the list leaves actions out: a scene's are fetched by id
                out.add(j);
            }
            if (Boolean.TRUE.equals(attention)) out.sort(Comparator.comparingInt(x -> h.sceneAttention.getOrDefault(s(x, "id"), 0)));
            else if (Boolean.TRUE.equals(r.flag("isOrder"))) out.sort(Comparator.comparingInt(x -> h.sceneOrder.getOrDefault(s(x, "id"), Integer.MAX_VALUE)));
            return r.paged(out);
        });
        s.route("GET", "/smarthome/scenes/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            return sceneJson(h, scene(h, r.path("id")));
        });
        s.route("POST", "/smarthome/scenes", USER, r -> {
            Store.Home h = s.currentHome(r);
            String name = r.need("name");
            for (JsonObject sc : h.scenes.values()) if (name.equals(s(sc, "name"))) throw new Api.ApiError("WISP_SMARTHOME_1016", "scene name exists");
            JsonObject sc = o("id", st.nextId());
            saveScene(h, sc, r);
            h.scenes.put(s(sc, "id"), sc);
            return sceneJson(h, sc);
        });
        s.route("PUT", "/smarthome/scenes/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            JsonObject sc = scene(h, r.path("id"));
            if (r.has("name")) for (JsonObject x : h.scenes.values()) {
                if (x != sc && r.str("name").equals(s(x, "name"))) throw new Api.ApiError("WISP_SMARTHOME_1016", "scene name exists");
            }
            saveScene(h, sc, r);
            return null;
        });
        s.route("DELETE", "/smarthome/scenes/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            JsonObject sc = scene(h, r.path("id"));
            h.scenes.remove(s(sc, "id"));
            h.sceneOrder.remove(s(sc, "id"));
            h.sceneAttention.remove(s(sc, "id"));
            return null;
        });
        s.route("POST", "/smarthome/scenes/{id}/control", OPTIONAL, r -> {
            Store.Home h = r.user != null ? s.currentHome(r) : gatewayHome(st, r);
            runScene(h, scene(h, r.path("id")), 0);
            return null;
        });
        s.route("POST", "/smarthome/scenes:order", USER, r -> {
            Store.Home h = s.currentHome(r);
            int i = 0;
            for (String id : r.strings("sceneIdList")) h.sceneOrder.put(s(scene(h, id), "id"), i++);
            return o("result", true);
        });
        s.route("POST", "/smarthome/scenes/attention", USER, r -> {
            Store.Home h = s.currentHome(r);
            JsonArray list = r.arr("attentionList");
            if (list == null) throw Api.badParam("attentionList");
            h.sceneAttention.clear();
            for (JsonElement e : list) h.sceneAttention.put(s(scene(h, s(e.getAsJsonObject(), "id")), "id"), Api.i(e.getAsJsonObject(), "order", 0));
            return null;
        });

        // ---- linkages (reactors) ----

        s.route("GET", "/smarthome/reactors", OPTIONAL, r -> {
            Store.Home h = r.user != null ? s.currentHome(r) : gatewayHome(st, r);
            return r.paged(new ArrayList<>(h.reactors.values()));
        });
        s.route("GET", "/smarthome/reactors/status", OPTIONAL, r -> {
            Store.Home h = r.user != null ? s.currentHome(r) : gatewayHome(st, r);
            String id = r.str("reactorId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : h.reactors.values()) {
                if (id == null || id.equals(s(l, "id"))) out.add(o("reactorId", s(l, "id"), "status", l.get("status")));
            }
            return r.paged(out);
        });
        s.route("GET", "/smarthome/reactors/{id}", USER, r -> reactor(s.currentHome(r), r.path("id")));
        s.route("POST", "/smarthome/reactors", USER, r -> {
            Store.Home h = s.currentHome(r);
            String id = st.nextId();
            JsonObject l = o("id", id, "reactorId", id, "status", 1, "type", 1, "alwaysEnable", true, "executeOnce", false);
            saveLinkage(l, r);
            h.reactors.put(id, l);
            return l;
        });
        s.route("PUT", "/smarthome/reactors/{id}", USER, r -> {
            JsonObject l = reactor(s.currentHome(r), r.path("id"));
            saveLinkage(l, r);
            return l;
        });
        s.route("DELETE", "/smarthome/reactors/{id}", USER, r -> {
            Store.Home h = s.currentHome(r);
            h.reactors.remove(s(reactor(h, r.path("id")), "id"));
            return null;
        });
        s.route("PUT", "/smarthome/reactors/{id}/status", OPTIONAL, r -> {
            Store.Home h = r.user != null ? s.currentHome(r) : gatewayHome(st, r);
            Integer status = r.integer("status");
            if (status == null || (status != 0 && status != 1)) throw Api.badParam("status");
            reactor(h, r.path("id")).addProperty("status", status);
            return null;
        });
    }

    // ---- homes -------------------------------------------------------------------------------

    static Store.Home newHome(ReplacementServer s, Store.User u, String name) {
        Store st = s.store();
        String id = st.nextId();
        Store.Home h = new Store.Home(id, o("id", id, "apartmentName", name, "zoneNum", 0, "netStatus", 0, "province", "Guangdong",
                "city", "Shenzhen", "area", "Nanshan", "locationId", "101280601", "countryCode", "CN", "countryName", "China"));
        h.members.put(u.id, 0);
        st.homes.put(id, h);
        if (u.defaultHomeId == null) u.defaultHomeId = id;
        return h;
    }

    static void bindGateway(Store st, Store.Home h, String sn) {
        h.gatewaySn = sn;
        h.gatewayBindTime = System.currentTimeMillis();
        h.apt.addProperty("gatewaySn", sn);
        h.apt.addProperty("netStatus", 1);
    }

    static JsonObject homeJson(Store.User u, Store.Home h) {
        JsonObject j = h.apt.deepCopy();
        j.addProperty("isDefault", h.id.equals(u.defaultHomeId));
        j.addProperty("type", h.members.getOrDefault(u.id, 1));
        j.addProperty("zoneNum", h.zones.size());
        return j;
    }

    static Store.Home homeById(Store st, Api.Req r, String id) throws Api.ApiError {
        Store.Home h = st.homes.get(id);
        if (h == null) {
            Store.Rec a = st.assets.get(id);
            if (a != null && r.user.id.equals(a.ref.get("userId"))) h = st.homes.get(a.ref.get("apartmentId"));
        }
        if (h == null || !h.members.containsKey(r.user.id)) throw new Api.ApiError("WISP_APARTMENT_2001", "home does not exist");
        return h;
    }

    static Store.Home myHome(Store st, Api.Req r) throws Api.ApiError {
        return homeById(st, r, r.path("id"));
    }

    /** A call that reached this server as the gateway (no user token): the home whose gateway signed the Password header. */
    static Store.Home gatewayHome(Store st, Api.Req r) throws Api.ApiError {
        String time = r.header("Time");
        String pw = r.header("Password");
        for (Store.Home h : st.homes.values()) {
            if (h.gatewaySn != null && pw != null && time != null
                    && pw.equalsIgnoreCase(Store.md5(Store.md5(h.gatewaySn) + Store.md5(time)))) return h;
        }
        throw new Api.ApiError("SYS_0010", "not logged in");
    }

    static void admin(Store.Home h, Store.User u) throws Api.ApiError {
        Integer t = h.members.get(u.id);
        if (t == null || t != 0) throw Api.forbidden("only the home's manager may do this");
    }

    static Store.User resident(Store st, Store.Home h, String userId) throws Api.ApiError {
        Store.User u = st.users.get(userId);
        if (u == null || !h.members.containsKey(u.id)) throw Api.notFound("resident " + userId);
        return u;
    }

    static JsonArray allZones(Store.Home h) {
        JsonArray a = new JsonArray();
        for (JsonObject z : h.zones.values()) a.add(o("zoneId", s(z, "id"), "zoneName", s(z, "name"), "enable", 1));
        return a;
    }

    static JsonObject familyJson(Store st, Store.Home h, Store.User u) {
        JsonArray perms = h.zonePermissions.get(u.id);
        JsonArray out = new JsonArray();
        for (JsonObject z : h.zones.values()) {
            int enable = 1;
            if (perms != null && h.members.get(u.id) != 0) {
                enable = 0;
                for (JsonElement e : perms) {
                    if (s(z, "id").equals(s(e.getAsJsonObject(), "zoneId"))) enable = Api.i(e.getAsJsonObject(), "enable", 1);
                }
            }
            out.add(o("zoneId", s(z, "id"), "zoneName", s(z, "name"), "enable", enable));
        }
        String name = s(u.info, "name") != null ? s(u.info, "name") : s(u.info, "nickName");
        return o("id", u.id, "name", name, "mobilePhone", u.phone(), "avatar", s(u.info, "avatar"), "apartmentName", s(h.apt, "apartmentName"),
                "type", h.members.get(u.id), "smarthomeZonePermissionList", out);
    }

    /** A resident sees a room unless the manager switched it off for them. */
    static boolean visible(Store.Home h, Store.User u, String zoneId) {
        if (zoneId == null || h.members.getOrDefault(u.id, 1) == 0) return true;
        JsonArray perms = h.zonePermissions.get(u.id);
        if (perms == null) return true;
        for (JsonElement e : perms) if (zoneId.equals(s(e.getAsJsonObject(), "zoneId"))) return Api.i(e.getAsJsonObject(), "enable", 1) == 1;
        return false;
    }

    static JsonObject newZone(Store st, Store.Home h, String name, String floor) {
        String id = st.nextId();
        JsonObject z = o("id", id, "name", name, "floor", floor == null ? "1" : floor, "order", h.zones.size());
        h.zones.put(id, z);
        h.apt.addProperty("zoneNum", h.zones.size());
        return z;
    }

    static JsonObject zone(Store.Home h, String id) throws Api.ApiError {
        JsonObject z = h.zones.get(id);
        if (z == null) throw Api.notFound("room " + id);
        return z;
    }

    // ---- devices -----------------------------------------------------------------------------

    static Store.Device newDevice(ReplacementServer s, Store.Home h, JsonObject p) throws Api.ApiError {
        Store st = s.store();
        String productId = s(p, "productId");
        JsonObject product = productId == null ? null : st.products.get(productId);
        if (product == null && Api.i(p, "protocol", 0) == 1) {
            // An Ezviz (Ys) camera: no catalogue model; its serial (the address) and verify code must match a known camera.
            JsonObject ys = st.ysDevices.get(s(p, "address"));
            if (ys == null) throw new Api.ApiError("WISP_SMARTHOME_YING_SHI_20002", "device does not exist");
            if (!s(ys, "validateCode").equals(s(p, "validateCode"))) throw new Api.ApiError("WISP_SMARTHOME_YING_SHI_20010", "verify code wrong");
            product = o("name", "Camera", "deviceType", p.get("type"));
        }
        if (product == null) throw new Api.ApiError("WISP_SMARTHOME_1024", "invalid model id");
        String address = s(p, "address") != null ? s(p, "address") : st.randomHex(8);
        // An IR remote is a virtual device on its transponder: it carries the transponder's address.
        boolean irRemote = java.util.Arrays.asList("19", "20", "116", "136", "142").contains(productId);
        if (!irRemote && byAddress(h, address) != null) throw new Api.ApiError("WISP_SMARTHOME_1013", "device id already exists");
        String zoneId = s(p, "zoneId");
        if (zoneId != null && !h.zones.containsKey(zoneId)) throw Api.notFound("room " + zoneId);
        String id = st.nextId();
        JsonObject j = o("id", id, "productId", productId, "name", s(p, "name") != null ? s(p, "name") : s(product, "name"), "address", address,
                "type", p.has("type") ? p.get("type") : product.get("deviceType"), "originalType", Api.i(product, "deviceType", 0),
                "zoneId", zoneId, "physicalName", s(product, "name"), "validateCode", st.digits(6),
                "protocol", p.has("protocol") ? p.get("protocol") : 0, "detail", ""); // GHProtocol 0 Paas, 1 Ys, 2 ALi
        if (p.has("template")) j.add("template", p.get("template").deepCopy());
        Store.Device d = new Store.Device(j);
        d.order = h.devices.size();
        JsonArray props = product.getAsJsonArray("properties");
        if (props != null) for (JsonElement e : props) {
            JsonObject pr = e.getAsJsonObject();
            d.props.put(s(pr, "identifier"), s(pr.getAsJsonObject("type"), "defaultValue"));
        }
        h.devices.put(id, d);
        return d;
    }

    static JsonObject deviceJson(Store.Home h, Store.Device d) {
        JsonObject j = d.json.deepCopy();
        JsonObject z = s(j, "zoneId") == null ? null : h.zones.get(s(j, "zoneId"));
        if (z != null) {
            j.addProperty("zoneName", s(z, "name"));
            j.addProperty("zoneEnable", 1);
        }
        JsonElement t = j.get("template");
        if (t != null && !t.isJsonPrimitive()) j.addProperty("template", t.toString()); // GHDevice.template is text
        return j;
    }

    static Store.Device device(Store.Home h, String id) throws Api.ApiError {
        Store.Device d = h.devices.get(id);
        if (d == null) d = byAddress(h, id);
        if (d == null) throw new Api.ApiError("WISP_SMARTHOME_1004", "device does not exist");
        return d;
    }

    static Store.Device byAddress(Store.Home h, String address) {
        for (Store.Device d : h.devices.values()) if (address.equals(s(d.json, "address"))) return d;
        return null;
    }

    /** GHDeviceStatus: 2 online when the home's gateway is bound, else 1 offline. */
    static int status(Store.Home h) {
        return h.gatewaySn == null ? 1 : 2;
    }

    /** Writes a device property, then lets enabled linkages react. */
    static void control(Store.Home h, String addressOrId, String identifier, String value, int depth) throws Api.ApiError {
        Store.Device d = device(h, addressOrId);
        if (!d.props.containsKey(identifier)) throw new Api.ApiError("WISP_SMARTHOME_1025", "the device has no property " + identifier);
        if (status(h) != 2) throw new Api.ApiError("WISP_SMARTHOME_1201", "device offline");
        d.props.put(identifier, value);
        if (depth < 4) react(h, d, identifier, depth + 1);
    }

    // ---- scenes and linkages -----------------------------------------------------------------

    static void saveScene(Store.Home h, JsonObject sc, Api.Req r) throws Api.ApiError {
        if (r.has("zoneId") && !h.zones.containsKey(r.str("zoneId"))) throw Api.notFound("room " + r.str("zoneId"));
        JsonObject next = sc.deepCopy();
        Api.merge(next, r.params, "name", "icon", "zoneId", "protocol", "actions", "metadata");
        if (s(next, "name") == null || s(next, "name").trim().isEmpty() || !next.has("actions") || next.getAsJsonArray("actions").size() == 0) {
            throw new Api.ApiError("WISP_SMARTHOME_1031", "a scene needs a name and actions");
        }
        Api.merge(sc, r.params, "name", "icon", "zoneId", "protocol", "actions", "metadata");
        if (!sc.has("icon")) sc.addProperty("icon", 1);
    }

    static JsonObject sceneJson(Store.Home h, JsonObject sc) {
        JsonObject j = sc.deepCopy();
        JsonObject z = s(j, "zoneId") == null ? null : h.zones.get(s(j, "zoneId"));
        if (z != null) {
            j.addProperty("zoneName", s(z, "name"));
            j.addProperty("zoneEnable", 1);
        }
        return j;
    }

    static JsonObject scene(Store.Home h, String id) throws Api.ApiError {
        JsonObject sc = h.scenes.get(id);
        if (sc == null) throw Api.notFound("scene " + id);
        return sc;
    }

    static void runScene(Store.Home h, JsonObject sc, int depth) throws Api.ApiError {
        h.sceneRuns.add(o("sceneId", s(sc, "id"), "time", System.currentTimeMillis()));
        JsonArray actions = sc.getAsJsonArray("actions");
        if (actions != null) for (JsonElement e : actions) act(h, e.getAsJsonObject(), depth);
    }

    /** One Action: write a device property, run a scene, switch a linkage. */
    static void act(Store.Home h, JsonObject a, int depth) throws Api.ApiError {
        if (depth > 4) return;
        int action = Api.i(a, "action", 1);
        int target = Api.i(a, "targetType", 1);
        if (action != 1) return; // pause/read write nothing
        if (target == 1) control(h, s(a, "target"), s(a, "identifier"), s(a, "value"), depth);
        else if (target == 2) runScene(h, scene(h, s(a, "target")), depth + 1);
        else if (target == 4) {
            JsonObject l = h.reactors.get(s(a, "target"));
            if (l != null) l.addProperty("status", "0".equals(s(a, "value")) ? 0 : 1);
        }
    }

    static void saveLinkage(JsonObject l, Api.Req r) throws Api.ApiError {
        JsonObject next = l.deepCopy();
        Api.merge(next, r.params, "name", "type", "status", "actions", "condition", "alwaysEnable", "executeOnce");
        if (s(next, "name") == null || s(next, "name").trim().isEmpty() || !next.has("actions") || next.getAsJsonArray("actions").size() == 0 || !next.has("condition")) {
            throw new Api.ApiError("WISP_SMARTHOME_1031", "an automation needs a name, a condition and actions");
        }
        Api.merge(l, r.params, "name", "type", "status", "actions", "condition", "alwaysEnable", "executeOnce");
    }

    static JsonObject reactor(Store.Home h, String id) throws Api.ApiError {
        JsonObject l = h.reactors.get(id);
        if (l == null) throw Api.notFound("linkage " + id);
        return l;
    }

    /** Runs the enabled linkages whose condition mentions the changed property and now holds. */
    static void react(Store.Home h, Store.Device d, String identifier, int depth) throws Api.ApiError {
        for (JsonObject l : new ArrayList<>(h.reactors.values())) {
            if (Api.i(l, "status", 1) != 1 || !l.has("condition")) continue;
            JsonObject c = l.getAsJsonObject("condition");
            if (!mentions(c, d, identifier) || !holds(h, c)) continue;
            JsonArray actions = l.getAsJsonArray("actions");
            if (actions != null) for (JsonElement e : actions) act(h, e.getAsJsonObject(), depth);
            if (l.has("executeOnce") && l.get("executeOnce").getAsBoolean()) l.addProperty("status", 0);
        }
    }

    private static boolean mentions(JsonObject c, Store.Device d, String identifier) {
        JsonObject p = c.getAsJsonObject("propertyCondition");
        if (p != null && identifier.equals(s(p, "identifier"))
                && (s(d.json, "address").equals(s(p, "target")) || s(d.json, "id").equals(s(p, "target")))) return true;
        JsonArray ch = c.getAsJsonArray("children");
        if (ch != null) for (JsonElement e : ch) if (mentions(e.getAsJsonObject(), d, identifier)) return true;
        return false;
    }

    /** GHConditionType: 0 property, 1 time (not evaluated here: false), 2 and, 3 or. */
    private static boolean holds(Store.Home h, JsonObject c) {
        int type = Api.i(c, "type", 0);
        JsonArray ch = c.getAsJsonArray("children");
        if (type == 2 || type == 3) {
            if (ch == null || ch.size() == 0) return false;
            for (JsonElement e : ch) {
                boolean v = holds(h, e.getAsJsonObject());
                if (type == 2 && !v) return false;
                if (type == 3 && v) return true;
            }
            return type == 2;
        }
        if (type != 0) return false;
        JsonObject p = c.getAsJsonObject("propertyCondition");
        if (p == null) return false;
        Store.Device d = null;
        for (Store.Device x : h.devices.values()) if (s(p, "target").equals(s(x.json, "address")) || s(p, "target").equals(s(x.json, "id"))) d = x;
        if (d == null) return false;
        String cur = d.props.get(s(p, "identifier"));
        String want = s(p, "value");
        if (cur == null || want == null) return false;
        String op = s(p, "operator") == null ? "==" : s(p, "operator");
        try {
            double a = Double.parseDouble(cur), b = Double.parseDouble(want);
            switch (op) {
                case ">": case "gt": return a > b;
                case ">=": case "ge": return a >= b;
                case "<": case "lt": return a < b;
                case "<=": case "le": return a <= b;
                case "!=": case "ne": return a != b;
                default: return a == b;
            }
        } catch (NumberFormatException e) {
            return op.equals("!=") || op.equals("ne") ? !cur.equals(want) : cur.equals(want);
        }
    }
}
