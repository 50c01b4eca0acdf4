/*
 * Converts the message, payload, notification and list-query models to and from org.json objects,
 * and exposes two GET calls to the Saas service that return lists of messages and notifications.
 * Each decode function takes raw JSON text and returns null when the text is null, empty or fails
 * to parse. Each encode function rejects a null model and writes only the fields that are
 * non-null. A message nests its payload, and the payload nests its detail, so decoding passes each
 * nested value on as a string to the next decoder down. The public WebApi functions build a query
 * object, encode it as the request params, and decode the response array element by element.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

/**
 * Any exception, such as malformed JSON, is printed and turned into a null result, so callers
 * cannot tell bad input from empty input.
 */
fun JsonUtil.Companion.decodeGHMessage(text: String?): GHMessage? {
    try {
        if (text.isNullOrEmpty()) return null
        val json = JSONObject(text)
        return GHMessage(
            JsonUtil.getString(json, "id"),
            JsonUtil.getString(json, "content"),
            decodeGHPayloadMsg(if (!json.isNull("payload")) json.getString("payload") else null),
            JsonUtil.getString(json, "title"),
            JsonUtil.getLong(json, "createtime"),
            decodeGHMessageType(if (!json.isNull("type")) json.getString("type") else null),
            JsonUtil.getBoolean(json, "isRead"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.encodeGHMessage(message: GHMessage?): JSONObject {
    // A null message throws NullPointerException with this message instead of returning an empty
    // object.
    return Objects.requireNonNull<GHMessage>(message, "GHMessage is null").let { json ->
        JSONObject().apply {
            json.id?.let { put("id", it) }
            json.content?.let { put("content", it) }
            // The payload is nested as a JSONObject built by encodeGHPayloadMsg, not as a string.
            json.payload?.let { put("payload", it.let { JsonUtil.encodeGHPayloadMsg(it) }) }
            json.title?.let { put("title", it) }
            json.createtime?.let { put("createtime", it) }
            // The type is stored as its numeric code, 1 or 2, not as the enum name.
            json.type?.let { put("type", it.let { JsonUtil.encodeGHMessageType(it) }) }
            json.isRead?.let { put("isRead", it) }
        }
    }
}

/**
 * The text is parsed as an integer. For example, "2" gives Remind, while null, "3" or "x" all give
 * null. The NumberFormatException from "x" is caught here without being printed.
 */
fun JsonUtil.Companion.decodeGHMessageType(text: String?): GHMessageType? {
    return try {
        when (text?.toInt()) {
            1 -> GHMessageType.Notify
            2 -> GHMessageType.Remind
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * This is the inverse of decodeGHMessageType for the two known types. A null type yields null.
 */
fun JsonUtil.Companion.encodeGHMessageType(type: GHMessageType?): Int? {
    return when (type) {
        GHMessageType.Notify -> 1
        GHMessageType.Remind -> 2
        else -> null
    }
}

/**
 * Parses the query model for the message list. The numeric fields are read as Int and sort and
 * order are read as strings.
 */
fun JsonUtil.Companion.decodeGHGetMsgListP(text: String?): GHGetMsgListP? {
    try {
        if (text.isNullOrEmpty()) return null
        val json = JSONObject(text)
        return GHGetMsgListP(
            JsonUtil.getInt(json, "page"),
            JsonUtil.getInt(json, "size"),
            JsonUtil.getString(json, "sort"),
            JsonUtil.getString(json, "order"),
            JsonUtil.getInt(json, "type"),
            JsonUtil.getInt(json, "msgType"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Null fields are omitted, so a query with only page=1 encodes as {"page":1}.
 */
fun JsonUtil.Companion.encodeGHGetMsgListP(getMsgListP: GHGetMsgListP?): JSONObject {
    return Objects.requireNonNull<GHGetMsgListP>(getMsgListP, "GHGetMsgListP is null").let { json ->
        JSONObject().apply {
            json.page?.let { put("page", it) }
            json.size?.let { put("size", it) }
            json.sort?.let { put("sort", it) }
            json.order?.let { put("order", it) }
            json.type?.let { put("type", it) }
            json.msgType?.let { put("msgType", it) }
        }
    }
}

/**
 * The payload nests a detail object, which is read as a string and decoded by decodeGHMsgDetail.
 */
fun JsonUtil.Companion.decodeGHPayloadMsg(text: String?): GHPayloadMsg? {
    try {
        if (text.isNullOrEmpty()) return null
        val json = JSONObject(text)
        return GHPayloadMsg(
            JsonUtil.getInt(json, "msgType"),
            decodeGHMsgDetail(if (!json.isNull("msgDetail")) json.getString("msgDetail") else null),
            JsonUtil.getLong(json, "msgTime"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.encodeGHPayloadMsg(payloadMsg: GHPayloadMsg?): JSONObject {
    return Objects.requireNonNull<GHPayloadMsg>(payloadMsg, "GHPayloadMsg is null").let { json ->
        JSONObject().apply {
            json.msgType?.let { put("msgType", it) }
            json.msgDetail?.let { put("msgDetail", it.let { JsonUtil.encodeGHMsgDetail(it) }) }
            json.msgTime?.let { put("msgTime", it) }
        }
    }
}

/**
 * The detail carries only an id. Missing text or unparseable text gives null.
 */
fun JsonUtil.Companion.decodeGHMsgDetail(text: String?): GHMsgDetail? {
    try {
        if (text.isNullOrEmpty()) return null
        val json = JSONObject(text)
        return GHMsgDetail(
            JsonUtil.getString(json, "id"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.encodeGHMsgDetail(msgDetail: GHMsgDetail?): JSONObject {
    return Objects.requireNonNull<GHMsgDetail>(msgDetail, "GHMsgDetail is null").let { json ->
        JSONObject().apply {
            json.id?.let { put("id", it) }
        }
    }
}

/**
 * The type uses the same 1/2 mapping as messages.
 */
fun JsonUtil.Companion.decodeGHNotification(text: String?): GHNotification? {
    try {
        if (text.isNullOrEmpty()) return null
        val json = JSONObject(text)
        return GHNotification(
            JsonUtil.getString(json, "id"),
            JsonUtil.getString(json, "content"),
            JsonUtil.getString(json, "title"),
            decodeGHMessageType(if (!json.isNull("type")) json.getString("type") else null),
            JsonUtil.getBoolean(json, "isPopup"),
            JsonUtil.getString(json, "popupContent"),
            JsonUtil.getLong(json, "effectiveTime"),
            JsonUtil.getLong(json, "expiredTime"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.encodeGHNotification(notification: GHNotification?): JSONObject {
    return Objects.requireNonNull<GHNotification>(notification, "GHNotification is null").let { json ->
        JSONObject().apply {
            json.id?.let { put("id", it) }
            json.content?.let { put("content", it) }
            json.title?.let { put("title", it) }
            json.type?.let { put("type", it.let { JsonUtil.encodeGHMessageType(it) }) }
            json.isPopup?.let { put("isPopup", it) }
            json.popupContent?.let { put("popupContent", it) }
            json.effectiveTime?.let { put("effectiveTime", it) }
            json.expiredTime?.let { put("expiredTime", it) }
        }
    }
}

/**
 * Unlike the message query, page is read here as a string, while os and size are integers.
 */
fun JsonUtil.Companion.decodeGHGetNotificationListP(text: String?): GHGetNotificationListP? {
    try {
        if (text.isNullOrEmpty()) return null
        val json = JSONObject(text)
        return GHGetNotificationListP(
            JsonUtil.getInt(json, "os"),
            JsonUtil.getInt(json, "size"),
            JsonUtil.getString(json, "page"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Only non-null query fields are written, so callers can leave any of them unset.
 */
fun JsonUtil.Companion.encodeGHGetNotificationListP(getNotificationListP: GHGetNotificationListP?): JSONObject {
    return Objects.requireNonNull<GHGetNotificationListP>(getNotificationListP, "GHGetNotificationListP is null").let { json ->
        JSONObject().apply {
            json.os?.let { put("os", it) }
            json.size?.let { put("size", it) }
            json.page?.let { put("page", it) }
        }
    }
}

/**
 * The query model is encoded to a JSON string and sent as params of a GET to /messages on the Saas
 * service.
 */
private fun _getMsgList(webApi: WebApi.Companion, getMsgListP: GHGetMsgListP): Observable<ApiResponse2<Array<GHMessage>, GHSaasListResult>> {
    return webApi.getInstance().request(
        ServiceType.Saas,
        HttpMethod2.GET,
        path = "/messages",
        params = JsonUtil.encodeGHGetMsgListP(getMsgListP).toString(),
        parser = { result ->
            (runCatching {
                // Each array element is converted back to text and decoded on its own. Elements
                // that fail to decode become null and are dropped by mapNotNull. For example, a
                // three-element array with one malformed entry yields two messages.
                JSONArray(result).let { array ->
                    (0..array.length() - 1)
                        .map {
                            array[it].toString().let { json -> JsonUtil.decodeGHMessage(json) }
                        }
                        .mapNotNull { message -> message }
                }
            }.onFailure {
                // If the whole response is not a JSON array, the error is printed and an empty
                // array is returned instead of failing the Observable.
                it.printStackTrace()
            }.getOrDefault(listOf())).toTypedArray()
        },
        isList = true
    )
}

/**
 * Every argument defaults to null, and null arguments are left out of the encoded params.
 */
fun WebApi.Companion.getMsgList(
    page: Int? = null,
    size: Int? = null,
    sort: String? = null,
    order: String? = null,
    type: Int? = null,
    msgType: Int? = null,
): Observable<ApiResponse2<Array<GHMessage>, GHSaasListResult>> {
    return _getMsgList(
        this,
        GHGetMsgListP(
            page,
            size,
            sort,
            order,
            type,
            msgType,
        )
    )
}

/**
 * Same flow as _getMsgList, but for /users/system/notification/configs, with elements decoded as
 * notifications.
 */
private fun _getNotificationList(webApi: WebApi.Companion, getNotificationListP: GHGetNotificationListP): Observable<ApiResponse2<Array<GHNotification>, GHSaasListResult>> {
    return webApi.getInstance().request(
        ServiceType.Saas,
        HttpMethod2.GET,
        path = "/users/system/notification/configs",
        params = JsonUtil.encodeGHGetNotificationListP(getNotificationListP).toString(),
        parser = { result ->
            (runCatching {
                // An empty array gives the range 0..-1, which is empty, so no elements are read.
                JSONArray(result).let { array ->
                    (0..array.length() - 1)
                        .map {
                            // Each element is decoded with decodeGHNotification, and failures are
                            // filtered out on the next line.
                            array[it].toString().let { json -> JsonUtil.decodeGHNotification(json) }
                        }
                        .mapNotNull { message -> message }
                }
            }.onFailure {
                // A response that is not an array is printed and replaced by an empty result.
                it.printStackTrace()
            }.getOrDefault(listOf())).toTypedArray()
        },
        isList = true
    )
}

/**
 * page is a String here, unlike the Int page of getMsgList, matching the GHGetNotificationListP
 * query model.
 */
fun WebApi.Companion.getNotificationList(
    os: Int? = null,
    size: Int? = null,
    page: String? = null,
): Observable<ApiResponse2<Array<GHNotification>, GHSaasListResult>> {
    return _getNotificationList(
        this,
        GHGetNotificationListP(
            os,
            size,
            page,
        )
    )
}
