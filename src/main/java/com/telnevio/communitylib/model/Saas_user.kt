/*
 * Converts the face-record data classes to and from JSON and exposes Saas service calls that
 * upload, update, fetch and delete a user's face. Encoders write only non-null properties, so an
 * absent value is left out of the request body rather than sent as null. Decoders turn null, empty
 * or unparsable input into null instead of throwing. Each WebApi extension builds its body with an
 * encoder and hands it to WebApi.getInstance().request, while getUserFace passes the detail
 * decoder as the response parser. CHUserType is mapped to and from the integer codes 0 to 3.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import unnamed.isNullOrEmpty

/**
 * A null argument throws instead of yielding an empty object; with faceUrl set and faceImageKey
 * null, the result is {"faceUrl": ...} with no faceImageKey key.
 */
fun JsonUtil.Companion.encodeCHInputUserFaceP(p: CHInputUserFaceP?): JSONObject {
    if (p == null) throw NullPointerException("CHInputUserFaceP is null")
    val obj = JSONObject()
    p.faceUrl?.let { obj.put("faceUrl", it) }
    p.faceImageKey?.let { obj.put("faceImageKey", it) }
    return obj
}

fun JsonUtil.Companion.encodeCHUpdateUserFaceP(p: CHUpdateUserFaceP?): JSONObject {
    if (p == null) throw NullPointerException("CHUpdateUserFaceP is null")
    val obj = JSONObject()
    p.faceUrl?.let { obj.put("faceUrl", it) }
    p.faceImageKey?.let { obj.put("faceImageKey", it) }
    return obj
}

/**
 * Each of the six properties is written only when non-null, so the object can hold anywhere from
 * zero to six keys.
 */
fun JsonUtil.Companion.encodeCHUserFaceDetailInfo(info: CHUserFaceDetailInfo?): JSONObject {
    if (info == null) throw NullPointerException("CHUserFaceDetailInfo is null")
    val obj = JSONObject()
    info.faceUrl?.let { obj.put("faceUrl", it) }
    info.faceImageKey?.let { obj.put("faceImageKey", it) }
    info.faceUpdateTime?.let { obj.put("faceUpdateTime", it) }
    info.publicsDeviceEnable?.let { obj.put("publicsDeviceEnable", it) }
    info.publicsDeviceEffectTime?.let { obj.put("publicsDeviceEffectTime", it) }
    info.expiredTime?.let { obj.put("expiredTime", it) }
    return obj
}

/**
 * Null or empty input returns null before parsing, and malformed JSON is caught, its stack trace
 * printed and null returned, so callers must handle null for both cases.
 */
fun JsonUtil.Companion.decodeCHInputUserFaceP(s: String?): CHInputUserFaceP? {
    try {
        if (s.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(s)
        val faceUrl = getString(obj, "faceUrl")
        val faceImageKey = getString(obj, "faceImageKey")
        return CHInputUserFaceP(faceUrl, faceImageKey)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeCHUpdateUserFaceP(s: String?): CHUpdateUserFaceP? {
    try {
        if (s.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(s)
        val faceUrl = getString(obj, "faceUrl")
        val faceImageKey = getString(obj, "faceImageKey")
        return CHUpdateUserFaceP(faceUrl, faceImageKey)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeCHUserFaceDetailInfo(s: String?): CHUserFaceDetailInfo? {
    try {
        if (s.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(s)
        val faceUrl = getString(obj, "faceUrl")
        val faceImageKey = getString(obj, "faceImageKey")
        // The read types must match what the encoder wrote: faceUpdateTime as a long,
        // publicsDeviceEnable as an int, and the other four as strings.
        val faceUpdateTime = getLong(obj, "faceUpdateTime")
        val publicsDeviceEnable = getInt(obj, "publicsDeviceEnable")
        val publicsDeviceEffectTime = getString(obj, "publicsDeviceEffectTime")
        val expiredTime = getString(obj, "expiredTime")
        return CHUserFaceDetailInfo(faceUrl, faceImageKey, faceUpdateTime, publicsDeviceEnable, publicsDeviceEffectTime, expiredTime)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Fixed wire codes: Owner 0, Family 1, Tenant 2, Property 3; a null type gives null.
 */
fun JsonUtil.Companion.encodeCHUserType(type: CHUserType?): Int? {
    return when (type) {
        CHUserType.Owner -> 0
        CHUserType.Family -> 1
        CHUserType.Tenant -> 2
        CHUserType.Property -> 3
        else -> null
    }
}

/**
 * Parses the string as a decimal int, so "2" gives Tenant and "7" falls to else and gives null.
 * "x" throws NumberFormatException, which is caught and gives null with no stack trace, and a null
 * string also gives null.
 */
fun JsonUtil.Companion.decodeCHUserType(s: String?): CHUserType? {
    try {
        when (s?.toInt()) {
            0 -> return CHUserType.Owner
            1 -> return CHUserType.Family
            2 -> return CHUserType.Tenant
            3 -> return CHUserType.Property
            else -> return null
        }
    } catch (e: Exception) {
        return null
    }
}

private fun WebApi.Companion._inputUserFace(p: CHInputUserFaceP): Observable<Unit> {
    val service = ServiceType.Saas
    val body = JsonUtil.encodeCHInputUserFaceP(p)
    // Sends the encoded object as the PUT body; the Observable carries Unit, so only success or
    // error reaches the caller.
    return WebApi.getInstance().request(service, HttpMethod2.PUT, path = "/users/face", body = body.toString())
}

/**
 * Both fields default to null, so a call with no arguments sends an empty JSON object.
 */
fun WebApi.Companion.inputUserFace(faceUrl: String? = null, faceImageKey: String? = null): Observable<Unit> {
    return _inputUserFace(CHInputUserFaceP(faceUrl, faceImageKey))
}

private fun WebApi.Companion._updateUserFace(p: CHUpdateUserFaceP, memberId: String): Observable<Unit> {
    val service = ServiceType.Saas
    val body = JsonUtil.encodeCHUpdateUserFaceP(p)
    // memberId is inserted into the path as given, e.g. "42" gives /users/members/42/face.
    return WebApi.getInstance().request(service, HttpMethod2.PUT, path = "/users/members/$memberId/face", body = body.toString())
}

fun WebApi.Companion.updateUserFace(faceUrl: String? = null, faceImageKey: String? = null, id: String): Observable<Unit> {
    return _updateUserFace(CHUpdateUserFaceP(faceUrl, faceImageKey), id)
}

fun WebApi.Companion.getUserFace(): Observable<CHUserFaceDetailInfo> {
    val service = ServiceType.Saas
    // The parser turns the response text into CHUserFaceDetailInfo through the decoder, which
    // yields null on malformed text.
    return WebApi.getInstance().request(service, HttpMethod2.GET, path = "/users/faceDetail", parser = { subStr: String -> JsonUtil.decodeCHUserFaceDetailInfo(subStr) })
}

fun WebApi.Companion.deleteUserFace(): Observable<Unit> {
    val service = ServiceType.Saas
    // DELETE is sent without a body and yields Unit.
    return WebApi.getInstance().request(service, HttpMethod2.DELETE, path = "/users/face")
}
