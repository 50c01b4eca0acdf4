/*
 * Converts log-upload data between JSON and model objects. Each LogAppType, LogLevel and LogType
 * value maps to a fixed integer code and back. The LogUploadPkg encoder and decoder use these
 * tables, so enums are stored as integers. The decoders return null rather than throw, but the
 * package encoder throws on a null package.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONException
import org.json.JSONObject
import unnamed.isNullOrEmpty

/**
 * A null argument falls to the else branch. Non-numeric text such as "ios" throws inside toInt and
 * is caught, so both cases give null.
 */
fun JsonUtil.Companion.decodeLogAppType(json: String?): LogAppType? {
    return try {
        when (json?.toInt()) {
            0 -> LogAppType.ios
            1 -> LogAppType.android
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Must mirror decodeLogAppType's table so that values survive a round trip.
 */
fun JsonUtil.Companion.encodeLogAppType(type: LogAppType?): Int? {
    return if (type == null) null else {
        when (type) {
            LogAppType.ios -> 0
            LogAppType.android -> 1
            else -> null
        }
    }
}

/**
 * Codes start at 1, not 0, so "0" or "6" gives null and "4" gives Warn.
 */
fun JsonUtil.Companion.decodeLogLevel(json: String?): LogLevel? {
    return try {
        when (json?.toInt()) {
            1 -> LogLevel.Error
            2 -> LogLevel.Debug
            3 -> LogLevel.Verbose
            4 -> LogLevel.Warn
            5 -> LogLevel.Info
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

fun JsonUtil.Companion.encodeLogLevel(level: LogLevel?): Int? {
    return if (level == null) null else {
        when (level) {
            LogLevel.Error -> 1
            LogLevel.Debug -> 2
            LogLevel.Verbose -> 3
            LogLevel.Warn -> 4
            LogLevel.Info -> 5
            else -> null
        }
    }
}

/**
 * Uses codes 0 to 3, and null or unparsable text gives null.
 */
fun JsonUtil.Companion.decodeLogType(json: String?): LogType? {
    return try {
        when (json?.toInt()) {
            0 -> LogType.WebApi
            1 -> LogType.ThirdService
            2 -> LogType.DataBase
            3 -> LogType.Default
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

fun JsonUtil.Companion.encodeLogType(type: LogType?): Int? {
    return if (type == null) null else {
        when (type) {
            LogType.WebApi -> 0
            LogType.ThirdService -> 1
            LogType.DataBase -> 2
            LogType.Default -> 3
            else -> null
        }
    }
}

/**
 * Returns null for null or empty input, and for malformed JSON after printing the stack trace.
 * Enum fields are read with getString only when present and non-null, because getString throws on
 * a missing key. A stored number becomes text, so "level": 2 becomes "2" and then Debug.
 */
fun JsonUtil.Companion.decodeLogUploadPkg(json: String?): LogUploadPkg? {
    try {
        if (json.isNullOrEmpty()) return null

        val jsonObject = JSONObject(json)

        // Arguments are positional, so their order must match the LogUploadPkg constructor.
        return LogUploadPkg(
            JsonUtil.getString(jsonObject, "uid"),
            JsonUtil.getString(jsonObject, "appName"),
            JsonUtil.getString(jsonObject, "appVersion"),
            decodeLogType(if (jsonObject.has("logType") && !jsonObject.isNull("logType")) jsonObject.getString("logType") else null),
            JsonUtil.getString(jsonObject, "content"),
            decodeLogLevel(if (jsonObject.has("level") && !jsonObject.isNull("level")) jsonObject.getString("level") else null),
            decodeLogAppType(if (jsonObject.has("appType") && !jsonObject.isNull("appType")) jsonObject.getString("appType") else null)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Null fields are left out of the object rather than written as JSON null. Enums are written as
 * their integer codes, for example level Warn as 4, which decodeLogUploadPkg reads back. The
 * return value is the JSONObject itself.
 */
@Throws(JSONException::class)
fun JsonUtil.Companion.encodeLogUploadPkg(pkg: LogUploadPkg?): Any {
    pkg ?: throw NullPointerException("LogUploadPkg is null")
    val json = JSONObject()
    pkg.uid?.let { json.put("uid", it) }
    pkg.appName?.let { json.put("appName", it) }
    pkg.appVersion?.let { json.put("appVersion", it) }
    pkg.logType?.let { json.put("logType", encodeLogType(it)) }
    pkg.content?.let { json.put("content", it) }
    pkg.level?.let { json.put("level", encodeLogLevel(it)) }
    pkg.appType?.let { json.put("appType", encodeLogAppType(it)) }
    return json
}
