/*
 * Converts Ys model objects to and from org.json JSONObject form. Decoders that take JSON text
 * return null for null or empty text and for any exception thrown while parsing. Otherwise they
 * read fixed keys and build the model. Encoders write only the fields that are non-null, so an
 * absent value becomes an absent key rather than a JSON null. Enum fields go through their own
 * decode and encode pair: decodeGHBoolEnum and encodeGHBoolEnum, or the mirror command pair
 * defined here, which maps commands to numeric codes.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONObject
import java.util.Objects
import unnamed.isNullOrEmpty

/**
 * Reads the three string fields through JsonUtil.getString, and how a missing key is treated is
 * left to that helper. A malformed document makes the JSONObject constructor throw, which lands in
 * the catch and yields null.
 */
fun JsonUtil.Companion.decodeYSDeviceEncrypt(text: String?): YSDeviceEncrypt? {
    try {
        val item = if (text.isNullOrEmpty()) null else {
            val json = JSONObject(text)
            json.run {
                val accessToken = JsonUtil.getString(json, "accessToken")
                val deviceSerial = JsonUtil.getString(json, "deviceSerial")
                val validateCode = JsonUtil.getString(json, "validateCode")
                YSDeviceEncrypt(
                    accessToken,
                    deviceSerial,
                    validateCode
                )
            }
        }
        return item
    } catch (e: Exception) {
        // Any failure, including malformed JSON, is printed and turned into null, so callers
        // cannot tell bad input from empty input by the result alone.
        return null.also { e.printStackTrace() }
    }
}

fun JsonUtil.Companion.decodeYSDeviceExtraCapacity(text: String?): YSDeviceExtraCapacity? {
    try {
        val item = if (text.isNullOrEmpty()) null else {
            val json = JSONObject(text)
            json.run {
                // Inside run the JSONObject is the receiver, so has, isNull and getString here are
                // its own methods. The key must exist and not be JSON null before getString is
                // called. Either missing case passes null to decodeGHBoolEnum instead of throwing.
                val ptzCloseScene = decodeGHBoolEnum(if (has("ptz_close_scene") && !isNull("ptz_close_scene")) (getString("ptz_close_scene")) else null)
                YSDeviceExtraCapacity(
                    ptzCloseScene
                )
            }
        }
        return item
    } catch (e: Exception) {
        return null.also { e.printStackTrace() }
    }
}

/**
 * Uses the same keys and layout as decodeYSDeviceScene. channelNo comes from JsonUtil.getInt, and
 * enable uses the same presence guard as ptz_close_scene.
 */
fun JsonUtil.Companion.decodeYSDeviceMobile(text: String?): YSDeviceMobile? {
    try {
        val item = if (text.isNullOrEmpty()) null else {
            val json = JSONObject(text)
            json.run {
                val accessToken = JsonUtil.getString(json, "accessToken")
                val deviceSerial = JsonUtil.getString(json, "deviceSerial")
                val channelNo = JsonUtil.getInt(json, "channelNo")
                val enable = decodeGHBoolEnum(if (has("enable") && !isNull("enable")) (getString("enable")) else null)
                YSDeviceMobile(
                    accessToken,
                    deviceSerial,
                    channelNo,
                    enable
                )
            }
        }
        return item
    } catch (e: Exception) {
        return null.also { e.printStackTrace() }
    }
}

fun JsonUtil.Companion.decodeYSDeviceScene(text: String?): YSDeviceScene? {
    try {
        val item = if (text.isNullOrEmpty()) null else {
            val json = JSONObject(text)
            json.run {
                val accessToken = JsonUtil.getString(json, "accessToken")
                val deviceSerial = JsonUtil.getString(json, "deviceSerial")
                val channelNo = JsonUtil.getInt(json, "channelNo")
                val enable = decodeGHBoolEnum(if (has("enable") && !isNull("enable")) (getString("enable")) else null)
                YSDeviceScene(
                    accessToken,
                    deviceSerial,
                    channelNo,
                    enable
                )
            }
        }
        return item
    } catch (e: Exception) {
        return null.also { e.printStackTrace() }
    }
}

fun JsonUtil.Companion.decodeYSHttpResponse(text: String?): YSHttpResponse? {
    try {
        val item = if (text.isNullOrEmpty()) null else {
            val json = JSONObject(text)
            json.run {
                // The data field is read as a string through JsonUtil.getString alongside code and
                // msg, and is stored as that helper returns it.
                val data = JsonUtil.getString(json, "data")
                val code = JsonUtil.getString(json, "code")
                val msg = JsonUtil.getString(json, "msg")
                YSHttpResponse(
                    data,
                    code,
                    msg
                )
            }
        }
        return item
    } catch (e: Exception) {
        return null.also { e.printStackTrace() }
    }
}

/**
 * Maps a numeric wire code to a command. "2" parses to 2 and gives Center, while "7" parses but
 * matches no branch and gives null. "x" makes toInt throw NumberFormatException, which is caught
 * and returns null without printing a stack trace. An empty string is not special-cased: it also
 * fails toInt and returns null.
 */
fun JsonUtil.Companion.decodeYSMirrorCommand(command: String?): YSMirrorCommand? {
    try {
        val item = if (command == null) { null } else { when (command.toInt()) {
                0 -> YSMirrorCommand.UpDown
                1 -> YSMirrorCommand.LeftRight
                2 -> YSMirrorCommand.Center
                else -> null
            }
        }
        return item
    } catch (e: Exception) {
        return null
    }
}

fun JsonUtil.Companion.decodeYSPtzMirror(text: String?): YSPtzMirror? {
    try {
        val item = if (text.isNullOrEmpty()) null else {
            val json = JSONObject(text)
            json.run {
                val accessToken = JsonUtil.getString(json, "accessToken")
                val deviceSerial = JsonUtil.getString(json, "deviceSerial")
                val channelNo = JsonUtil.getInt(json, "channelNo")
                // The command key is read as a string and parsed by decodeYSMirrorCommand, so the
                // Int written by encodeYSPtzMirror is read back through toInt. An absent or null
                // key gives a null command.
                val command = decodeYSMirrorCommand(if (has("command") && !isNull("command")) (getString("command")) else null)
                YSPtzMirror(
                    accessToken,
                    deviceSerial,
                    channelNo,
                    command
                )
            }
        }
        return item
    } catch (e: Exception) {
        return null.also { e.printStackTrace() }
    }
}

fun JsonUtil.Companion.encodeYSDeviceEncrypt(encrypt: YSDeviceEncrypt): Any {
    // The parameter type is already non-null, so this check only matters for callers that bypass
    // Kotlin's null checks. It throws NullPointerException with the given message; the other
    // encoders repeat the same guard.
    Objects.requireNonNull(encrypt, "YSDeviceEncrypt is null")
    val json = JSONObject().apply {
        // Fields are put only when non-null, so decoding this output later finds the key missing
        // instead of a JSON null.
        encrypt.accessToken?.let { accessToken -> put("accessToken", accessToken) }
        encrypt.deviceSerial?.let { deviceSerial -> put("deviceSerial", deviceSerial) }
        encrypt.validateCode?.let { validateCode -> put("validateCode", validateCode) }
    }
    // The JSONObject is returned typed as Any, so callers needing JSONObject methods must cast it.
    return json
}

fun JsonUtil.Companion.encodeYSDeviceExtraCapacity(capacity: YSDeviceExtraCapacity): Any {
    Objects.requireNonNull(capacity, "YSDeviceExtraCapacity is null")
    val json = JSONObject().apply {
        // Writes under the snake_case key ptz_close_scene, which is the key
        // decodeYSDeviceExtraCapacity reads.
        capacity.ptzCloseScene?.let { ptzCloseScene -> put("ptz_close_scene", encodeGHBoolEnum(
            ptzCloseScene
        )) }
    }
    return json
}

fun JsonUtil.Companion.encodeYSDeviceMobile(mobile: YSDeviceMobile): Any {
    Objects.requireNonNull(mobile, "YSDeviceMobile is null")
    val json = JSONObject().apply {
        mobile.accessToken?.let { accessToken -> put("accessToken", accessToken) }
        mobile.deviceSerial?.let { deviceSerial -> put("deviceSerial", deviceSerial) }
        // channelNo is converted with toInt before being stored, so the JSON holds an integer that
        // decodeYSDeviceMobile reads back with JsonUtil.getInt.
        mobile.channelNo?.let { channelNo -> put("channelNo", channelNo.toInt()) }
        mobile.enable?.let { enable -> put("enable", encodeGHBoolEnum(
            enable
        )) }
    }
    return json
}

fun JsonUtil.Companion.encodeYSDeviceScene(scene: YSDeviceScene): Any {
    Objects.requireNonNull(scene, "YSDeviceScene is null")
    val json = JSONObject().apply {
        scene.accessToken?.let { accessToken -> put("accessToken", accessToken) }
        scene.deviceSerial?.let { deviceSerial -> put("deviceSerial", deviceSerial) }
        scene.channelNo?.let { channelNo -> put("channelNo", channelNo.toInt()) }
        scene.enable?.let { enable -> put("enable", encodeGHBoolEnum(
            enable
        )) }
    }
    return json
}

fun JsonUtil.Companion.encodeYSHttpResponse(response: YSHttpResponse): Any {
    Objects.requireNonNull(response, "YSHttpResponse is null")
    val json = JSONObject().apply {
        response.data?.let { data -> put("data", data) }
        response.code?.let { code -> put("code", code) }
        response.msg?.let { msg -> put("msg", msg) }
    }
    return json
}

/**
 * Inverse of decodeYSMirrorCommand: UpDown becomes 0, LeftRight 1 and Center 2, and a null command
 * gives null.
 */
fun JsonUtil.Companion.encodeYSMirrorCommand(command: YSMirrorCommand?): Int? {
    val item = if (command == null) { null } else { when (command) {
        YSMirrorCommand.UpDown -> 0
        YSMirrorCommand.LeftRight -> 1
        YSMirrorCommand.Center -> 2
        else -> null
    }
    }
    return item
}

fun JsonUtil.Companion.encodeYSPtzMirror(mirror: YSPtzMirror): Any {
    Objects.requireNonNull(mirror, "YSPtzMirror is null")
    val json = JSONObject().apply {
        mirror.accessToken?.let { accessToken -> put("accessToken", accessToken) }
        mirror.deviceSerial?.let { deviceSerial -> put("deviceSerial", deviceSerial) }
        mirror.channelNo?.let { channelNo -> put("channelNo", channelNo.toInt()) }
        // The command is written as its numeric code from encodeYSMirrorCommand rather than as its
        // name.
        mirror.command?.let { command -> put("command", encodeYSMirrorCommand(
            command
        )) }
    }
    return json
}
