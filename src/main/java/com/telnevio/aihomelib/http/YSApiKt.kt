/*
 * Offers the YS device settings calls as extensions on YSApi's companion. Each call builds a
 * request model carrying the shared instance's accessToken and encodes it with JsonUtil. It then
 * posts the JSON text through postUnit for setters or through postDecoded with a JsonUtil decoder
 * for getters. The token and the JSON are fixed when the function is called, but the request goes
 * out only when the returned Observable is subscribed. requireInstance throws unless
 * YSApi.getOrCreate ran first. URLs are built from Constants.ysUrl each time they are read.
 */
package com.telnevio.aihomelib.http

import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.YSDeviceEncrypt
import com.telnevio.aihomelib.model.YSDeviceExtraCapacity
import com.telnevio.aihomelib.model.YSDeviceMobile
import com.telnevio.aihomelib.model.YSDeviceScene
import com.telnevio.aihomelib.model.YSMirrorCommand
import com.telnevio.aihomelib.model.YSPtzMirror
import com.telnevio.aihomelib.model.decodeYSDeviceExtraCapacity
import com.telnevio.aihomelib.model.decodeYSDeviceMobile
import com.telnevio.aihomelib.model.decodeYSDeviceScene
import com.telnevio.aihomelib.model.encodeYSDeviceEncrypt
import com.telnevio.aihomelib.model.encodeYSDeviceMobile
import com.telnevio.aihomelib.model.encodeYSDeviceScene
import com.telnevio.aihomelib.model.encodeYSPtzMirror
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject

/**
 * 关闭数据加密状态
 * url : https://open.ys7.com/api/lapp/device/encrypt/off
 * method : POST
 * accessToken : YSAccountToken 这里注意是ysToken而不是localToken
 * deviceSerial : 设备序列号
 * verifyCode : 设备验证码
 * 功能描述 : 关闭当前添加萤石设备的加密状态
 */
@Throws(JSONException::class)
fun YSApi.Companion.turnEncryptOff(deviceSerial: String?, verifyCode: String?):Observable<Unit>
{
    // requireInstance is called twice, and both calls return the same singleton, so the token in
    // the JSON comes from the instance that posts it.
    val jsonObject = JsonUtil.encodeYSDeviceEncrypt(YSDeviceEncrypt(YSApi.requireInstance().accessToken,deviceSerial, verifyCode))
    return YSApi.requireInstance().postUnit(urlEncryptOff, jsonObject.toString())
}

/**
 * 获取设备能力
 * url : https://open.ys7.com/api/lapp/device/capacity
 * method : POST
 * accessToken : YSAccountToken 这里注意是ysToken而不是localToken
 * deviceSerial : 设备序列号
 * 功能描述 : 获取萤石设备能力
 */
@Throws(JSONException::class)
fun YSApi.Companion.getDeviceExtraCapacity(deviceSerial: String?): Observable<YSDeviceExtraCapacity>
{
    // The capacity request reuses the scene model and its encoder, filled with only the token and
    // the serial.
    val jsonObject = JsonUtil.encodeYSDeviceScene(YSDeviceScene(YSApi.requireInstance().accessToken,deviceSerial))
    // T is inferred as YSDeviceExtraCapacity from the return type, and Q from the decoder lambda,
    // which gets the data field's text.
    return YSApi.requireInstance().postDecoded(urlCapacity, jsonObject.toString()) { str -> JsonUtil.decodeYSDeviceExtraCapacity(str) }
}

/**
 * 获取移动侦测开关状态
 * url : https://open.ys7.com/api/lapp/device/mobile/status/get
 * method : POST
 * accessToken : YSAccountToken 这里注意是ysToken而不是localToken
 * deviceSerial : 设备序列号
 * 功能描述 : 获取设备移动侦测开关状态
 */
@Throws(JSONException::class)
fun YSApi.Companion.getDeviceMobileStatus(deviceSerial: String?): Observable<YSDeviceMobile>
{
    // The mobile-status request is built from the scene model, not from YSDeviceMobile, which is
    // used only to decode the reply.
    val jsonObject = JsonUtil.encodeYSDeviceScene(YSDeviceScene(YSApi.requireInstance().accessToken,deviceSerial))
    return YSApi.requireInstance().postDecoded(urlMobileStatus, jsonObject.toString()) { str -> JsonUtil.decodeYSDeviceMobile(str) }
}


/**
 * 获取动检场景声开关状态
 * url : https://open.ys7.com/api/lapp/device/scene/switch/status
 * method : POST
 * accessToken : YSAccountToken 这里注意是ysToken而不是localToken
 * deviceSerial : 设备序列号
 * 功能描述 : 获取设备动检场景声开关状态
 */
@Throws(JSONException::class)
fun YSApi.Companion.getDeviceSceneStatus(deviceSerial: String?): Observable<YSDeviceScene>
{
    // YSDeviceScene serves both as the request body here and as the decoded reply.
    val jsonObject = JsonUtil.encodeYSDeviceScene(YSDeviceScene(YSApi.requireInstance().accessToken,deviceSerial))
    return YSApi.requireInstance().postDecoded(urlSceneStatus, jsonObject.toString()) { str -> JsonUtil.decodeYSDeviceScene(str) }
}


/**
 * 开启数据加密状态
 * url ：https://open.ys7.com/api/lapp/device/encrypt/on
 * method : POST
 * accessToken : YSAccountToken 这里注意是ysToken而不是localToken
 * deviceSerial : 设备序列号
 * 功能描述 : 开启当前添加萤石设备的加密状态
 */
@Throws(JSONException::class)
fun YSApi.Companion.turnEncryptOn(deviceSerial: String?): Observable<Unit>
{
    // Unlike turnEncryptOff, no verifyCode is passed, so the model is built from the token and the
    // serial only.
    val jsonObject = JsonUtil.encodeYSDeviceEncrypt(YSDeviceEncrypt(YSApi.requireInstance().accessToken,deviceSerial))
    return YSApi.requireInstance().postUnit(urlEncryptOn, jsonObject.toString())
}


/**
 * 动检开关设置
 * url ：https://open.ys7.com/api/lapp/device/mobile/status/set
 * method : POST
 * accessToken : YSAccountToken 这里注意是ysToken而不是localToken
 * deviceSerial : 设备序列号
 * enable : 0:报警推送开关关 1：报警推送开关开
 * channelNo ：通道号
 * 功能描述 : 设置移动侦测开关状态
 */
@Throws(JSONException::class)
fun YSApi.Companion.setDeviceMobileStatus(
    deviceSerial: String?,
    channelNo: Int?,
    state: GHBoolEnum?
):Observable<Unit>
{
    // channelNo and state go into the model unchanged, and their encoding is left to
    // JsonUtil.encodeYSDeviceMobile.
    val jsonObject = JsonUtil.encodeYSDeviceMobile(YSDeviceMobile(YSApi.requireInstance().accessToken,deviceSerial,channelNo, state))
    return YSApi.requireInstance().postUnit(urlMobileSwitch, jsonObject.toString())
}

/**
 * 动检场景声开关设置
 * url ：https://open.ys7.com/api/lapp/device/scene/switch/set
 * method : POST
 * accessToken : YSAccountToken 这里注意是ysToken而不是localToken
 * deviceSerial : 设备序列号
 * enable : 0:报警推送开关关 1：报警推送开关开
 * channelNo ：通道号
 * 功能描述 : 设置场景移动侦测开关状态
 */
@Throws(JSONException::class)
fun YSApi.Companion.setDeviceSceneSwitch(
    deviceSerial: String?,
    channelNo: Int?,
    state: GHBoolEnum?
):Observable<Unit>
{
    // This uses the same scene model as the status query, but with channelNo and state added.
    val jsonObject = JsonUtil.encodeYSDeviceScene(YSDeviceScene(YSApi.requireInstance().accessToken,deviceSerial,channelNo, state))
    return YSApi.requireInstance().postUnit(urlSceneSwitch, jsonObject.toString())
}


/**
 * 镜像翻转设置
 * url ：https://open.ys7.com/api/lapp/device/ptz/mirror
 * method : POST
 * deviceSerial : 设备序列号
 * channelNo ：通道号
 */
@Throws(JSONException::class)
fun YSApi.Companion.setPtzMirror(
    deviceSerial: String?,
    channelNo: Int?,
    command: YSMirrorCommand?
):Observable<Unit>
{
    // The mirror command travels in the YSPtzMirror model beside the token, serial and channel.
    val jsonObject = JsonUtil.encodeYSPtzMirror(YSPtzMirror(YSApi.requireInstance().accessToken,deviceSerial,channelNo, command))
    return YSApi.requireInstance().postUnit(urlPtzMirror, jsonObject.toString())
}



val urlEncryptOff get() = Constants.ysUrl + "/api/lapp/device/encrypt/off"
val urlEncryptOn get() = Constants.ysUrl + "/api/lapp/device/encrypt/on"

/**
 * The scene status and scene switch paths differ only in their last segment.
 */
val urlSceneStatus get() = Constants.ysUrl + "/api/lapp/device/scene/switch/status"
val urlSceneSwitch get() = Constants.ysUrl + "/api/lapp/device/scene/switch/set"

/**
 * The mobile status paths follow the same get/set pairing as the scene paths.
 */
val urlMobileStatus get() = Constants.ysUrl + "/api/lapp/device/mobile/status/get"
val urlMobileSwitch get() = Constants.ysUrl + "/api/lapp/device/mobile/status/set"
val urlCapacity get() = Constants.ysUrl + "/api/lapp/device/capacity"


/**
 * This is read by setPtzMirror only.
 */
val urlPtzMirror get() = Constants.ysUrl + "/api/lapp/device/ptz/mirror"
