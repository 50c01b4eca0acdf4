// Replacement server (stand-in for the app's backend, which cannot be had here): AccountRoutes, in-memory, on loopback.
package com.telnevio.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.telnevio.community.server.Api.Auth.OPTIONAL;
import static com.telnevio.community.server.Api.Auth.PUBLIC;
import static com.telnevio.community.server.Api.Auth.USER;
import static com.telnevio.community.server.Api.o;
import static com.telnevio.community.server.Api.s;

/**
 * Accounts: SMS codes, register, login (password / SMS), tokens, logout, passwords, user info,
 * phone change, identity, account deletion, the user's own face, and the message inbox.
 */
final class AccountRoutes {
    private AccountRoutes() {}

    // GHVerifyType
    static final int REGISTER = 0, FORGET = 1, LOGIN = 2, MODIFY_PHONE = 6;

    static void register(ReplacementServer s) {
        Store st = s.store();

        s.route("GET", "/phones/internationalCode", PUBLIC, r -> {
            JsonArray a = new JsonArray();
            String[][] rows = {{"CN", "中国", "China", "86", "zhongguo"}, {"HK", "中国香港", "Hong Kong", "852", "xianggang"},
                    {"MO", "中国澳门", "Macau", "853", "aomen"}, {"TW", "中国台湾", "Taiwan", "886", "taiwan"},
                    {"US", "美国", "United States", "1", "meiguo"}, {"GB", "英国", "United Kingdom", "44", "yingguo"}};
            int id = 1;
            for (String[] x : rows) a.add(o("id", Integer.toString(id++), "enShort", x[0], "name", x[1], "en", x[2], "tel", x[3], "pinyin", x[4], "code", x[0]));
            return a;
        });

        s.route("POST", "/users/smsCode", PUBLIC, r -> {
            String account = account(r);
            Integer type = r.integer("type");
            Store.User u = st.userByAccount(account);
            if (type != null && type == REGISTER && u != null) throw new Api.ApiError("WISP_ACCOUNT_1008", "phone already registered");
            if (type != null && type == MODIFY_PHONE && u != null) throw new Api.ApiError("WISP_ESTATE_1006", "phone already bound to an account");
            if (type != null && (type == FORGET || type == LOGIN) && u == null) throw new Api.ApiError("WISP_ACCOUNT_1005", "account does not exist");
            Store.Sms sms = new Store.Sms(st.digits(6), type == null ? -1 : type, System.currentTimeMillis());
            st.sms.put(account, sms);
            System.out.println("[replacement-server] SMS to " + account + ": verification code " + sms.code);
            return null;
        });

        s.route("POST", "/users/smsCode/verify", OPTIONAL, r -> {
            String account = account(r);
            s.checkSms(account, r.need("smsCode"));
            String token = st.randomHex(20);
            long now = System.currentTimeMillis();
            st.verifyTokens.put(token, new Store.Rec(o("account", account, "type", r.integer("type"), "expireTime", now + 30 * 60 * 1000)));
            return o("token", token, "expireTime", now + 30 * 60 * 1000, "createTime", now);
        });

        s.route("POST", "/users/register", PUBLIC, r -> {
            String account = account(r);
            s.checkSms(account, r.need("smsCode"));
            if (st.userByAccount(account) != null) throw new Api.ApiError("SYS_0077", "account already exists");
            String pw = r.str("password");
            Store.User u = st.newUser(r.str("mobilePhone"), r.str("mail"), r.str("mobileArea"), pw == null ? null : pw.toLowerCase());
            st.sms.remove(account);
            return loginResult(st, u);
        });

        s.route("POST", "/users/login", PUBLIC, r -> {
            Store.User u = st.userByAccount(r.need("loginName"));
            String pw = r.need("password");
            if (u == null) throw new Api.ApiError("WISP_ACCOUNT_1015", "wrong account or password");
            if (u.password == null) throw new Api.ApiError("WISP_ACCOUNT_1011", "wrong account or password (no password set)");
            // The app sends md5(password); a plain password is accepted too.
            if (!u.password.equalsIgnoreCase(pw) && !u.password.equals(Store.md5(pw))) {
                throw new Api.ApiError("WISP_ACCOUNT_1015", "wrong account or password");
            }
            return loginResult(st, u);
        });

        s.route("POST", "/users/loginSms", PUBLIC, r -> {
            String account = account(r);
            s.checkSms(account, r.need("smsCode"));
            Store.User u = st.userByAccount(account);
            // Signing in by SMS opens an account (without password) for a new number.
            if (u == null) u = st.newUser(r.str("mobilePhone"), r.str("mail"), r.str("mobileArea"), null);
            st.sms.remove(account);
            return loginResult(st, u);
        });

        s.route("PUT", "/token", USER, r -> {
            Store.Session n = st.newSession(r.user);
            return n.json();
        });

        s.route("POST", "/users/logout", OPTIONAL, r -> {
            if (r.token != null) st.sessions.remove(r.token);
            return null;
        });

        s.route("POST", "/users/forgetPassword", OPTIONAL, r -> {
            String account = account(r);
            String pw = r.need("password");
            String token = r.str("token");
            if (token == null) token = r.header("Authorization");
            Store.Rec v = token == null ? null : st.verifyTokens.get(token);
            boolean ok = v != null && account.equals(s(v.json, "account")) && Api.i(v.json, "type", -1) != REGISTER
                    && v.json.get("expireTime").getAsLong() > System.currentTimeMillis();
            if (!ok) throw new Api.ApiError("WISP_ACCOUNT_1006", "account or verification wrong, request a new code");
            Store.User u = st.userByAccount(account);
            if (u == null) throw new Api.ApiError("WISP_ACCOUNT_1005", "account does not exist");
            u.password = pw.toLowerCase();
            st.verifyTokens.remove(token);
            return null;
        });

        s.route("PUT", "/users/changePhone", USER, r -> {
            String phone = r.need("mobilePhone");
            s.checkSms(phone, r.need("smsCode"));
            Store.User other = st.userByAccount(phone);
            if (other != null && other != r.user) throw new Api.ApiError("WISP_ESTATE_1006", "phone already bound to an account");
            r.user.info.addProperty("mobilePhone", phone);
            r.user.info.addProperty("loginName", phone);
            if (r.has("mobileArea")) r.user.info.addProperty("mobileArea", r.str("mobileArea"));
            touch(r.user);
            return null;
        });

        s.route("POST", "/users/identify", OPTIONAL, r -> {
            Store.User u = r.user;
            String token = r.str("token");
            if (u == null && token != null) {
                Store.Rec v = st.verifyTokens.get(token);
                if (v != null) u = st.userByAccount(s(v.json, "account"));
                Store.Session se = st.sessions.get(token);
                if (u == null && se != null) u = st.users.get(se.userId);
            }
            if (u == null) throw new Api.ApiError("SYS_0010", "not logged in");
            if (!r.need("mobilePhone").equals(u.phone())) throw new Api.ApiError("WISP_ACCOUNT_1005", "phone does not match the account");
            u.info.addProperty("name", r.need("name"));
            u.info.addProperty("certificateNumber", r.need("certificateNumber"));
            u.info.addProperty("certificateType", r.integer("certificateType") == null ? 1 : r.integer("certificateType"));
            u.info.addProperty("isAuthentication", 1);
            touch(u);
            return loginResult(st, u);
        });

        s.route("POST", "/users/delete/check", USER, r -> {
            boolean face = s(r.user.info, "faceUrl") != null;
            boolean manager = false;
            for (Store.Home h : st.homes.values()) {
                Integer t = h.members.get(r.user.id);
                if (t != null && t == 0 && h.members.size() > 1) manager = true;
            }
            return o("exitFace", face, "exitSmarthomeManagerApartments", manager);
        });

        s.route("POST", "/users/delete", USER, r -> {
            String account = r.str("mobilePhone") != null ? r.str("mobilePhone") : r.str("mail");
            if (account == null) account = r.user.phone();
            s.checkSms(account, r.need("smsCode"));
            deleteUser(st, r.user);
            return null;
        });

        s.route("GET", "/users/info", USER, r -> r.user.infoJson());

        s.route("PUT", "/users/info", USER, r -> {
            Api.merge(r.user.info, r.params, "nickName", "avatar", "avatarKey", "name", "gender", "age", "mail");
            touch(r.user);
            return null;
        });

        s.route("POST", "/users/password", USER, r -> {
            String pw = r.need("password");
            if (r.has("confirmPassword") && !pw.equalsIgnoreCase(r.str("confirmPassword"))) throw Api.badParam("passwords differ");
            r.user.password = pw.toLowerCase();
            return null;
        });

        s.route("PUT", "/users/password", USER, r -> {
            String old = r.need("oldPassword");
            String pw = r.need("newPassword");
            if (r.has("confirmNewPassword") && !pw.equalsIgnoreCase(r.str("confirmNewPassword"))) throw Api.badParam("passwords differ");
            if (r.user.password != null && !r.user.password.equalsIgnoreCase(old)) throw new Api.ApiError("WISP_ACCOUNT_1014", "wrong password");
            r.user.password = pw.toLowerCase();
            return null;
        });

        s.route("GET", "/users/themes/resources/available", OPTIONAL, r -> {
            Integer os = r.integer("os");
            long now = System.currentTimeMillis();
            for (JsonObject res : st.themeResources) {
                if ((os == null || Api.i(res, "os", 0) == os) && res.get("startTime").getAsLong() <= now && res.get("endTime").getAsLong() >= now) return res;
            }
            return null;
        });

        // ---- the user's own face (community) ----

        s.route("PUT", "/users/face", USER, r -> {
            r.user.info.addProperty("faceUrl", r.has("faceImageKey") ? CommunityRoutes.objectUrl(s, r.str("faceImageKey")) : r.need("faceUrl"));
            Api.put(r.user.info, "faceImageKey", r.str("faceImageKey"));
            r.user.info.addProperty("faceUpdateTime", System.currentTimeMillis());
            return null;
        });

        s.route("GET", "/users/faceDetail", USER, r -> {
            JsonObject i = r.user.info;
            Store.Rec a = s.currentAsset(r);
            boolean enabled = a != null && r.user.faceAccess.getOrDefault(a.id(), s(i, "faceUrl") != null);
            long update = i.has("faceUpdateTime") ? i.get("faceUpdateTime").getAsLong() : 0;
            return o("faceUrl", s(i, "faceUrl"), "faceImageKey", s(i, "faceImageKey"), "faceUpdateTime", i.get("faceUpdateTime"),
                    "publicsDeviceEnable", enabled ? 1 : 0, "publicsDeviceEffectTime", update == 0 ? null : Long.toString(update),
                    "expiredTime", update == 0 ? null : Long.toString(update + 365 * Store.DAY));
        });

        s.route("DELETE", "/users/face", USER, r -> {
            r.user.info.remove("faceUrl");
            r.user.info.remove("faceImageKey");
            r.user.info.addProperty("faceUpdateTime", System.currentTimeMillis());
            return null;
        });

        // ---- messages ----

        s.route("GET", "/messages", USER, r -> {
            Integer type = r.integer("type");
            Integer msgType = r.integer("msgType");
            List<JsonObject> found = new ArrayList<>();
            List<JsonObject> out = new ArrayList<>();
            for (int i = r.user.messages.size() - 1; i >= 0; i--) { // newest first
                JsonObject m = r.user.messages.get(i);
                if (type != null && Api.i(m, "type", 0) != type) continue;
                if (msgType != null && Api.i(m.getAsJsonObject("payload"), "msgType", 0) != msgType) continue;
                found.add(m);
                out.add(m.deepCopy());
            }
            Api.Paged p = r.paged(out);
            // Reading a page marks its messages read (the page itself shows them as they were).
            for (int i = p.page * p.size; i < found.size() && i < (p.page + 1) * p.size; i++) found.get(i).addProperty("isRead", true);
            return p;
        });

        s.route("GET", "/users/system/notification/configs", OPTIONAL, r -> {
            long now = System.currentTimeMillis();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : st.notificationConfigs) {
                if (n.get("effectiveTime").getAsLong() <= now && n.get("expiredTime").getAsLong() >= now) out.add(n);
            }
            return r.paged(out);
        });
    }

    /** The phone number, else the mail address, the request names. */
    static String account(Api.Req r) throws Api.ApiError {
        String a = r.str("mobilePhone");
        if (a == null || a.isEmpty()) a = r.str("mail");
        if (a == null || a.isEmpty()) throw Api.badParam("mobilePhone");
        return a;
    }

    static JsonObject loginResult(Store st, Store.User u) {
        Store.Session se = st.newSession(u);
        return o("tokenInfo", se.json(), "authCode", st.randomHex(8), "userInfo", u.infoJson());
    }

    static void touch(Store.User u) {
        u.info.addProperty("upateTime", System.currentTimeMillis());
        u.info.addProperty("optlock", Api.i(u.info, "optlock", 0) + 1);
    }

    static void deleteUser(Store st, Store.User u) {
        for (Store.Rec a : st.assetsOf(u)) st.revokeAsset(a);
        for (Store.Home h : new ArrayList<>(st.homes.values())) if (h.members.containsKey(u.id)) st.leaveHome(h, u);
        for (Iterator<Store.Session> it = st.sessions.values().iterator(); it.hasNext(); ) if (it.next().userId.equals(u.id)) it.remove();
        st.users.remove(u.id);
    }

    /** Puts a message in the user's inbox (Message JSON). */
    static JsonObject message(ReplacementServer s, Store.User u, String title, String content, int type, int msgType, String detailId) {
        long now = System.currentTimeMillis();
        JsonObject m = o("id", s.store().nextId(), "content", content, "title", title, "createtime", now, "type", type, "isRead", false,
                "payload", o("msgType", msgType, "msgDetail", o("id", detailId), "msgTime", now));
        if (u != null) u.messages.add(m);
        return m;
    }
}
