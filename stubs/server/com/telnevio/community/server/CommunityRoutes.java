// Replacement server (stand-in for the app's backend, which cannot be had here): CommunityRoutes, in-memory, on loopback.
package com.telnevio.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.telnevio.community.server.Api.Auth.USER;
import static com.telnevio.community.server.Api.o;
import static com.telnevio.community.server.Api.s;

/**
 * Community calls: assets and the community directory, certification, household members and their
 * faces, visitors, door passes and doors, cameras and streams, SIP account, functions, ads,
 * bulletins, configs, activities.
 */
final class CommunityRoutes {
    private CommunityRoutes() {}

    /** The platform's function catalogue: code, name, category code. */
    private static final String[][] FUNCTIONS = {
            {"FUN01001", "My butler", "FUN01"}, {"FUN01002", "Complaints", "FUN01"}, {"FUN01003", "Activities", "FUN01"},
            {"FUN01004", "Repairs", "FUN01"}, {"FUN01005", "Praise", "FUN01"},
            {"FUN02001", "Parking", "FUN02"}, {"FUN02002", "Monitoring", "FUN02"}, {"FUN02003", "Bills", "FUN02"},
            {"FUN02004", "Invite visitors", "FUN02"}, {"FUN02005", "Community news", "FUN02"}, {"FUN02006", "Go-out notes", "FUN02"},
            {"FUN02007", "Government affairs", "FUN02"}, {"FUN02008", "Open door", "FUN02"}, {"FUN02009", "Neighbours", "FUN02"},
            {"FUN02010", "Deliveries", "FUN02"}, {"FUN02011", "Smart home", "FUN02"}, {"FUN02013", "Yellow pages", "FUN02"},
            {"FUN02014", "Call elevator", "FUN02"}, {"FUN02015", "Building alarm", "FUN02"}, {"FUN02016", "Call records", "FUN02"}};

    // CHAccessType / kinds of pass
    static final int FACE = 1, QR = 2, WAVE = 3;

    static void register(ReplacementServer s) {
        Store st = s.store();

        // ---- assets / directory ----

        s.route("GET", "/users/userAssets", USER, r -> {
            Integer type = r.integer("assetsType");
            List<JsonObject> out = new ArrayList<>();
            for (Store.Rec a : st.assetsOf(r.user)) {
                if (type != null && Api.i(a.json, "assetsType", 0) != type) continue;
                out.add(assetJson(r.user, a));
            }
            return r.paged(out);
        });

        s.route("GET", "/users/userAssets/{id}", USER, r -> assetJson(r.user, myAsset(st, r, r.path("id"))));

        s.route("PUT", "/users/userAssets/{id}", USER, r -> {
            Store.Rec a = myAsset(st, r, r.path("id"));
            r.user.defaultAssetId = a.id();
            r.user.defaultHomeId = a.ref.get("apartmentId");
            return null;
        });

        s.route("GET", "/users/groups", USER, r -> {
            String c = r.str("communityId");
            if (c == null || !st.communities.containsKey(c)) c = s.currentCommunityId(r);
            JsonArray a = new JsonArray();
            for (JsonObject g : st.groups.values()) if (c == null || c.equals(s(g, "communityId"))) a.add(o("id", s(g, "id"), "code", s(g, "code"), "name", s(g, "name")));
            return a;
        });

        s.route("GET", "/users/buildings", USER, r -> {
            String g = r.need("groupId"); // a group id, or (CommunityRepository2) a community id
            JsonArray a = new JsonArray();
            for (JsonObject b : st.buildings.values()) if (g.equals(s(b, "groupId")) || g.equals(s(b, "communityId"))) a.add(b);
            return a;
        });

        s.route("GET", "/users/apartments", USER, r -> {
            String b = r.need("buildingId");
            JsonArray a = new JsonArray();
            for (JsonObject apt : st.apartments.values()) if (b.equals(s(apt, "buildingId"))) a.add(apt);
            return a;
        });

        s.route("GET", "/users/communities/detail", USER, r -> {
            // Callers pass a community id, or a building / apartment / user-asset id under "id".
            String id = r.str("id");
            String c = id;
            if (id != null && !st.communities.containsKey(id)) {
                if (st.buildings.containsKey(id)) c = s(st.buildings.get(id), "communityId");
                else if (st.apartments.containsKey(id)) c = s(st.apartments.get(id), "communityId");
                else if (st.assets.containsKey(id)) c = s(st.assets.get(id).json, "communityId");
                else c = null;
            }
            if (c == null) c = s.currentCommunityId(r);
            JsonObject com = c == null ? null : st.communities.get(c);
            if (com == null) throw new Api.ApiError("WISP_ESTATE_1002", "community does not exist or is not online");
            JsonObject out = com.deepCopy();
            out.addProperty("isDefault", c.equals(s.currentCommunityId(r)));
            return out;
        });

        s.route("POST", "/users/assets/identity/qrcode/device", USER, r -> {
            String apt = st.deviceQrCodes.get(r.need("encryptData"));
            if (apt == null) throw new Api.ApiError("WISP_APARTMENT_2001", "apartment does not exist or is not online");
            JsonObject a = st.apartments.containsKey(apt) ? st.apartments.get(apt) : st.parkingSpaces.get(apt);
            JsonObject c = st.communities.get(s(a, "communityId"));
            return o("id", apt, "communityId", s(c, "id"), "communityName", s(c, "name"), "apartmentfullName", fullName(st, apt));
        });

        // ---- certification ----

        s.route("POST", "/users/assets/identify", USER, r -> {
            String apt = r.need("assetsId");
            if (Integer.valueOf(1).equals(r.integer("assetsType"))) { // a parking space
                if (!st.parkingSpaces.containsKey(apt)) apt = st.deviceQrCodes.get(apt);
                if (apt == null || !st.parkingSpaces.containsKey(apt)) throw new Api.ApiError("WISP_PARKING_2102", "parking space does not exist");
            } else if (!st.apartments.containsKey(apt)) {
                String viaQr = st.deviceQrCodes.get(apt);
                if (viaQr == null) throw new Api.ApiError("WISP_APARTMENT_2001", "apartment does not exist or is not online");
                apt = viaQr;
            }
            String phone = r.str("mobilePhone") != null ? r.str("mobilePhone") : r.user.phone();
            if (r.has("smsCode")) s.checkSms(phone, r.str("smsCode"));
            int userType = r.integer("userType") == null ? 0 : r.integer("userType");
            for (Store.Rec a : st.assetsOf(r.user)) {
                if (apt.equals(a.ref.get("apartmentId"))) throw new Api.ApiError("WISP_APARTMENT_2002", "apartment already bound to this account");
            }
            String id = st.nextId();
            String name = r.str("name") != null ? r.str("name") : s(r.user.info, "name");
            Store.Rec c = new Store.Rec(o("id", id, "assetsFullName", fullName(st, apt), "assetsType", r.integer("assetsType") == null ? 0 : r.integer("assetsType"),
                    "userName", name, "userType", userType, "mobilePhone", phone, "certificateNumber", s(r.user.info, "certificateNumber"),
                    "verifyStatus", 1, "submitTime", System.currentTimeMillis()))
                    .ref("userId", r.user.id).ref("apartmentId", apt).ref("userType", Integer.toString(userType));
            st.certifications.put(id, c);
            if (name != null && !r.user.info.has("name")) r.user.info.addProperty("name", name);
            Integer registered = st.residentRegister.get(apt + "|" + phone);
            if (registered != null) review(s, c, registered == userType, registered == userType ? null : "identity does not match the register");
            return o("id", id, "status", c.json.get("verifyStatus"));
        });

        s.route("GET", "/users/identify/records", USER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Store.Rec c : st.certifications.values()) if (r.user.id.equals(c.ref.get("userId"))) out.add(c.json);
            out.sort(Comparator.comparingLong((JsonObject x) -> x.get("submitTime").getAsLong()).reversed());
            return r.paged(out);
        });

        // ---- household members ----

        s.route("GET", "/users/members", USER, r -> {
            Store.Rec a = s.requireAsset(r);
            Integer type = r.integer("type");
            List<JsonObject> out = new ArrayList<>();
            for (Store.Rec m : st.members.values()) {
                if (!a.ref.get("apartmentId").equals(m.ref.get("apartmentId"))) continue;
                if (type != null && Api.i(m.json, "type", 0) != type) continue;
                out.add(m.json);
            }
            return r.paged(out);
        });

        s.route("POST", "/users/members", USER, r -> {
            Store.Rec a = s.requireAsset(r);
            if (Api.i(a.json, "type", 0) != 0) throw Api.forbidden("only the owner adds members");
            String phone = r.need("mobilePhone");
            for (Store.Rec m : st.members.values()) {
                if (a.ref.get("apartmentId").equals(m.ref.get("apartmentId")) && phone.equals(s(m.json, "mobilePhone"))) {
                    throw new Api.ApiError("SYS_0025", "member already exists");
                }
            }
            String id = st.nextId();
            JsonObject m = o("id", id, "mobilePhone", phone, "mobileArea", r.str("mobileArea"), "type", r.integer("type") == null ? 1 : r.integer("type"),
                    "familyType", r.integer("familyType"), "name", r.str("name"), "authenticationStatus", 1, "enable", 1);
            Api.merge(m, r.params, "leaseStartTime", "leaseExpiredTime", "certificateType", "certificateNumber", "avatar", "faceUrl", "faceImageKey");
            Store.Rec rec = new Store.Rec(m).ref("ownerId", r.user.id).ref("apartmentId", a.ref.get("apartmentId"));
            st.members.put(id, rec);
            linkMember(st, rec);
            return null;
        });

        s.route("GET", "/users/members/{id}", USER, r -> member(s, r).json);

        s.route("PUT", "/users/members/{id}", USER, r -> {
            Store.Rec m = member(s, r);
            Api.merge(m.json, r.params, "name", "type", "familyType", "leaseStartTime", "leaseExpiredTime", "certificateType",
                    "certificateNumber", "avatar", "enable", "mobileArea");
            linkMember(st, m);
            return null;
        });

        s.route("DELETE", "/users/members/{id}", USER, r -> {
            Store.Rec m = member(s, r);
            st.members.remove(m.id());
            Store.User u = st.userByAccount(s(m.json, "mobilePhone"));
            if (u != null) {
                for (Store.Rec a : st.assetsOf(u)) if (m.ref.get("apartmentId").equals(a.ref.get("apartmentId")) && Api.i(a.json, "type", 0) != 0) st.revokeAsset(a);
            }
            return null;
        });

        s.route("GET", "/users/members/{id}/face", USER, r -> {
            Store.Rec m = member(s, r);
            if (r.has("smsCode")) memberCode(s, r, m);
            return m.json;
        });

        s.route("PUT", "/users/members/{id}/face", USER, r -> {
            Store.Rec m = member(s, r);
            if (r.has("smsCode")) memberCode(s, r, m);
            m.json.addProperty("faceUrl", r.has("faceImageKey") ? objectUrl(s, r.str("faceImageKey")) : r.need("faceUrl"));
            Api.put(m.json, "faceImageKey", r.str("faceImageKey"));
            m.json.addProperty("faceUpdateTime", System.currentTimeMillis());
            return null;
        });

        s.route("DELETE", "/users/members/{id}/face", USER, r -> {
            Store.Rec m = member(s, r);
            if (r.has("smsCode")) memberCode(s, r, m);
            m.json.remove("faceUrl");
            m.json.remove("faceImageKey");
            m.json.addProperty("faceUpdateTime", System.currentTimeMillis());
            return null;
        });

        // ---- visitors ----

        s.route("POST", "/users/inviteRecord", USER, r -> {
            Store.Rec a = visitorAsset(s, st, r);
            String id = st.nextId();
            long now = System.currentTimeMillis();
            JsonObject apt = st.apartments.get(a.ref.get("apartmentId"));
            JsonObject v = o("id", id, "apartmentFullName", s(a.json, "fullName"), "status", 0, "createTime", now,
                    "source", 0, "type", 1, "accessType", QR, "createUser", s(r.user.info, "name") != null ? s(r.user.info, "name") : r.user.phone(),
                    "shareUri", "/share/visitor/" + id,
                    "buildingId", s(apt, "buildingId"), "communityId", s(a.json, "communityId"), "apartmentId", s(apt, "id"),
                    "userAssetsId", a.id(), "communityName", s(a.json, "communityName"));
            Store.Rec rec = new Store.Rec(v).ref("userId", r.user.id).ref("assetId", a.id());
            updateVisitor(st, rec, r);
            st.visitors.put(id, rec);
            return v;
        });

        s.route("GET", "/users/inviteRecord", USER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Store.Rec v : st.visitors.values()) if (r.user.id.equals(v.ref.get("userId"))) out.add(v.json);
            out.sort(Comparator.comparingLong((JsonObject x) -> x.get("createTime").getAsLong()).reversed());
            return r.paged(out);
        });

        s.route("GET", "/users/inviteRecord/{id}", USER, r -> visitor(st, r).json);

        s.route("PUT", "/users/inviteRecord/{id}", USER, r -> {
            Store.Rec v = visitor(st, r);
            updateVisitor(st, v, r);
            return v.json;
        });

        // ---- door passes ----

        s.route("GET", "/users/publics/access/owner/qrcode", USER, r -> pass(s, r, "qr", false));
        s.route("PUT", "/users/publics/access/owner/qrcode", USER, r -> pass(s, r, "qr", true));
        s.route("GET", "/users/publics/access/passwords", USER, r -> pass(s, r, "password", false));
        s.route("GET", "/users/publics/access/owner/wave", USER, r -> pass(s, r, "wave", false));
        s.route("GET", "/users/publics/access/bluetooth", USER, r -> pass(s, r, "bluetooth", false));

        s.route("PUT", "/users/publics/access/qrcode/shareSpaceOrder/{id}", USER, r -> {
            JsonObject p = pass(s, r, "share:" + r.path("id"), true);
            p.addProperty("resourceType", 1);
            return p;
        });

        s.route("PUT", "/users/publics/access/visitor/qrcode", USER, r -> {
            Store.Rec a = s.requireAsset(r);
            long now = System.currentTimeMillis();
            long from = parseTime(r.str("effectiveTime"), now);
            long to = parseTime(r.str("expiryTime"), now + Store.DAY);
            String visitorId = r.str("visitorId");
            if (visitorId != null) {
                Store.Rec v = st.visitors.get(visitorId);
                if (v == null || !r.user.id.equals(v.ref.get("userId"))) throw Api.notFound("visitor " + visitorId);
            }
            JsonObject p = newPass(s, r.user, a, QR, "V" + st.randomHex(12), from, to);
            p.addProperty("accessUserType", 2);
            p.addProperty("resourceType", 0);
            Api.put(p, "ownerName", r.str("visitorName"));
            p.addProperty("iotAccessId", visitorId == null ? "" : visitorId);
            st.passes.put(r.user.id + "|" + a.id() + "|visitor:" + (visitorId == null ? p.get("id").getAsString() : visitorId), p);
            return p;
        });

        s.route("PUT", "/users/publics/access/face/enable", USER, r -> {
            String assetId = r.str("userAssetsId");
            Store.Rec a = assetId == null ? s.requireAsset(r) : st.assets.get(assetId);
            Store.User who = a == null ? null : st.users.get(a.ref.get("userId"));
            if (who == null || who != r.user && person(st, r.user, who) == null) throw Api.notFound("user asset " + assetId);
            Boolean enable = r.flag("isEnable");
            if (enable == null) throw Api.badParam("isEnable");
            if (enable && s(who.info, "faceUrl") == null) { // not granted: the row stays 0, with the reason
                JsonObject row = faceView(who, a);
                row.addProperty("createfailedReason", "no face registered");
                return row;
            }
            who.faceAccess.put(a.id(), enable);
            return faceView(who, a);
        });

        s.route("GET", "/users/publics/access/face/assets", USER, r -> {
            Store.Rec m = r.str("familyUserApartmentId") == null ? null : st.members.get(r.str("familyUserApartmentId"));
            Store.User who = m == null || !r.user.id.equals(m.ref.get("ownerId")) ? null : st.users.get(s(m.json, "accountId"));
            if (who == null) who = r.user; // a member without an account: the caller's rows
            JsonArray list = new JsonArray();
            for (Store.Rec a : st.assetsOf(who)) list.add(faceView(who, a));
            return o("list", list);
        });

        // ---- doors ----

        s.route("GET", "/users/publics/devices/access", USER, r -> r.paged(inCommunity(st.accessDevices.values(), s.currentCommunityId(r))));

        s.route("POST", "/users/publics/access/unlock", USER, r -> {
            Store.Rec d = st.accessDevices.get(r.need("deviceId"));
            return unlock(s, r, d, "app");
        });

        s.route("POST", "/users/publics/devices/access/unlock", USER, r -> {
            String code = r.need("deviceCode");
            Store.Rec d = null;
            for (Store.Rec x : st.accessDevices.values()) if (code.equals(s(x.json, "deviceCode"))) d = x;
            return unlock(s, r, d, "intercom");
        });

        // ---- cameras and public devices ----

        s.route("GET", "/users/publics/devices/ipc", USER, r -> r.paged(inCommunity(st.ipcs.values(), s.currentCommunityId(r))));
        s.route("GET", "/users/publics/devices/ipc/{id}", USER, r -> ipc(s, r, r.path("id")).json);

        s.route("GET", "/users/publics/devices/ipc/{id}/stream", USER, r -> {
            Store.Rec cam = ipc(s, r, r.path("id"));
            long now = System.currentTimeMillis();
            String code = st.randomHex(8);
            JsonObject stream = o("path", s.url() + "/live/" + cam.id() + "?code=" + code, "streamCode", code,
                    "expiredTime", now + s.streamLife(), "maxExpiredTime", now + s.streamMaxLife());
            st.streams.put(code, new Store.Rec(stream).ref("deviceId", cam.id()).ref("userId", r.user.id));
            return stream;
        });

        s.route("POST", "/users/publics/devices/video/{deviceId}/stream/{code}/renew", USER, r -> {
            Store.Rec stream = stream(st, r);
            long now = System.currentTimeMillis();
            long max = stream.json.get("maxExpiredTime").getAsLong();
            if (now > stream.json.get("expiredTime").getAsLong()) {
                st.streams.remove(stream.json.get("streamCode").getAsString());
                throw new Api.ApiError("SYS_0024", "stream has expired");
            }
            if (stream.json.get("expiredTime").getAsLong() >= max) throw new Api.ApiError("SYS_0025", "the stream cannot be renewed past its maximum time");
            stream.json.addProperty("expiredTime", Math.min(max, now + s.streamLife()));
            return stream.json;
        });

        // The live stream itself (the player GETs the path): 200 while the stream is live, else 404.
        s.route("GET", "/live/{deviceId}", Api.Auth.PUBLIC, r -> {
            Store.Rec stream = r.str("code") == null ? null : st.streams.get(r.str("code"));
            if (stream == null || !stream.ref.get("deviceId").equals(r.path("deviceId"))
                    || System.currentTimeMillis() > stream.json.get("expiredTime").getAsLong()) {
                throw new Api.ApiError("SYS_0024", "no live stream", 404);
            }
            return o("streamCode", r.str("code"));
        });

        s.route("POST", "/users/publics/devices/video/{deviceId}/stream/{code}/stop", USER, r -> {
            Store.Rec stream = stream(st, r);
            st.streams.remove(stream.json.get("streamCode").getAsString());
            return null;
        });

        s.route("GET", "/users/publics/devices", USER, r -> {
            Integer type = r.integer("type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : inCommunity(st.pubDevices.values(), s.currentCommunityId(r))) if (type == null || Api.i(d, "type", 0) == type) out.add(d);
            return r.paged(out);
        });

        s.route("GET", "/users/publics/temperature/abnormal", USER, r -> r.paged(inCommunity(st.temperatureAlarms.values(), s.currentCommunityId(r))));

        s.route("GET", "/users/publics/sip", USER, r -> {
            if (r.user.sip == null) {
                r.user.sip = o("sipNumber", "1" + String.format("%06d", Integer.parseInt(r.user.id) % 1000000), "sipPassword", st.randomHex(6),
                        "sipHost", "127.0.0.1");
            }
            Api.put(r.user.sip, "sipPort", s.sipPortServed());
            return r.user.sip;
        });

        // ---- functions, ads, bulletins, configs, activities ----

        s.route("GET", "/users/functions", USER, r -> {
            List<JsonObject> fs = functions(st, s.currentCommunityId(r));
            JsonArray cats = new JsonArray();
            // Category code "1" holds the community services (the home page's service grid).
            String[][] categories = {{"FUN01", "Property services", "1"}, {"FUN02", "Community life", "2"}};
            for (String[] c : categories) {
                JsonArray list = new JsonArray();
                for (JsonObject f : fs) if (c[0].equals(s(f, "categoryId"))) list.add(f);
                if (list.size() > 0) cats.add(o("id", c[0], "name", c[1], "code", c[2], "functionList", list));
            }
            return o("functionCategoryList", cats);
        });

        s.route("GET", "/users/functions/attentions", USER, r -> {
            List<JsonObject> fs = functions(st, s.currentCommunityId(r));
            JsonArray out = new JsonArray();
            if (r.user.attentions == null) {
                for (int i = 0; i < fs.size() && i < 7; i++) out.add(fs.get(i));
                return out;
            }
            for (JsonElement e : r.user.attentions) {
                JsonObject at = e.getAsJsonObject();
                for (JsonObject f : fs) {
                    if (s(f, "id").equals(s(at, "communityFunctionId"))) {
                        JsonObject c = f.deepCopy();
                        c.addProperty("sort", Api.i(at, "sort", 0));
                        out.add(c);
                    }
                }
            }
            return out;
        });

        s.route("PUT", "/users/functions", USER, r -> {
            JsonArray list = r.arr("functionInfoList");
            if (list == null) throw Api.badParam("functionInfoList");
            List<JsonObject> sorted = new ArrayList<>();
            for (JsonElement e : list) sorted.add(e.getAsJsonObject().deepCopy());
            sorted.sort(Comparator.comparingInt(x -> Api.i(x, "sort", 0)));
            r.user.attentions = Api.arr(sorted);
            return null;
        });

        s.route("GET", "/users/ads", USER, r -> {
            String c = s.currentCommunityId(r);
            Integer type = r.integer("type");
            List<JsonObject> out = new ArrayList<>();
            for (Store.Rec a : st.ads.values()) {
                String ac = a.ref.get("communityId");
                if ((ac == null || ac.equals(c)) && (type == null || Api.i(a.json, "type", 0) == type)) out.add(a.json);
            }
            return r.paged(out);
        });

        s.route("GET", "/users/ads/{id}", USER, r -> {
            Store.Rec a = st.ads.get(r.path("id"));
            if (a == null) throw Api.notFound("ad " + r.path("id"));
            return a.json;
        });

        s.route("GET", "/users/bulletins", USER, r -> {
            List<JsonObject> out = inCommunity(st.bulletins.values(), s.currentCommunityId(r));
            out.sort(Comparator.comparingInt((JsonObject x) -> Api.i(x, "isTop", 0)).thenComparingLong(x -> x.get("createTime").getAsLong()).reversed());
            return r.paged(out);
        });

        s.route("GET", "/users/bulletin/{id}", USER, r -> {
            Store.Rec b = st.bulletins.get(r.path("id"));
            if (b == null || !b.ref.get("communityId").equals(s.currentCommunityId(r))) throw Api.notFound("bulletin " + r.path("id"));
            return b.json;
        });

        s.route("GET", "/users/communities/configs", USER, r -> {
            String c = s.currentCommunityId(r);
            String code = r.str("configCode");
            List<JsonObject> out = new ArrayList<>();
            for (Store.Rec x : st.communityConfigs.values()) {
                if (s(x.json, "communityId").equals(c) && (code == null || code.equals(s(x.json, "configCode")))) out.add(x.json);
            }
            return r.paged(out);
        });

        s.route("POST", "/users/activities/{id}/sign", USER, r -> {
            Store.Rec a = st.activities.get(r.path("id"));
            if (a == null || !a.ref.get("communityId").equals(s.currentCommunityId(r))) throw Api.notFound("activity " + r.path("id"));
            if (a.ref.containsKey("signed:" + r.user.id)) throw new Api.ApiError("SYS_0025", "already signed in");
            a.ref.put("signed:" + r.user.id, Long.toString(System.currentTimeMillis()));
            return null;
        });
    }

    // ---- helpers -------------------------------------------------------------------------------

    static JsonObject assetJson(Store.User u, Store.Rec a) {
        JsonObject j = a.json.deepCopy();
        j.addProperty("isDefault", a.id().equals(u.defaultAssetId));
        return j;
    }

    static Store.Rec myAsset(Store st, Api.Req r, String id) throws Api.ApiError {
        Store.Rec a = st.assets.get(id);
        if (a == null || !r.user.id.equals(a.ref.get("userId"))) throw new Api.ApiError("WISP_ESTATE_1101", "apartment does not exist");
        return a;
    }

    /** The place's path inside its community (group, building, apartment; or the parking space); the app shows the community before it. */
    static String fullName(Store st, String apartmentId) {
        JsonObject space = st.parkingSpaces.get(apartmentId);
        if (space != null) return s(space, "name");
        JsonObject apt = st.apartments.get(apartmentId);
        JsonObject b = st.buildings.get(s(apt, "buildingId"));
        JsonObject g = st.groups.get(s(apt, "groupId"));
        return (g != null ? s(g, "name") + " " : "") + s(b, "name") + " " + s(apt, "name");
    }

    /** Decides a certification: approval gives the user the apartment. */
    static void review(ReplacementServer s, Store.Rec c, boolean approve, String reason) {
        Store st = s.store();
        c.json.addProperty("verifyStatus", approve ? 2 : 3);
        c.json.addProperty("verifyTime", System.currentTimeMillis());
        Api.put(c.json, "errorMsg", approve ? null : (reason == null ? "rejected" : reason));
        Store.User u = st.users.get(c.ref.get("userId"));
        if (u == null) return;
        if (approve) st.grantAsset(u, c.ref.get("apartmentId"), Integer.parseInt(c.ref.get("userType")));
        AccountRoutes.message(s, u, approve ? "Certification approved" : "Certification rejected",
                s(c.json, "assetsFullName"), 1, approve ? 501 : 502, c.id());
    }

    /** A member who has an account gets the apartment too (as family / tenant). */
    static void linkMember(Store st, Store.Rec m) {
        Store.User u = st.userByAccount(s(m.json, "mobilePhone"));
        if (u == null) return;
        m.json.addProperty("accountId", u.id);
        int type = Api.i(m.json, "type", 1);
        if (Api.i(m.json, "enable", 1) == 1) st.grantAsset(u, m.ref.get("apartmentId"), type == 0 ? 1 : type);
        else for (Store.Rec a : st.assetsOf(u)) if (m.ref.get("apartmentId").equals(a.ref.get("apartmentId")) && Api.i(a.json, "type", 0) != 0) st.revokeAsset(a);
    }

    /** The URL of an uploaded object (either bucket) by its key, else SYS_0024. */
    static String objectUrl(ReplacementServer s, String key) throws Api.ApiError {
        for (String bucket : new String[] {"private", "public"}) {
            if (key != null && s.store().objects.containsKey(bucket + "/" + key)) return s.url() + "/" + bucket + "/" + key;
        }
        throw Api.notFound("object " + key);
    }

    /** The member's own phone and the code sent to it, else SYS_0079. */
    static void memberCode(ReplacementServer s, Api.Req r, Store.Rec m) throws Api.ApiError {
        String phone = r.str("mobilePhone") != null ? r.str("mobilePhone") : s(m.json, "mobilePhone");
        try {
            if (!phone.equals(s(m.json, "mobilePhone"))) throw new Api.ApiError("SYS_0079", "not the member's phone");
            s.checkSms(phone, r.str("smsCode"));
        } catch (Api.ApiError e) {
            throw new Api.ApiError("SYS_0079", "the member's phone or code does not match");
        }
    }

    static Store.Rec member(ReplacementServer s, Api.Req r) throws Api.ApiError {
        Store.Rec m = s.store().members.get(r.path("id"));
        boolean mine = false;
        if (m != null) for (Store.Rec a : s.store().assetsOf(r.user)) if (a.ref.get("apartmentId").equals(m.ref.get("apartmentId"))) mine = true;
        if (!mine) throw Api.notFound("member " + r.path("id"));
        return m;
    }

    static Store.Rec visitorAsset(ReplacementServer s, Store st, Api.Req r) throws Api.ApiError {
        String id = r.str("userApartmentId");
        if (id != null) {
            Store.Rec a = st.assets.get(id);
            if (a != null && r.user.id.equals(a.ref.get("userId"))) return a;
            for (Store.Rec x : st.assetsOf(r.user)) if (id.equals(x.ref.get("apartmentId"))) return x;
        }
        return s.requireAsset(r);
    }

    static void updateVisitor(Store st, Store.Rec v, Api.Req r) throws Api.ApiError {
        JsonObject j = v.json;
        if (r.has("name")) j.addProperty("name", r.str("name"));
        if (r.has("phone")) j.addProperty("mobilePhone", r.str("phone"));
        if (r.has("number")) j.addProperty("number", r.integer("number"));
        if (r.has("plateNumber")) j.addProperty("plateNumber", r.str("plateNumber"));
        long now = System.currentTimeMillis();
        if (r.has("startTime")) j.addProperty("startTime", r.lng("startTime"));
        if (r.has("expireTime")) j.addProperty("expireTime", r.lng("expireTime"));
        if (!j.has("startTime")) j.addProperty("startTime", now);
        if (!j.has("expireTime")) j.addProperty("expireTime", j.get("startTime").getAsLong() + Store.DAY);
        if (!j.has("number")) j.addProperty("number", 1);
        if (j.get("expireTime").getAsLong() <= j.get("startTime").getAsLong()) throw Api.badParam("expireTime before startTime");
        if (!j.has("name")) throw Api.badParam("name");
        // The visitor's pass follows the invitation's times.
        Store.User u = st.users.get(v.ref.get("userId"));
        Store.Rec a = st.assets.get(v.ref.get("assetId"));
        String key = u.id + "|" + a.id() + "|visitor:" + v.id();
        JsonObject p = st.passes.get(key);
        if (p == null) {
            p = o("id", st.nextId(), "content", "V" + st.randomHex(12), "type", QR, "accessUserType", 2, "resourceType", 0, "enable", 1, "status", 1,
                    "iotAccessId", v.id(), "createTime", now);
            st.passes.put(key, p);
        }
        fillPass(st, p, u, a);
        p.addProperty("ownerName", s(j, "name"));
        p.addProperty("effectTime", j.get("startTime").getAsLong());
        p.addProperty("expiredTime", j.get("expireTime").getAsLong());
        p.addProperty("updateTime", now);
        j.addProperty("snapPicture", "");
    }

    static Store.Rec visitor(Store st, Api.Req r) throws Api.ApiError {
        Store.Rec v = st.visitors.get(r.path("id"));
        if (v == null || !r.user.id.equals(v.ref.get("userId"))) throw Api.notFound("visitor " + r.path("id"));
        return v;
    }

    static void arrive(ReplacementServer s, Store.Rec v, String location) {
        if (v == null) return;
        v.json.addProperty("status", 1);
        v.json.addProperty("commingTime", System.currentTimeMillis());
        v.json.addProperty("commingLocation", location);
        AccountRoutes.message(s, s.store().users.get(v.ref.get("userId")), "Visitor arrived", s(v.json, "name"), 2, 503, v.id());
    }

    /** The user's pass of a kind for the current asset; renew = a new content. */
    static JsonObject pass(ReplacementServer s, Api.Req r, String kind, boolean renew) throws Api.ApiError {
        Store st = s.store();
        Store.Rec a = s.requireAsset(r);
        String key = r.user.id + "|" + a.id() + "|" + kind;
        JsonObject p = st.passes.get(key);
        long now = System.currentTimeMillis();
        if (p == null || renew || p.get("expiredTime").getAsLong() < now) {
            String content;
            int type;
            switch (kind) {
                case "password": content = st.digits(6); type = 0; break;
                case "wave": content = st.randomHex(16); type = WAVE; break;
                case "bluetooth": content = st.randomHex(16); type = 0; break;
                default: content = "Q" + st.randomHex(12); type = QR; break;
            }
            long life = kind.equals("qr") || kind.startsWith("share:") ? 5 * 60 * 1000 : Store.DAY;
            p = newPass(s, r.user, a, type, content, now, now + life);
            if (type == 0) p.remove("type");
            st.passes.put(key, p);
        }
        return p;
    }

    static JsonObject newPass(ReplacementServer s, Store.User u, Store.Rec a, int type, String content, long from, long to) {
        Store st = s.store();
        long now = System.currentTimeMillis();
        JsonObject p = o("id", st.nextId(), "ownerType", Api.i(a.json, "type", 0), "ownerAccountId", u.id, "accessUserType", 1,
                "platform", 1, "type", type, "content", content, "enable", 1, "status", 1, "createTime", now, "updateTime", now,
                "effectTime", from, "expiredTime", to, "link", s.url() + "/pass/" + content);
        fillPass(st, p, u, a);
        return p;
    }

    static void fillPass(Store st, JsonObject p, Store.User u, Store.Rec a) {
        JsonObject apt = st.apartments.get(a.ref.get("apartmentId"));
        JsonObject c = st.communities.get(s(a.json, "communityId"));
        p.addProperty("ownerAccountId", u.id);
        Api.put(p, "ownerName", s(u.info, "name") != null ? s(u.info, "name") : s(u.info, "nickName"));
        p.addProperty("assetsId", a.id());
        p.addProperty("assetsType", Api.i(a.json, "assetsType", 0));
        p.addProperty("assetsFullName", s(a.json, "fullName"));
        p.addProperty("innerFullName", s(a.json, "fullName"));
        p.addProperty("extApartmentId", s(apt, "id"));
        p.addProperty("buildingId", s(apt, "buildingId"));
        p.addProperty("communityId", s(c, "id"));
        p.addProperty("communityName", s(c, "name"));
        p.addProperty("customerId", s(c, "customerId"));
        p.addProperty("propertyId", s(c, "customerId"));
    }

    /** A door station reads a pass: valid now -> the pass; a visitor's pass marks the visitor arrived. */
    static JsonObject verifyPass(ReplacementServer s, String content) {
        long now = System.currentTimeMillis();
        for (java.util.Map.Entry<String, JsonObject> e : s.store().passes.entrySet()) {
            JsonObject p = e.getValue();
            if (!content.equals(s(p, "content"))) continue;
            if (p.get("effectTime").getAsLong() > now || p.get("expiredTime").getAsLong() < now) return null;
            if (e.getKey().contains("|visitor:")) arrive(s, s.store().visitors.get(e.getKey().substring(e.getKey().indexOf("|visitor:") + 9)), "door");
            return p.deepCopy();
        }
        return null;
    }

    static JsonObject faceView(Store.User u, Store.Rec a) {
        boolean hasFace = s(u.info, "faceUrl") != null;
        boolean on = u.faceAccess.getOrDefault(a.id(), hasFace) && hasFace;
        long t = u.info.has("faceUpdateTime") ? u.info.get("faceUpdateTime").getAsLong() : 0;
        return o("userAssetsId", a.id(), "assetsType", Api.i(a.json, "assetsType", 0), "communityName", s(a.json, "communityName"),
                "assetsFullName", s(a.json, "fullName"), "startTime", t, "endTime", t == 0 ? 0 : t + 365 * Store.DAY, "faceStatus", on ? 1 : 0);
    }

    /** The caller's household member who has the account of {@code who}, else null. */
    static Store.Rec person(Store st, Store.User caller, Store.User who) {
        for (Store.Rec m : st.members.values()) if (caller.id.equals(m.ref.get("ownerId")) && who.id.equals(s(m.json, "accountId"))) return m;
        return null;
    }

    static List<JsonObject> inCommunity(java.util.Collection<Store.Rec> recs, String communityId) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Rec x : recs) if (communityId != null && communityId.equals(x.ref.get("communityId"))) out.add(x.json);
        return out;
    }

    static JsonObject unlock(ReplacementServer s, Api.Req r, Store.Rec door, String via) throws Api.ApiError {
        if (door == null || !door.ref.get("communityId").equals(s.currentCommunityId(r))) throw Api.notFound("door");
        if (!door.json.get("online").getAsBoolean()) throw new Api.ApiError("WISP_SMARTHOME_1201", "the door is offline");
        door.json.addProperty("doorState", 1);
        s.store().unlockLog.add(o("deviceId", door.id(), "deviceCode", s(door.json, "deviceCode"), "userId", r.user.id,
                "time", System.currentTimeMillis(), "via", via));
        return null;
    }

    static Store.Rec ipc(ReplacementServer s, Api.Req r, String id) throws Api.ApiError {
        Store.Rec cam = s.store().ipcs.get(id);
        if (cam == null || !cam.ref.get("communityId").equals(s.currentCommunityId(r))) throw Api.notFound("camera " + id);
        return cam;
    }

    static Store.Rec stream(Store st, Api.Req r) throws Api.ApiError {
        Store.Rec stream = st.streams.get(r.path("code"));
        if (stream == null || !stream.ref.get("deviceId").equals(r.path("deviceId")) || !r.user.id.equals(stream.ref.get("userId"))) {
            throw Api.notFound("stream " + r.path("code"));
        }
        return stream;
    }

    static long parseTime(String s, long def) {
        if (s == null || s.isEmpty()) return def;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return java.time.LocalDateTime.parse(s.replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (RuntimeException e2) {
                return def;
            }
        }
    }

    /** Switches on functions in a community: the given codes, or the whole catalogue when null. */
    static void enableFunctions(ReplacementServer s, String communityId, String[] codes) {
        Store st = s.store();
        List<String> wanted = codes == null ? null : Arrays.asList(codes);
        List<JsonObject> list = new ArrayList<>();
        int sort = 0;
        for (String[] f : FUNCTIONS) {
            if (wanted != null && !wanted.contains(f[0])) continue;
            list.add(o("id", st.nextId(), "functionCode", f[0], "icon", s.url() + "/public/icons/" + f[0] + ".png",
                    "link", f[0].equals("FUN02005") ? s.url() + "/web/news" : "", "name", f[1], "sort", sort++, "isCustom", 0,
                    "categoryId", f[2], "tag", "", "isAuth", f[0].startsWith("FUN02") ? 1 : 0, "desc", f[1]));
        }
        st.communityFunctions.put(communityId, list);
    }

    static List<JsonObject> functions(Store st, String communityId) {
        List<JsonObject> l = communityId == null ? null : st.communityFunctions.get(communityId);
        return l == null ? new ArrayList<>() : l;
    }
}
