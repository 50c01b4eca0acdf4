/*
 * Fetches the latest app version record from the Saas service and converts its request and
 * response types to and from JSON. getLatestVersion packs the optional platform and bundle id into
 * a GHGetLatestVersionP. The private helper encodes that as the body of a GET to
 * /app/versions/latest, and the reply text is decoded into a GHVersionInfo. The decoders return
 * null rather than throwing on empty or malformed input, while the encoders throw when handed
 * null.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.gen.parseClientPlatform
import com.telnevio.aihomelib.gen.toOsCode
import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONObject
import unnamed.isNullOrEmpty

/**
 * Both arguments default to null, and a null argument is left out of the request body, so a call
 * with no arguments sends the body {}.
 */
fun WebApi.Companion.getLatestVersion(os: ClientPlatform?=null, bundleId: String?=null): Observable<GHVersionInfo> {
    return this._getLatestVersion(p = GHGetLatestVersionP(os=os, bundleId=bundleId));
}

private fun WebApi.Companion._getLatestVersion(p: GHGetLatestVersionP): Observable<GHVersionInfo> {
    // The parameters travel as a JSON string body even though the method is GET. The parser can
    // yield null for empty or unparsable response text.
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod.GET,
        path = "/app/versions/latest",
        body = JsonUtil.encodeGHGetLatestVersionP(p).toString(),
        parser = {s -> JsonUtil.decodeGHVersionInfo(s) }
    );
}

fun JsonUtil.Companion.decodeGHGetLatestVersionP(s: String?): GHGetLatestVersionP? {
    try {
        // Null or empty text returns null without attempting a parse.
        if(s.isNullOrEmpty()) {
            return null;
        }

        var ret: GHGetLatestVersionP? = null;
        val json = JSONObject(s);
        // The os key is read only when it exists and is not JSON null; otherwise
        // parseClientPlatform receives null.
        ret = GHGetLatestVersionP(
            os = this.parseClientPlatform(if (json.has("os") && !json.isNull("os")) json.getString("os") else null),
            bundleId = this.getString(json, "bundleId")
        )
        return ret;

    }
    catch(ex: Exception){
        // Any exception, such as malformed JSON, is printed and swallowed, so callers get the same
        // null for missing and broken input.
        ex.printStackTrace();
        return null;
    }
}

fun JsonUtil.Companion.decodeGHVersionInfo(s: String?): GHVersionInfo? {
    try {
        if(s.isNullOrEmpty()) {
            return null;
        }

        var ret: GHVersionInfo? = null;
        val json = JSONObject(s);
        // Each field is read by key through JsonUtil helpers. isForce and os are fetched as
        // strings only when present and non-null, then mapped through decodeGHBoolEnum and
        // parseClientPlatform.
        ret = GHVersionInfo(
            id = this.getString(json, "id"),
            versionName = this.getString(json, "versionName"),
            versionCode = this.getInt(json, "versionCode"),
            url = this.getString(json, "url"),
            appId = this.getString(json, "appId"),
            isForce = this.decodeGHBoolEnum(if (json.has("isForce") && !json.isNull("isForce")) json.getString("isForce") else null),
            updateTime = this.getLong(json, "updateTime"),
            updateContent = this.getString(json, "updateContent"),
            createTime = this.getLong(json, "createTime"),
            createUser = this.getString(json, "createUser"),
            updateUser = this.getString(json, "updateUser"),
            os = this.parseClientPlatform(if (json.has("os") && !json.isNull("os")) json.getString("os") else null),
            appName = this.getString(json, "appName")
        )
        return ret;

    }
    catch(ex: Exception){
        ex.printStackTrace();
        return null;
    }
}

fun JsonUtil.Companion.encodeGHGetLatestVersionP(p: GHGetLatestVersionP?): JSONObject {
    // requireNonNull throws NullPointerException with this message when p is null, so null input
    // never becomes an empty object.
    return Objects.requireNonNull<GHGetLatestVersionP>(p, "GHGetLatestVersionP is null").let {
        val r = JSONObject();
        val os = it.os
        // os is written as the code from toOsCode, and null fields are omitted rather than written
        // as JSON null.
        if(os != null){
            r.put("os", JsonUtil.toOsCode(os));
        }
        if(it.bundleId != null){
            r.put("bundleId", it.bundleId);
        }
        r;
    }
}

fun JsonUtil.Companion.encodeGHVersionInfo(p: GHVersionInfo?): JSONObject {
    // Each non-null property is put under the same key that decodeGHVersionInfo reads. isForce
    // passes through encodeGHBoolEnum and os through toOsCode.
    return Objects.requireNonNull<GHVersionInfo>(p, "GHVersionInfo is null").let {
        val r = JSONObject();
        if(it.id != null){
            r.put("id", it.id);
        }
        if(it.versionName != null){
            r.put("versionName", it.versionName);
        }
        if(it.versionCode != null){
            r.put("versionCode", it.versionCode);
        }
        if(it.url != null){
            r.put("url", it.url);
        }
        if(it.appId != null){
            r.put("appId", it.appId);
        }
        val isForce = it.isForce
        if(isForce != null){
            r.put("isForce", JsonUtil.encodeGHBoolEnum(isForce));
        }
        if(it.updateTime != null){
            r.put("updateTime", it.updateTime);
        }
        if(it.updateContent != null){
            r.put("updateContent", it.updateContent);
        }
        if(it.createTime != null){
            r.put("createTime", it.createTime);
        }
        if(it.createUser != null){
            r.put("createUser", it.createUser);
        }
        if(it.updateUser != null){
            r.put("updateUser", it.updateUser);
        }
        val os = it.os
        if(os != null){
            r.put("os", JsonUtil.toOsCode(os));
        }
        if(it.appName != null){
            r.put("appName", it.appName);
        }
        r;
    }
}
