/*
 * Provides Saas service calls for weather and token refresh, plus JSON and enum converters for the
 * GH request and response types. The public getWeather call builds a GHGetWeatherP and passes it
 * to _getWeather, which serialises it with encodeGHGetWeatherP and sends it to "/weather". Each
 * response string goes to the matching decode function, which becomes the parser argument of
 * callForResult. Every decodeX/encodeX pair mirrors the same JSON keys, so encoding a value and
 * then decoding it keeps each non-null field. Enum converters map between fixed codes and enum
 * constants, and unknown codes become null.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import java.util.Objects
import unnamed.isNullOrEmpty

/**
 * Both arguments default to null, so a call with neither builds a request whose encoded JSON is
 * "{}", because the encoder leaves out null fields.
 */
fun WebApi.Companion.getWeather(city: String? = null, locationId: String? = null) : Observable<GHWeather> {
    return _getWeather(this, GHGetWeatherP(city = city, locationId = locationId))
}

/**
 * Sends a PUT to "/token" on the Saas service with no data string, and parses the reply with
 * decodeGHToken.
 */
fun WebApi.Companion.refreshToken() : Observable<GHToken> {
    val serviceType = ServiceType.Saas
    return this.instance.callForResult(
        serviceType,
        HttpMethod2.PUT,
        null,
        "/token",
        null,
        { s -> JsonUtil.decodeGHToken(s) })
}

/**
 * The request is encoded to a JSON string and passed as the data argument of a GET, with
 * decodeGHWeather as the parser. Keeping this private means callers reach it only through
 * getWeather's named arguments.
 */
private fun _getWeather(webApi: WebApi.Companion, req: GHGetWeatherP) : Observable<GHWeather> {
    val serviceType = ServiceType.Saas
    val data = JsonUtil.encodeGHGetWeatherP(req).toString()
    val path = "/weather"
    return webApi.instance.callForResult(
        serviceType,
        HttpMethod2.GET,
        null,
        path,
        data,
        { s -> JsonUtil.decodeGHWeather(s) })
}

/**
 * Null or empty input returns null before any parsing. Malformed JSON makes JSONObject throw, and
 * the catch prints the stack trace and returns null, so a caller cannot tell bad input from no
 * input.
 */
fun JsonUtil.Companion.decodeGHGetWeatherP(s: String?) : GHGetWeatherP? {
    try {
        if (s.isNullOrEmpty()) return null

        val json = JSONObject(s)
        val city = JsonUtil.getString(json, "city")
        val locationId = JsonUtil.getString(json, "locationId")
        return GHGetWeatherP(city = city, locationId = locationId)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * A null argument throws NullPointerException with the given message instead of returning an empty
 * object. Null fields are left out rather than written as JSON null.
 */
fun JsonUtil.Companion.encodeGHGetWeatherP(data: GHGetWeatherP?) : JSONObject {
    val dt = Objects.requireNonNull<GHGetWeatherP>(data, "GHGetWeatherP is null")

    val json = JSONObject()
    dt.city?.let { json.put("city", it) }
    dt.locationId?.let { json.put("locationId", it) }
    return json
}

/**
 * Parses with the same rules as decodeGHGetWeatherP: null or empty input gives null, and any
 * exception is printed and turned into null. The wind and aqi fields are read as Int, and all
 * other fields are read as String.
 */
fun JsonUtil.Companion.decodeGHWeather(s: String?) : GHWeather? {
    try {
        if (s.isNullOrEmpty()) return null

        val json = JSONObject(s)
        val location = JsonUtil.getString(json, "location")
        val pm25 = JsonUtil.getString(json, "pm25")
        val temperature = JsonUtil.getString(json, "temperature")
        val condCode = JsonUtil.getString(json, "condCode")
        val cond = JsonUtil.getString(json, "cond")
        val wind = JsonUtil.getInt(json, "wind")
        val quality = JsonUtil.getString(json, "quality")
        val aqi = JsonUtil.getInt(json, "aqi")
        return GHWeather(location = location, pm25 = pm25, temperature = temperature, condCode = condCode, cond = cond, wind = wind, quality = quality, aqi = aqi)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Writes each non-null GHWeather field under the key that decodeGHWeather reads, so a decode after
 * this encode gives back the same non-null fields.
 */
fun JsonUtil.Companion.encodeGHWeather(data: GHWeather?) : JSONObject {
    val dt = Objects.requireNonNull<GHWeather>(data, "GHWeather is null")

    val json = JSONObject()
    dt.location?.let { json.put("location", it) }
    dt.pm25?.let { json.put("pm25", it) }
    dt.temperature?.let { json.put("temperature", it) }
    dt.condCode?.let { json.put("condCode", it) }
    dt.cond?.let { json.put("cond", it) }
    dt.wind?.let { json.put("wind", it) }
    dt.quality?.let { json.put("quality", it) }
    dt.aqi?.let { json.put("aqi", it) }
    return json
}

/**
 * The expireTime and createTime fields are read as Long, and token is read as a String. Any parse
 * failure is printed and gives null.
 */
fun JsonUtil.Companion.decodeGHToken(s: String?) : GHToken? {
    try {
        if (s.isNullOrEmpty()) return null

        val json = JSONObject(s)
        val token = JsonUtil.getString(json, "token")
        val expireTime = JsonUtil.getLong(json, "expireTime")
        val createTime = JsonUtil.getLong(json, "createTime")
        return GHToken(token = token, expireTime = expireTime, createTime = createTime)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Throws if data is null and leaves out each null field.
 */
fun JsonUtil.Companion.encodeGHToken(data: GHToken?) : JSONObject {
    val dt = Objects.requireNonNull<GHToken>(data, "GHToken is null")

    val json = JSONObject()
    dt.token?.let { json.put("token", it) }
    dt.expireTime?.let { json.put("expireTime", it) }
    dt.createTime?.let { json.put("createTime", it) }
    return json
}

/**
 * The result field is read with getString, not as a nested object. Null, empty or malformed input
 * gives null.
 */
fun JsonUtil.Companion.decodeGHSaasResponseBody(s: String?) : GHSaasResponseBody? {
    try {
        if (s.isNullOrEmpty()) return null

        val json = JSONObject(s)
        val code = JsonUtil.getString(json, "code")
        val desc = JsonUtil.getString(json, "desc")
        val result = JsonUtil.getString(json, "result")
        return GHSaasResponseBody(code = code, desc = desc, result = result)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Throws if data is null, then writes only the fields that are set.
 */
fun JsonUtil.Companion.encodeGHSaasResponseBody(data: GHSaasResponseBody?) : JSONObject {
    val dt = Objects.requireNonNull<GHSaasResponseBody>(data, "GHSaasResponseBody is null")

    val json = JSONObject()
    dt.code?.let { json.put("code", it) }
    dt.desc?.let { json.put("desc", it) }
    dt.result?.let { json.put("result", it) }
    return json
}

/**
 * The page and size fields are read as Int, and sort and order are read as String.
 */
fun JsonUtil.Companion.decodeGHSaasListRequest(s: String?) : GHSaasListRequest? {
    try {
        if (s.isNullOrEmpty()) return null

        val json = JSONObject(s)
        val page = JsonUtil.getInt(json, "page")
        val size = JsonUtil.getInt(json, "size")
        val sort = JsonUtil.getString(json, "sort")
        val order = JsonUtil.getString(json, "order")
        return GHSaasListRequest(page = page, size = size, sort = sort, order = order)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Leaves out null page, size, sort or order, so a partly filled request encodes only the keys it
 * has.
 */
fun JsonUtil.Companion.encodeGHSaasListRequest(data: GHSaasListRequest?) : JSONObject {
    val dt = Objects.requireNonNull<GHSaasListRequest>(data, "GHSaasListRequest is null")

    val json = JSONObject()
    dt.page?.let { json.put("page", it) }
    dt.size?.let { json.put("size", it) }
    dt.sort?.let { json.put("sort", it) }
    dt.order?.let { json.put("order", it) }
    return json
}

/**
 * The elements field is read with getString, while the three counters are read as Int.
 */
fun JsonUtil.Companion.decodeGHSaasListResult(s: String?) : GHSaasListResult? {
    try {
        if (s.isNullOrEmpty()) return null

        val json = JSONObject(s)
        val elements = JsonUtil.getString(json, "elements")
        val totalElements = JsonUtil.getInt(json, "totalElements")
        val totalPages = JsonUtil.getInt(json, "totalPages")
        val currentPage = JsonUtil.getInt(json, "currentPage")
        return GHSaasListResult(elements = elements, totalElements = totalElements, totalPages = totalPages, currentPage = currentPage)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Throws if data is null and leaves out null fields.
 */
fun JsonUtil.Companion.encodeGHSaasListResult(data: GHSaasListResult?) : JSONObject {
    val dt = Objects.requireNonNull<GHSaasListResult>(data, "GHSaasListResult is null")

    val json = JSONObject()
    dt.elements?.let { json.put("elements", it) }
    dt.totalElements?.let { json.put("totalElements", it) }
    dt.totalPages?.let { json.put("totalPages", it) }
    dt.currentPage?.let { json.put("currentPage", it) }
    return json
}

/**
 * Parses the text as an integer, so "0" gives Male, "1" gives Female and "2" gives null.
 * Non-numeric text throws NumberFormatException, which is caught and turned into null without
 * printing.
 */
fun JsonUtil.Companion.decodeGHGender(s: String?) : GHGender? {
    try {
        if (s == null) return null
        val value = s.toInt()
        return when (value) {
            0 -> GHGender.Male
            1 -> GHGender.Female
            else -> null
        }
    } catch (e: Exception) {
        return null
    }
}

/**
 * Inverse of decodeGHGender, where Male gives 0 and Female gives 1. A null argument returns null
 * instead of throwing, unlike the object encoders.
 */
fun JsonUtil.Companion.encodeGHGender(data: GHGender?) : Int? {
    return when (data) {
        GHGender.Male -> 0
        GHGender.Female -> 1
        else -> null
    }
}

/**
 * Uses the same integer rules as decodeGHGender, where "0" gives No, "1" gives Yes, and any other
 * number or non-numeric text gives null.
 */
fun JsonUtil.Companion.decodeGHBoolEnum(s: String?) : GHBoolEnum? {
    try {
        if (s == null) return null
        val value = s.toInt()
        return when (value) {
            0 -> GHBoolEnum.No
            1 -> GHBoolEnum.Yes
            else -> null
        }
    } catch (e: Exception) {
        return null
    }
}

/**
 * Inverse of decodeGHBoolEnum, with null mapping to null.
 */
fun JsonUtil.Companion.encodeGHBoolEnum(data: GHBoolEnum?) : Int? {
    return when (data) {
        GHBoolEnum.No -> 0
        GHBoolEnum.Yes -> 1
        else -> null
    }
}

/**
 * Matches the exact string and is case-sensitive, so "zh-cn" gives cn, "en" gives en, and "ZH-CN"
 * or "en-us" give null.
 */
fun JsonUtil.Companion.decodeGHLanguage(s: String?) : GHLanguage? {
    try {
        if (s == null) return null
        val value = s
        return when (value) {
            "zh-cn" -> GHLanguage.cn
            "en" -> GHLanguage.en
            else -> null
        }
    } catch (e: Exception) {
        return null
    }
}

/**
 * Inverse of decodeGHLanguage, where cn gives "zh-cn" and en gives "en".
 */
fun JsonUtil.Companion.encodeGHLanguage(data: GHLanguage?) : String? {
    return when (data) {
        GHLanguage.cn -> "zh-cn"
        GHLanguage.en -> "en"
        else -> null
    }
}
