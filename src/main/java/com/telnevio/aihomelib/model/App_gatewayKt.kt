/*
 * Calls the smart-home gateway endpoints that enable Zigbee joining, log in over nsdp and list
 * Zigbee devices, and converts their parameter and result models to and from JSON. Each public
 * WebApi extension builds its parameter object and passes it to a private helper, or calls
 * WebApi.instance.request directly. A request goes to the Gateway service type while
 * ServiceEventHub reports a current message, and to Saas otherwise. Encoders write only non-null
 * fields. Decoders return null for null, empty or unparsable input and print the stack trace of a
 * parse failure.
 */
@file:JvmName("App_gatewayKt")

package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty
import java.util.Objects

/**
 * POST /smarthome/zigbee/gateway/network?mac=%s
 *
 * 网关Zigbee允许加入网络
 */
fun WebApi.Companion.enableZigbeeNetwork(action: String? = null, mac: String): Observable<Unit> {
    // action defaults to null, which the encoder leaves out, so the body is then an empty JSON
    // object.
    return WebApi._enableZigbeeNetwork(GHEnableZigbeeNetworkP(action), mac)
}

/**
 * POST /smarthome/login
 *
 * 网关信息登录接口
 */
fun WebApi.Companion.nsdpLogin(ip: String? = null, port: Int? = null, secret: String? = null): Observable<GHNsdpToken> {
    return WebApi._nsdpLogin(GHNsdpLoginP(ip, port, secret))
}

/**
 * GET /smarthome/zigbee/devices
 */
fun WebApi.Companion.getZigbeeDeviceList(): Observable<ApiResponse2<Array<GHZigbeeDevice>, GHSaasListResult>> {
    // The Gateway-or-Saas choice is made when this function is called, not when the returned
    // Observable is subscribed.
    val serviceType = if (ServiceEventHub.hasCurrentMessage()) ServiceType.Gateway else ServiceType.Saas
    // isList marks the response as a list, and the parser turns the array text into GHZigbeeDevice
    // objects.
    return WebApi.instance.request(serviceType, HttpMethod2.GET, path = "/smarthome/zigbee/devices", parser = { subStr: String ->
        try {
            val array = JSONArray(subStr)
            val list = ArrayList<GHZigbeeDevice>()
            // Elements that fail to decode are skipped, so a three-item array with one bad entry
            // yields two devices; an empty array runs no iterations.
            for (i in 0..array.length() - 1) {
                JsonUtil.decodeGHZigbeeDevice(array.get(i).toString())?.let { list.add(it) }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf<GHZigbeeDevice>()
        }
    }, isList = true)
}

private fun WebApi.Companion._enableZigbeeNetwork(p: GHEnableZigbeeNetworkP, mac: String): Observable<Unit> {
    val serviceType = if (ServiceEventHub.hasCurrentMessage()) ServiceType.Gateway else ServiceType.Saas
    // format puts mac into the query string; no parser is passed, which matches the Unit result.
    return WebApi.instance.request(serviceType, HttpMethod2.POST, path = "/smarthome/zigbee/gateway/network?mac=%s".format(mac), body = JsonUtil.encodeGHEnableZigbeeNetworkP(p).toString())

}

private fun WebApi.Companion._nsdpLogin(p: GHNsdpLoginP): Observable<GHNsdpToken> {
    val serviceType = if (ServiceEventHub.hasCurrentMessage()) ServiceType.Gateway else ServiceType.Saas
    return WebApi.instance.request(serviceType, HttpMethod2.POST, path = "/smarthome/login", body = JsonUtil.encodeGHNsdpLoginP(p).toString(), parser = { subStr: String -> JsonUtil.decodeGHNsdpToken(subStr) })
}


/**
 * With a null action nothing is put, so the result is an empty JSON object.
 */
internal fun JsonUtil.Companion.encodeGHEnableZigbeeNetworkP(obj: GHEnableZigbeeNetworkP): Any = JSONObject().apply{
    val obj = Objects.requireNonNull(obj, "GHEnableZigbeeNetworkP is null")
        obj.action?.let { put("action", it) }
}

internal fun JsonUtil.Companion.encodeGHNsdpExtend(obj: GHNsdpExtend): Any = JSONObject().apply{
    val obj = Objects.requireNonNull(obj, "GHNsdpExtend is null")
        obj.whitelistStatus?.let { put("whitelistStatus", it) }
}

internal fun JsonUtil.Companion.encodeGHNsdpLoginP(obj: GHNsdpLoginP): Any = JSONObject().apply{
    val obj = Objects.requireNonNull(obj, "GHNsdpLoginP is null")
        obj.ip?.let { put("ip", it) }
        obj.port?.let { put("port", it.toInt()) }
        obj.secret?.let { put("secret", it) }
}

internal fun JsonUtil.Companion.encodeGHNsdpToken(obj: GHNsdpToken): Any = JSONObject().apply{
    val obj = Objects.requireNonNull(obj, "GHNsdpToken is null")
        obj.token?.let { put("token", it) }
        obj.expireTime?.let { put("expireTime", it.toLong()) }
        // extend is nested as a JSON object built by encodeGHNsdpExtend rather than as a string.
        obj.extend?.let { put("extend", JsonUtil.encodeGHNsdpExtend(it)) }
}

internal fun JsonUtil.Companion.encodeGHZigbeeDevice(obj: GHZigbeeDevice): Any = JSONObject().apply{
    val obj = Objects.requireNonNull(obj, "GHZigbeeDevice is null")
        obj.address?.let { put("address", it) }
        obj.driver?.let { put("driver", it) }
        obj.productId?.let { put("productId", it) }
        obj.type?.let { put("type", it) }
        obj.softVer?.let { put("softVer", it) }
        obj.hardVer?.let { put("hardVer", it) }
        // These are the same keys that decodeGHZigbeeDevice reads.
        obj.manufacturer?.let { put("manufacturer", it) }
}

/**
 * Null or empty input returns null before parsing; invalid JSON is caught, its stack trace
 * printed, and null returned.
 */
internal fun JsonUtil.Companion.decodeGHEnableZigbeeNetworkP(res: String?) = try{
    if (res.isNullOrEmpty()) {
        null
    } else {
        res.let { JSONObject(it) }.let { json ->
                GHEnableZigbeeNetworkP(
                        JsonUtil.getString(json, "action")
                )
        }
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

internal fun JsonUtil.Companion.decodeGHNsdpExtend(res: String?) = try{
    if (res.isNullOrEmpty()) {
        null
    } else {
        res.let { JSONObject(it) }.let { json ->
                GHNsdpExtend(
                        JsonUtil.getBoolean(json, "whitelistStatus")
                )
        }
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

internal fun JsonUtil.Companion.decodeGHNsdpLoginP(res: String?) = try{
    if (res.isNullOrEmpty()) {
        null
    } else {
        res.let { JSONObject(it) }.let { json ->
                GHNsdpLoginP(
                        JsonUtil.getString(json, "ip"),
                        JsonUtil.getInt(json, "port"),
                        JsonUtil.getString(json, "secret")
                )
        }
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

internal fun JsonUtil.Companion.decodeGHNsdpToken(res: String?) = try{
    if (res.isNullOrEmpty()) {
        null
    } else {
        res.let { JSONObject(it) }.let { json ->
                GHNsdpToken(JsonUtil.getString(json, "token"),
                        JsonUtil.getLong(json, "expireTime"),
                        JsonUtil.decodeGHNsdpExtend(if(json.has("extend") && !json.isNull("extend")) json.getString("extend") else null)
                )
        }
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Returns null for null, empty or malformed input, which getZigbeeDeviceList relies on to skip bad
 * elements.
 */
internal fun JsonUtil.Companion.decodeGHZigbeeDevice(res: String?) = try{
    if (res.isNullOrEmpty()) {
        null
    } else {
        res.let { JSONObject(it) }.let { json ->
                GHZigbeeDevice(JsonUtil.getString(json, "address"),
                        JsonUtil.getString(json, "driver"),
                        JsonUtil.getString(json, "productId"),
                        JsonUtil.getString(json, "type"),
                        JsonUtil.getString(json, "softVer"),
                        JsonUtil.getString(json, "hardVer"),
                        JsonUtil.getString(json, "manufacturer")
                )
        }
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}
