/*
 * Builds typed GET requests against the Saas service and converts their JSON to and from model
 * objects. Each public WebApi.Companion function packs its arguments into a parameter model. A
 * private underscore helper then serializes that model with the matching JsonUtil encoder, sends
 * the text as params, and hands the response body to a parser lambda that calls the matching
 * decoder. Encoders throw on a null model and write only non-null fields, while decoders return
 * null for null, empty or unparsable text after printing the stack trace. Nested models pass
 * between decoders as JSON text, and enums map to small integers.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.gen.parseClientPlatform
import com.telnevio.aihomelib.gen.toOsCode
import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil

import io.reactivex.Observable

import org.json.JSONArray
import org.json.JSONObject

import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

/**
 * Every argument defaults to null, and encodeGHGetAreaP leaves each null one out, so getArea()
 * with no arguments sends an empty parameter object.
 */
fun WebApi.Companion.getArea(countryCode: String? = null, deep: GHDeep? = null, parentId: String? = null, page: Int? = null, size: Int? = null): Observable<ApiResponse2<kotlin.Array<GHCity>, GHSaasListResult>> {
    return _getArea(GHGetAreaP(countryCode, deep, parentId, page, size))
}

/**
 * Reachable only through getArea; it sends the encoded parameter model as the params text of GET
 * /areas on the Saas service.
 */
private fun WebApi.Companion._getArea(p: GHGetAreaP): Observable<ApiResponse2<kotlin.Array<GHCity>, GHSaasListResult>> {
    // The parser expects the body to be a JSON array. Each element is turned back into text and
    // decoded with decodeGHCity, and mapNotNull drops elements that decode to null. If the outer
    // parse fails, for instance because the body is an object rather than an array, the result is
    // an empty array instead of null. Example: [{"name":"A"},"x",{"name":"B"}] gives two cities,
    // because "x" is not an object and its decode returns null. This is the only request here that
    // passes isList = true and has a list result type.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/areas", params = JsonUtil.encodeGHGetAreaP(p).toString(), parser = { try { (JSONArray(it).let { arr -> (0 until arr.length()).toMutableList().mapNotNull { elem -> JsonUtil.decodeGHCity(arr[elem].toString()) }.toTypedArray() }) } catch (e: Exception) { e.printStackTrace(); arrayOf<GHCity>() } }, isList = true)
}

/**
 * Maps each GHDeep level to its wire integer: Province 1, City 2, Area 3. A null level gives null.
 */
fun JsonUtil.Companion.encodeGHDeep(e: GHDeep?): Int? {
    return when (e) {
        GHDeep.Province -> 1
        GHDeep.City -> 2
        GHDeep.Area -> 3
        else -> null
    }
}

/**
 * Inverse of encodeGHDeep, taking the value as text. Text that is not an integer, such as "2.0" or
 * "abc", makes toInt throw, and the catch turns that into null. Any integer other than 1, 2 or 3
 * also gives null, so an unknown level from the server never raises.
 */
fun JsonUtil.Companion.decodeGHDeep(s: String?): GHDeep? {
    return try {
        when (s?.toInt()) {
            1 -> GHDeep.Province
            2 -> GHDeep.City
            3 -> GHDeep.Area
            else -> null
        }
    } catch (_: Exception) { null }
}

/**
 * Builds the query object for /areas. A null model throws at once, but each null field is simply
 * skipped, so the server sees only the filters the caller set.
 */
fun JsonUtil.Companion.encodeGHGetAreaP(p: GHGetAreaP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetAreaP is null")
    return JSONObject().apply {
        p.countryCode?.let { put("countryCode", it) }
        // The level goes out as its integer from encodeGHDeep, e.g. GHDeep.City becomes "deep": 2.
        // If that mapping gave null, put with a null value would remove the key rather than write
        // a JSON null.
        p.deep?.let { put("deep", encodeGHDeep(it)) }
        p.parentId?.let { put("parentId", it) }
        p.page?.let { put("page", it) }
        p.size?.let { put("size", it) }
    }
}

/**
 * Reads a GHGetAreaP back from JSON text. The early return inside try gives null for null or empty
 * input, and JSONObject throws on malformed text, which the catch turns into null.
 */
fun JsonUtil.Companion.decodeGHGetAreaP(s: String?): GHGetAreaP? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // deep is read with getString only when the key is present and not JSON null. A
            // missing level therefore reaches decodeGHDeep as null and comes back as null without
            // failing the whole decode.
            GHGetAreaP(
                countryCode = JsonUtil.getString(it, "countryCode"),
                deep = decodeGHDeep(if (it.has("deep") && !it.isNull("deep")) it.getString("deep") else null),
                parentId = JsonUtil.getString(it, "parentId"),
                page = JsonUtil.getInt(it, "page"),
                size = JsonUtil.getInt(it, "size")
            )
        }
    } catch (e: Exception) {
        // Catching Exception covers JSONException from malformed text and anything the JsonUtil
        // getters throw, so a decoder reports failure only as a null result.
        e.printStackTrace()
        null
    }
}

/**
 * Serializes a city with the same skip-null rule as the other encoders; deep uses the integer
 * mapping of encodeGHDeep.
 */
fun JsonUtil.Companion.encodeGHCity(m: GHCity?): JSONObject {
    if (m == null) throw NullPointerException("GHCity is null")
    return JSONObject().apply {
        m.deep?.let { put("deep", encodeGHDeep(it)) }
        m.name?.let { put("name", it) }
        m.parentId?.let { put("parentId", it) }
        m.isLastDeep?.let { put("isLastDeep", it) }
    }
}

/**
 * Decodes one element of the /areas array. _getArea relies on it returning null, not throwing, for
 * an element it cannot parse, so that mapNotNull can drop that element.
 */
fun JsonUtil.Companion.decodeGHCity(s: String?): GHCity? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // isLastDeep is read through JsonUtil.getBoolean, while deep is read as text and
            // mapped through decodeGHDeep, so "deep": 3 becomes GHDeep.Area.
            GHCity(
                deep = decodeGHDeep(if (it.has("deep") && !it.isNull("deep")) it.getString("deep") else null),
                name = JsonUtil.getString(it, "name"),
                parentId = JsonUtil.getString(it, "parentId"),
                isLastDeep = JsonUtil.getBoolean(it, "isLastDeep")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Looks up per-country addresses. A null countryCode sends an empty parameter object.
 */
fun WebApi.Companion.getDomain(countryCode: String? = null): Observable<GHGetDomainQ> {
    return _getDomain(GHGetDomainP(countryCode))
}

private fun WebApi.Companion._getDomain(p: GHGetDomainP): Observable<GHGetDomainQ> {
    // Unlike _getArea, this parser has no fallback of its own: a body that is not a JSON object
    // makes decodeGHGetDomainQ return null.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/domain", params = JsonUtil.encodeGHGetDomainP(p).toString(), parser = { JsonUtil.decodeGHGetDomainQ(it) })
}

fun JsonUtil.Companion.encodeGHGetDomainP(p: GHGetDomainP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetDomainP is null")
    return JSONObject().apply {
        p.countryCode?.let { put("countryCode", it) }
    }
}

/**
 * Only countryCode is read from the object; any other keys in the text are ignored.
 */
fun JsonUtil.Companion.decodeGHGetDomainP(s: String?): GHGetDomainP? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHGetDomainP(
                countryCode = JsonUtil.getString(it, "countryCode")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Each of the six address fields is written only when it is set.
 */
fun JsonUtil.Companion.encodeGHGetDomainQ(m: GHGetDomainQ?): JSONObject {
    if (m == null) throw NullPointerException("GHGetDomainQ is null")
    return JSONObject().apply {
        m.countryCode?.let { put("countryCode", it) }
        m.saasAddress?.let { put("saasAddress", it) }
        m.passAddress?.let { put("passAddress", it) }
        m.rcsAddress?.let { put("rcsAddress", it) }
        m.appWebAddress?.let { put("appWebAddress", it) }
        m.ysAddress?.let { put("ysAddress", it) }
    }
}

/**
 * Every address field is read as a string with JsonUtil.getString, and keys the model does not
 * name are ignored.
 */
fun JsonUtil.Companion.decodeGHGetDomainQ(s: String?): GHGetDomainQ? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHGetDomainQ(
                countryCode = JsonUtil.getString(it, "countryCode"),
                saasAddress = JsonUtil.getString(it, "saasAddress"),
                passAddress = JsonUtil.getString(it, "passAddress"),
                rcsAddress = JsonUtil.getString(it, "rcsAddress"),
                appWebAddress = JsonUtil.getString(it, "appWebAddress"),
                ysAddress = JsonUtil.getString(it, "ysAddress")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Takes no arguments, so no params are passed to request; the body is decoded as one
 * GHOssAuthenticationInfo.
 */
fun WebApi.Companion.getOssAuthentication(): Observable<GHOssAuthenticationInfo> {
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/oss/authentication", parser = { JsonUtil.decodeGHOssAuthenticationInfo(it) })
}

fun JsonUtil.Companion.encodeGHOssAuthenticationInfo(m: GHOssAuthenticationInfo?): JSONObject {
    if (m == null) throw NullPointerException("GHOssAuthenticationInfo is null")
    return JSONObject().apply {
        m.accessKeyId?.let { put("accessKeyId", it) }
        m.accessKeySecret?.let { put("accessKeySecret", it) }
        m.securityToken?.let { put("securityToken", it) }
        m.aliOssEndpoint?.let { put("aliOssEndpoint", it) }
        m.ossEndpoint?.let { put("ossEndpoint", it) }
        m.expireTime?.let { put("expireTime", it) }
    }
}

/**
 * expireTime is read with JsonUtil.getLong and the other five fields with getString.
 */
fun JsonUtil.Companion.decodeGHOssAuthenticationInfo(s: String?): GHOssAuthenticationInfo? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHOssAuthenticationInfo(
                accessKeyId = JsonUtil.getString(it, "accessKeyId"),
                accessKeySecret = JsonUtil.getString(it, "accessKeySecret"),
                securityToken = JsonUtil.getString(it, "securityToken"),
                aliOssEndpoint = JsonUtil.getString(it, "aliOssEndpoint"),
                ossEndpoint = JsonUtil.getString(it, "ossEndpoint"),
                expireTime = JsonUtil.getLong(it, "expireTime")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * key and code are both optional, and each null one is left out of the query.
 */
fun WebApi.Companion.getOssUrl(key: String? = null, code: String? = null): Observable<GHGetOssUrlR> {
    return _getOssUrl(GHGetOssUrlP(key, code))
}

private fun WebApi.Companion._getOssUrl(p: GHGetOssUrlP): Observable<GHGetOssUrlR> {
    // The response is decoded as a single GHGetOssUrlR holding a key and a url.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/oss/file/url", params = JsonUtil.encodeGHGetOssUrlP(p).toString(), parser = { JsonUtil.decodeGHGetOssUrlR(it) })
}

fun JsonUtil.Companion.encodeGHGetOssUrlP(p: GHGetOssUrlP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetOssUrlP is null")
    return JSONObject().apply {
        p.key?.let { put("key", it) }
        p.code?.let { put("code", it) }
    }
}

fun JsonUtil.Companion.decodeGHGetOssUrlP(s: String?): GHGetOssUrlP? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHGetOssUrlP(
                key = JsonUtil.getString(it, "key"),
                code = JsonUtil.getString(it, "code")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHGetOssUrlR(m: GHGetOssUrlR?): JSONObject {
    if (m == null) throw NullPointerException("GHGetOssUrlR is null")
    return JSONObject().apply {
        m.key?.let { put("key", it) }
        m.url?.let { put("url", it) }
    }
}

fun JsonUtil.Companion.decodeGHGetOssUrlR(s: String?): GHGetOssUrlR? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHGetOssUrlR(
                key = JsonUtil.getString(it, "key"),
                url = JsonUtil.getString(it, "url")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The argument is named platform here, but it is stored as customPlatform in GHGetCustomTokenP and
 * sent under that key.
 */
fun WebApi.Companion.getCustomToken(platform: GHCustomPlatform? = null): Observable<GHYsAccessToken> {
    return _getCustomToken(GHGetCustomTokenP(platform))
}

private fun WebApi.Companion._getCustomToken(p: GHGetCustomTokenP): Observable<GHYsAccessToken> {
    // The token answer is decoded with decodeGHYsAccessToken, which reads accessToken as text and
    // expireTime through getLong.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/custom/token", params = JsonUtil.encodeGHGetCustomTokenP(p).toString(), parser = { JsonUtil.decodeGHYsAccessToken(it) })
}

/**
 * Only YS has a wire value, 1; null gives null.
 */
fun JsonUtil.Companion.encodeGHCustomPlatform(e: GHCustomPlatform?): Int? {
    return when (e) {
        GHCustomPlatform.YS -> 1
        else -> null
    }
}

/**
 * Inverse of encodeGHCustomPlatform: "1" gives YS, and any other integer or non-numeric text gives
 * null without throwing.
 */
fun JsonUtil.Companion.decodeGHCustomPlatform(s: String?): GHCustomPlatform? {
    return try {
        when (s?.toInt()) {
            1 -> GHCustomPlatform.YS
            else -> null
        }
    } catch (_: Exception) { null }
}

/**
 * customPlatform is written as its integer, so GHCustomPlatform.YS appears as "customPlatform": 1.
 */
fun JsonUtil.Companion.encodeGHGetCustomTokenP(p: GHGetCustomTokenP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetCustomTokenP is null")
    return JSONObject().apply {
        p.customPlatform?.let { put("customPlatform", encodeGHCustomPlatform(it)) }
    }
}

/**
 * The platform is read as text only when the key is present and not JSON null, then mapped back
 * through decodeGHCustomPlatform.
 */
fun JsonUtil.Companion.decodeGHGetCustomTokenP(s: String?): GHGetCustomTokenP? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHGetCustomTokenP(
                customPlatform = decodeGHCustomPlatform(if (it.has("customPlatform") && !it.isNull("customPlatform")) it.getString("customPlatform") else null)
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHYsAccessToken(m: GHYsAccessToken?): JSONObject {
    if (m == null) throw NullPointerException("GHYsAccessToken is null")
    return JSONObject().apply {
        m.accessToken?.let { put("accessToken", it) }
        m.expireTime?.let { put("expireTime", it) }
    }
}

fun JsonUtil.Companion.decodeGHYsAccessToken(s: String?): GHYsAccessToken? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHYsAccessToken(
                accessToken = JsonUtil.getString(it, "accessToken"),
                expireTime = JsonUtil.getLong(it, "expireTime")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * GHYSConfig carries a single appKey and is the model nested under yingshi in
 * GHSmartDeviceConfiguration.
 */
fun JsonUtil.Companion.encodeGHYSConfig(m: GHYSConfig?): JSONObject {
    if (m == null) throw NullPointerException("GHYSConfig is null")
    return JSONObject().apply {
        m.appKey?.let { put("appKey", it) }
    }
}

fun JsonUtil.Companion.decodeGHYSConfig(s: String?): GHYSConfig? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHYSConfig(
                appKey = JsonUtil.getString(it, "appKey")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Asks for the latest web bundle for the caller's app version and platform. Either value may be
 * null, and a null one is omitted.
 */
fun WebApi.Companion.getWebLatestVersion(appVersionCode: Int? = null, os: ClientPlatform? = null): Observable<GHH5VersionItem> {
    return _getWebLatestVersion(GHGetWebLatestVersionP(appVersionCode, os))
}

private fun WebApi.Companion._getWebLatestVersion(p: GHGetWebLatestVersionP): Observable<GHH5VersionItem> {
    // The answer is one GHH5VersionItem, decoded by decodeGHH5VersionItem.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/app/versions/h5/latest", params = JsonUtil.encodeGHGetWebLatestVersionP(p).toString(), parser = { JsonUtil.decodeGHH5VersionItem(it) })
}

fun JsonUtil.Companion.encodeGHGetWebLatestVersionP(p: GHGetWebLatestVersionP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetWebLatestVersionP is null")
    return JSONObject().apply {
        p.appVersionCode?.let { put("appVersionCode", it) }
        // os is written through toOsCode, and the decoder below reads it back with
        // parseClientPlatform, so those two functions must stay inverse for a round trip to keep
        // the platform.
        p.os?.let { put("os", toOsCode(it)) }
    }
}

fun JsonUtil.Companion.decodeGHGetWebLatestVersionP(s: String?): GHGetWebLatestVersionP? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // os is read as text only when present and not JSON null, then given to
            // parseClientPlatform.
            GHGetWebLatestVersionP(
                appVersionCode = JsonUtil.getInt(it, "appVersionCode"),
                os = parseClientPlatform(if (it.has("os") && !it.isNull("os")) it.getString("os") else null)
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Writes all seventeen fields, each only when non-null; the decoder below shows which getter reads
 * each one back.
 */
fun JsonUtil.Companion.encodeGHH5VersionItem(m: GHH5VersionItem?): JSONObject {
    if (m == null) throw NullPointerException("GHH5VersionItem is null")
    return JSONObject().apply {
        m.id?.let { put("id", it) }
        m.appId?.let { put("appId", it) }
        m.updateContent?.let { put("updateContent", it) }
        m.url?.let { put("url", it) }
        m.urlKey?.let { put("urlKey", it) }
        m.md5?.let { put("md5", it) }
        m.versionName?.let { put("versionName", it) }
        m.versionCode?.let { put("versionCode", it) }
        m.androidAppVersionCode?.let { put("androidAppVersionCode", it) }
        m.iosAppVersionCode?.let { put("iosAppVersionCode", it) }
        m.createTime?.let { put("createTime", it) }
        m.updateTime?.let { put("updateTime", it) }
        m.createUser?.let { put("createUser", it) }
        m.createUserId?.let { put("createUserId", it) }
        m.updateUser?.let { put("updateUser", it) }
        m.updateUserId?.let { put("updateUserId", it) }
        m.optlock?.let { put("optlock", it) }
    }
}

fun JsonUtil.Companion.decodeGHH5VersionItem(s: String?): GHH5VersionItem? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // versionCode, the two app version codes and optlock go through getInt, the two times
            // go through getLong, and the rest go through getString. These getters therefore
            // decide how a value of the wrong JSON type is handled.
            GHH5VersionItem(
                id = JsonUtil.getString(it, "id"),
                appId = JsonUtil.getString(it, "appId"),
                updateContent = JsonUtil.getString(it, "updateContent"),
                url = JsonUtil.getString(it, "url"),
                urlKey = JsonUtil.getString(it, "urlKey"),
                md5 = JsonUtil.getString(it, "md5"),
                versionName = JsonUtil.getString(it, "versionName"),
                versionCode = JsonUtil.getInt(it, "versionCode"),
                androidAppVersionCode = JsonUtil.getInt(it, "androidAppVersionCode"),
                iosAppVersionCode = JsonUtil.getInt(it, "iosAppVersionCode"),
                createTime = JsonUtil.getLong(it, "createTime"),
                updateTime = JsonUtil.getLong(it, "updateTime"),
                createUser = JsonUtil.getString(it, "createUser"),
                createUserId = JsonUtil.getString(it, "createUserId"),
                updateUser = JsonUtil.getString(it, "updateUser"),
                updateUserId = JsonUtil.getString(it, "updateUserId"),
                optlock = JsonUtil.getInt(it, "optlock")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Fetches the app configuration for a platform. A null os sends an empty parameter object.
 */
fun WebApi.Companion.getAppConfig(os: ClientPlatform? = null): Observable<GHAppConfig> {
    return _getAppConfig(GHGetAppConfigP(os))
}

private fun WebApi.Companion._getAppConfig(p: GHGetAppConfigP): Observable<GHAppConfig> {
    // The body is decoded as a GHAppConfig, and each of its nested sections is decoded by its own
    // decoder.
    return WebApi.getInstance().request(ServiceType.Saas, HttpMethod2.GET, path = "/app/config", params = JsonUtil.encodeGHGetAppConfigP(p).toString(), parser = { JsonUtil.decodeGHAppConfig(it) })
}

fun JsonUtil.Companion.encodeGHGetAppConfigP(p: GHGetAppConfigP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetAppConfigP is null")
    return JSONObject().apply {
        // os uses the same toOsCode mapping as the web version request.
        p.os?.let { put("os", toOsCode(it)) }
    }
}

fun JsonUtil.Companion.decodeGHGetAppConfigP(s: String?): GHGetAppConfigP? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHGetAppConfigP(
                os = parseClientPlatform(if (it.has("os") && !it.isNull("os")) it.getString("os") else null)
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Serializes the five GHALiLog settings, each only when non-null.
 */
fun JsonUtil.Companion.encodeGHALiLog(m: GHALiLog?): JSONObject {
    if (m == null) throw NullPointerException("GHALiLog is null")
    return JSONObject().apply {
        m.endPoint?.let { put("endPoint", it) }
        m.project?.let { put("project", it) }
        m.store?.let { put("store", it) }
        m.accessKey?.let { put("accessKey", it) }
        m.accessSecret?.let { put("accessSecret", it) }
    }
}

/**
 * Each of the five fields is read with getString from a flat object.
 */
fun JsonUtil.Companion.decodeGHALiLog(s: String?): GHALiLog? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHALiLog(
                endPoint = JsonUtil.getString(it, "endPoint"),
                project = JsonUtil.getString(it, "project"),
                store = JsonUtil.getString(it, "store"),
                accessKey = JsonUtil.getString(it, "accessKey"),
                accessSecret = JsonUtil.getString(it, "accessSecret")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Each present section is written as a nested JSON object built by its own encoder, so a
 * GHAppConfig with only basic set encodes to {"basic": {...}}.
 */
fun JsonUtil.Companion.encodeGHAppConfig(m: GHAppConfig?): JSONObject {
    if (m == null) throw NullPointerException("GHAppConfig is null")
    return JSONObject().apply {
        m.share?.let { put("share", encodeGHShareConfig(it)) }
        m.push?.let { put("push", encodeGHALiPush(it)) }
        m.storage?.let { put("storage", encodeGHALiStorage(it)) }
        m.basic?.let { put("basic", encodeGHBasic(it)) }
        m.smartDeviceConfiguration?.let { put("smartDeviceConfiguration", encodeGHSmartDeviceConfiguration(it)) }
    }
}

fun JsonUtil.Companion.decodeGHAppConfig(s: String?): GHAppConfig? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // Each section is taken as text only when present and not JSON null, then passed to
            // its own decoder. Those decoders catch their own errors, so a malformed section
            // becomes null while the other sections still decode. Only unparsable outer text makes
            // the whole result null.
            GHAppConfig(
                share = decodeGHShareConfig(if (it.has("share") && !it.isNull("share")) it.getString("share") else null),
                push = decodeGHALiPush(if (it.has("push") && !it.isNull("push")) it.getString("push") else null),
                storage = decodeGHALiStorage(if (it.has("storage") && !it.isNull("storage")) it.getString("storage") else null),
                basic = decodeGHBasic(if (it.has("basic") && !it.isNull("basic")) it.getString("basic") else null),
                smartDeviceConfiguration = decodeGHSmartDeviceConfiguration(if (it.has("smartDeviceConfiguration") && !it.isNull("smartDeviceConfiguration")) it.getString("smartDeviceConfiguration") else null)
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * A GHAppKey pair is the shape shared by the qq and weixin entries of GHShareConfig.
 */
fun JsonUtil.Companion.encodeGHAppKey(m: GHAppKey?): JSONObject {
    if (m == null) throw NullPointerException("GHAppKey is null")
    return JSONObject().apply {
        m.appId?.let { put("appId", it) }
        m.appKey?.let { put("appKey", it) }
    }
}

fun JsonUtil.Companion.decodeGHAppKey(s: String?): GHAppKey? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHAppKey(
                appId = JsonUtil.getString(it, "appId"),
                appKey = JsonUtil.getString(it, "appKey")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Writes the seven push settings, each only when non-null.
 */
fun JsonUtil.Companion.encodeGHALiPush(m: GHALiPush?): JSONObject {
    if (m == null) throw NullPointerException("GHALiPush is null")
    return JSONObject().apply {
        m.appKey?.let { put("appKey", it) }
        m.appSecret?.let { put("appSecret", it) }
        m.accessKey?.let { put("accessKey", it) }
        m.accessKeySecret?.let { put("accessKeySecret", it) }
        m.androidNotificationChannel?.let { put("androidNotificationChannel", it) }
        m.androidPopupActivity?.let { put("androidPopupActivity", it) }
        m.pushTag?.let { put("pushTag", it) }
    }
}

fun JsonUtil.Companion.decodeGHALiPush(s: String?): GHALiPush? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // All seven push settings are strings read with getString.
            GHALiPush(
                appKey = JsonUtil.getString(it, "appKey"),
                appSecret = JsonUtil.getString(it, "appSecret"),
                accessKey = JsonUtil.getString(it, "accessKey"),
                accessKeySecret = JsonUtil.getString(it, "accessKeySecret"),
                androidNotificationChannel = JsonUtil.getString(it, "androidNotificationChannel"),
                androidPopupActivity = JsonUtil.getString(it, "androidPopupActivity"),
                pushTag = JsonUtil.getString(it, "pushTag")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The catalogue list is written as a JSON array, with each GHOssConfig encoded by
 * encodeGHOssConfig through toJsonArray.
 */
fun JsonUtil.Companion.encodeGHALiStorage(m: GHALiStorage?): JSONObject {
    if (m == null) throw NullPointerException("GHALiStorage is null")
    return JSONObject().apply {
        m.endPoint?.let { put("endPoint", it) }
        m.bucketName?.let { put("bucketName", it) }
        m.accessKey?.let { put("accessKey", it) }
        m.accessSecret?.let { put("accessSecret", it) }
        m.publicBucketName?.let { put("publicBucketName", it) }
        m.privateBucketName?.let { put("privateBucketName", it) }
        m.effectiveTime?.let { put("effectiveTime", it) }
        m.ossCatalogueConfigList?.let { put("ossCatalogueConfigList", toJsonArray(it) { i -> encodeGHOssConfig(i) }) }
    }
}

fun JsonUtil.Companion.decodeGHALiStorage(s: String?): GHALiStorage? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // effectiveTime goes through getLong. The catalogue list has its own try: a missing
            // key, a JSON null or a non-array value makes getJSONArray throw, so the list becomes
            // null while the rest of the storage still decodes. An empty array gives an empty
            // list, not null. Elements that fail decodeGHOssConfig are dropped, so [{"code":"a"},
            // 5] yields one entry.
            GHALiStorage(
                endPoint = JsonUtil.getString(it, "endPoint"),
                bucketName = JsonUtil.getString(it, "bucketName"),
                accessKey = JsonUtil.getString(it, "accessKey"),
                accessSecret = JsonUtil.getString(it, "accessSecret"),
                publicBucketName = JsonUtil.getString(it, "publicBucketName"),
                privateBucketName = JsonUtil.getString(it, "privateBucketName"),
                effectiveTime = JsonUtil.getLong(it, "effectiveTime"),
                ossCatalogueConfigList = try { (it.getJSONArray("ossCatalogueConfigList").let { arr -> (0 until arr.length()).toMutableList().mapNotNull { elem -> JsonUtil.decodeGHOssConfig(arr[elem].toString()) }.toTypedArray() }) } catch (_: Exception) { null }
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * A catalogue entry holds the code, bucketName and catalogue strings and is the element type of
 * ossCatalogueConfigList.
 */
fun JsonUtil.Companion.encodeGHOssConfig(m: GHOssConfig?): JSONObject {
    if (m == null) throw NullPointerException("GHOssConfig is null")
    return JSONObject().apply {
        m.code?.let { put("code", it) }
        m.bucketName?.let { put("bucketName", it) }
        m.catalogue?.let { put("catalogue", it) }
    }
}

fun JsonUtil.Companion.decodeGHOssConfig(s: String?): GHOssConfig? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            GHOssConfig(
                code = JsonUtil.getString(it, "code"),
                bucketName = JsonUtil.getString(it, "bucketName"),
                catalogue = JsonUtil.getString(it, "catalogue")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * qq and weixin are each nested as an object built by encodeGHAppKey.
 */
fun JsonUtil.Companion.encodeGHShareConfig(m: GHShareConfig?): JSONObject {
    if (m == null) throw NullPointerException("GHShareConfig is null")
    return JSONObject().apply {
        m.qq?.let { put("qq", encodeGHAppKey(it)) }
        m.weixin?.let { put("weixin", encodeGHAppKey(it)) }
    }
}

fun JsonUtil.Companion.decodeGHShareConfig(s: String?): GHShareConfig? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // qq and weixin decode separately, so one malformed entry leaves the other intact.
            GHShareConfig(
                qq = decodeGHAppKey(if (it.has("qq") && !it.isNull("qq")) it.getString("qq") else null),
                weixin = decodeGHAppKey(if (it.has("weixin") && !it.isNull("weixin")) it.getString("weixin") else null)
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The only section is yingshi, nested as the object built by encodeGHYSConfig.
 */
fun JsonUtil.Companion.encodeGHSmartDeviceConfiguration(m: GHSmartDeviceConfiguration?): JSONObject {
    if (m == null) throw NullPointerException("GHSmartDeviceConfiguration is null")
    return JSONObject().apply {
        m.yingshi?.let { put("yingshi", encodeGHYSConfig(it)) }
    }
}

fun JsonUtil.Companion.decodeGHSmartDeviceConfiguration(s: String?): GHSmartDeviceConfiguration? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // yingshi is passed on as text only when present and not JSON null; otherwise
            // decodeGHYSConfig receives null and returns null.
            GHSmartDeviceConfiguration(
                yingshi = decodeGHYSConfig(if (it.has("yingshi") && !it.isNull("yingshi")) it.getString("yingshi") else null)
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Writes the two fetch intervals of the basic section, each only when set.
 */
fun JsonUtil.Companion.encodeGHBasic(m: GHBasic?): JSONObject {
    if (m == null) throw NullPointerException("GHBasic is null")
    return JSONObject().apply {
        m.deviceStatusFetchInterval?.let { put("deviceStatusFetchInterval", it) }
        m.deviceIdentifierFetchInterval?.let { put("deviceIdentifierFetchInterval", it) }
    }
}

fun JsonUtil.Companion.decodeGHBasic(s: String?): GHBasic? {
    return try {
        if (s.isNullOrEmpty()) return null
        s.let { JSONObject(it) }.let {
            // Both intervals are read with getInt, and this decoder applies no range check or unit
            // to them.
            GHBasic(
                deviceStatusFetchInterval = JsonUtil.getInt(it, "deviceStatusFetchInterval"),
                deviceIdentifierFetchInterval = JsonUtil.getInt(it, "deviceIdentifierFetchInterval")
            )
        }
    } catch (e: Exception) {
        // As in every decoder here, a failure is printed and turned into null rather than
        // rethrown, so decodeGHAppConfig sees a null basic section and keeps the rest.
        e.printStackTrace()
        null
    }
}
