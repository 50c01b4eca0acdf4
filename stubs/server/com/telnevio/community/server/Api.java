// Replacement server (stand-in for the app's backend, which cannot be had here): Api, in-memory, on loopback.
package com.telnevio.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plumbing of the replacement server: the request as handlers see it (query + JSON body merged into
 * one parameter object, path parameters, headers, the signed-in user), handler errors carrying the
 * app's error codes, paged results, and small JSON helpers.
 */
final class Api {
    private Api() {}

    /** One route's work; returns null (no result), a JsonElement (the result) or a {@link Paged}. */
    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    /** Envelope a route answers in. */
    enum Envelope { SAAS, RCS, YS }

    /** Who may call a route. */
    enum Auth { PUBLIC, OPTIONAL, USER }

    /** A failed call: the app's error code (GHErrorCode) and a text. */
    static final class ApiError extends Exception {
        final String code;
        final int http;

        ApiError(String code, String desc) {
            this(code, desc, 200);
        }

        ApiError(String code, String desc, int http) {
            super(desc);
            this.code = code;
            this.http = http;
        }
    }

    static ApiError notFound(String what) {
        return new ApiError("SYS_0024", what + " does not exist");
    }

    static ApiError badParam(String what) {
        return new ApiError("SYS_0072", "parameter error: " + what);
    }

    static ApiError forbidden(String what) {
        return new ApiError("SYS_0076", "no permission: " + what);
    }

    /** A page of a list: the SaaS list envelope puts the items under both "elements" and "list". */
    static final class Paged {
        final List<JsonObject> all;
        final int page;
        final int size;

        Paged(Collection<JsonObject> all, int page, int size) {
            this.all = new ArrayList<>(all);
            this.page = Math.max(page, 0);
            this.size = size <= 0 ? 50 : size;
        }

        JsonArray items() {
            JsonArray a = new JsonArray();
            int from = page * size;
            for (int i = from; i < all.size() && i < from + size; i++) a.add(all.get(i));
            return a;
        }

        int totalPages() {
            return all.isEmpty() ? 0 : (all.size() + size - 1) / size;
        }

        JsonObject saas() {
            JsonArray items = items();
            JsonObject o = new JsonObject();
            o.add("elements", items);
            o.add("list", items);
            o.addProperty("totalElements", all.size());
            o.addProperty("totalPages", totalPages());
            o.addProperty("currentPage", page);
            o.addProperty("page", page);
            o.addProperty("size", size);
            return o;
        }
    }

    /** The request as a handler sees it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> headers;
        final Map<String, String> pathParams = new LinkedHashMap<>();
        /** Query parameters and the JSON body's fields, merged (body first, the query overrides). */
        final JsonObject params = new JsonObject();
        final JsonElement body;
        final byte[] raw;
        Store.User user;
        String token;

        Req(String method, String path, String query, Map<String, String> headers, byte[] raw) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.raw = raw;
            JsonElement b = null;
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    b = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    b = null; // a form body (YS) or plain bytes (OSS): read through form()/raw
                }
            }
            this.body = b;
            if (b != null && b.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet()) params.add(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : parseQuery(query).entrySet()) params.addProperty(e.getKey(), e.getValue());
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String path(String name) {
            return pathParams.get(name);
        }

        boolean has(String k) {
            JsonElement e = params.get(k);
            return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().equals("null"));
        }

        String str(String k) {
            if (!has(k)) return null;
            JsonElement e = params.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String k) throws ApiError {
            String s = str(k);
            if (s == null || s.isEmpty()) throw badParam(k);
            return s;
        }

        Integer integer(String k) {
            String s = str(k);
            if (s == null) return null;
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                if (s.equals("true")) return 1;
                if (s.equals("false")) return 0;
                return null;
            }
        }

        Long lng(String k) {
            String s = str(k);
            if (s == null) return null;
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** A GHBoolEnum / boolean flag: 1, "1" and true are yes. */
        Boolean flag(String k) {
            String s = str(k);
            if (s == null) return null;
            return s.equals("1") || s.equalsIgnoreCase("true");
        }

        JsonArray arr(String k) {
            if (!has(k)) return null;
            JsonElement e = params.get(k);
            if (e.isJsonArray()) return e.getAsJsonArray();
            String s = e.getAsString().trim();
            if (s.startsWith("[")) {
                try {
                    return JsonParser.parseString(s).getAsJsonArray();
                } catch (RuntimeException ignored) {
                    // fall through: a comma list
                }
            }
            JsonArray a = new JsonArray();
            for (String p : s.split(",")) if (!p.isEmpty()) a.add(p.trim());
            return a;
        }

        List<String> strings(String k) {
            List<String> out = new ArrayList<>();
            JsonArray a = arr(k);
            if (a != null) for (JsonElement e : a) out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            return out;
        }

        JsonObject obj(String k) {
            if (!has(k)) return null;
            JsonElement e = params.get(k);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        int page() {
            Integer p = integer("page");
            return p == null ? 0 : p;
        }

        int size() {
            Integer s = integer("size");
            return s == null ? 50 : s;
        }

        Paged paged(Collection<JsonObject> all) {
            if (Boolean.TRUE.equals(flag("unpaged"))) return new Paged(all, 0, Math.max(all.size(), 1));
            return new Paged(all, page(), size());
        }

        /** A form-encoded body (YS calls). */
        Map<String, String> form() {
            return parseQuery(new String(raw, StandardCharsets.UTF_8));
        }

        Store.User requireUser() throws ApiError {
            if (user == null) throw new ApiError("SYS_0010", "not logged in");
            return user;
        }
    }

    /**
     * The app builds query strings without URL-encoding (`k=v&...`, v = JSON text), so this decodes
     * leniently: only well-formed %XX sequences are decoded, '+' stays a plus.
     */
    static Map<String, String> parseQuery(String q) {
        Map<String, String> out = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return out;
        for (String part : q.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            out.put(pct(k), pct(v));
        }
        return out;
    }

    static String pct(String s) {
        if (s.indexOf('%') < 0) return s;
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(bytes, 0, bytes.length);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    // ---- JSON helpers --------------------------------------------------------------------------

    /** An object from key/value pairs; null values are left out (the app never sends JSON null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) {
            o.remove(k);
        } else if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(k, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(k, (Boolean) v);
        } else {
            o.addProperty(k, v.toString());
        }
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonArray strArr(Collection<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e instanceof JsonNull) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k, int def) {
        String v = s(o, k);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return v.equals("true") ? 1 : v.equals("false") ? 0 : def;
        }
    }

    /** Copies the listed keys that the source carries (JSON null removes the key). */
    static void merge(JsonObject target, JsonObject src, String... keys) {
        for (String k : keys) {
            if (src.has(k)) {
                JsonElement v = src.get(k);
                if (v.isJsonNull()) target.remove(k);
                else target.add(k, v.deepCopy());
            }
        }
    }

    static JsonPrimitive prim(String s) {
        return new JsonPrimitive(s);
    }
}
