/*
 * Converts the RCS list request, list result and response body to and from JSON, as extension
 * functions on JsonUtil's companion. Each decoder returns null for null or empty input and reads
 * fields through JsonUtil's getInt, getString and getObject helpers. Each encoder throws
 * NullPointerException on a null argument and writes only the properties that are non-null, so a
 * field absent from an object stays absent in its JSON.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONObject
import unnamed.isNullOrEmpty

/**
 * Any exception, such as JSONObject rejecting malformed text, is caught and printed. The caller
 * gets null instead of a thrown exception.
 */
fun JsonUtil.Companion.decodeGHRCSListRequest(reqStr: String?): GHRCSListRequest? = try {
    if (reqStr.isNullOrEmpty()) {
        null
    } else {
        val reqJson = JSONObject(reqStr)
        val page = getInt(reqJson, "page")
        val size = getInt(reqJson, "size")
        val sort = getString(reqJson, "sort")
        val order = getString(reqJson, "order")
        GHRCSListRequest(page, size, sort, order)
    }
} catch (err: Exception) {
    err.printStackTrace()
    null
}

/**
 * Unlike the other decoders, input that fails to parse is not discarded but wrapped whole as a
 * single page. For example, a bare JSON array string makes JSONObject throw, giving elements equal
 * to that text and totalElements, totalPages and currentPage all set to 1.
 */
fun JsonUtil.Companion.decodeGHRCSListResult(resultStr: String?): GHRCSListResult? = try {
    if (resultStr.isNullOrEmpty()) {
        null
    } else {
        val resultJson = JSONObject(resultStr)
        val elements = getString(resultJson, "elements")
        val totalElements = getInt(resultJson, "totalElements")
        val totalPages = getInt(resultJson, "totalPages")
        val currentPage = getInt(resultJson, "currentPage")
        GHRCSListResult(elements, totalElements, totalPages, currentPage)
    }
} catch (err: Exception) {
    GHRCSListResult(resultStr, 1, 1, 1)
}

fun JsonUtil.Companion.decodeGHRCSResponseBody(responseStr: String?): GHRCSResponseBody? = try {
    if (responseStr.isNullOrEmpty()) {
        null
    } else {
        val responseJson = JSONObject(responseStr)
        val errorCode = getString(responseJson, "errorCode")
        val message = getString(responseJson, "message")
        val fieldPath = getString(responseJson, "fieldPath")
        // value alone is read through getObject, while the other five fields go through getString.
        val value = getObject(responseJson, "value")
        val data = getString(responseJson, "data")
        val elements = getString(responseJson, "elements")
        GHRCSResponseBody(errorCode, message, fieldPath, value, data, elements)
    }
} catch (err: Exception) {
    err.printStackTrace()
    null
}

/**
 * Each put runs only when its property is non-null. Inside apply, this refers to the property
 * value, not to the request.
 */
fun JsonUtil.Companion.encodeGHRCSListRequest(req: GHRCSListRequest?): JSONObject {
    if (req == null) throw NullPointerException("GHRCSListRequest is null")
    val json = JSONObject()
    req.page?.apply {
        json.put("page", this)
    }
    req.size?.apply {
        json.put("size", this)
    }
    req.sort?.apply {
        json.put("sort", this)
    }
    req.order?.apply {
        json.put("order", this)
    }
    return json
}

fun JsonUtil.Companion.encodeGHRCSListResult(result: GHRCSListResult?): JSONObject {
    if (result == null) throw NullPointerException("GHRCSListResult is null")
    val json = JSONObject()
    result.elements?.apply {
        json.put("elements", this)
    }
    result.totalElements?.apply {
        json.put("totalElements", this)
    }
    result.totalPages?.apply {
        json.put("totalPages", this)
    }
    result.currentPage?.apply {
        json.put("currentPage", this)
    }
    return json
}

fun JsonUtil.Companion.encodeGHRCSResponseBody(response: GHRCSResponseBody?): JSONObject {
    if (response == null) throw NullPointerException("GHRCSResponseBody is null")
    val json = JSONObject()
    response.errorCode?.apply {
        json.put("errorCode", this)
    }
    response.message?.apply {
        json.put("message", this)
    }
    response.fieldPath?.apply {
        json.put("fieldPath", this)
    }
    response.value?.apply {
        // value is put as whatever object it holds, so JSONObject decides how it is written out.
        json.put("value", this)
    }
    response.data?.apply {
        json.put("data", this)
    }
    response.elements?.apply {
        json.put("elements", this)
    }
    return json
}
