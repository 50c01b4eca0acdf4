/*
 * Sends push-binding requests and converts push data between JSON and Kotlin values. Binding
 * builds a GHBindPushP, turns it into a JSONObject through toJson, and POSTs it to /push/bind on
 * the Saas service. The parse functions turn incoming strings into ClientPlatform, PushMessageType
 * and GHPayload values, and return null instead of throwing on bad input.
 */
package com.telnevio.aihomelib.gen

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import unnamed.isNullOrEmpty

fun WebApi.Companion.bindPush(p:GHBindPushP?): Observable<Unit> {
    // toJson runs before the Observable exists, so a null p throws NullPointerException right
    // away.
    return WebApi.instance.request(ServiceType.Saas, HttpMethod2.POST, path = "/push/bind", body = JsonUtil.toJson(p).toString())
}

fun WebApi.Companion.bindPushFields(
    /**	阿里设备Id	N	String 		*/
    aliDeviceId:String?=null,
    /**	品牌	N	String		*/
    brand:String?=null,
    /**	操作系统	N	Integer		*/
    os:ClientPlatform?=null,
    /**	系统版本	N	String		*/
    sysVersion:String?=null,
    /**	安卓特供机系统	N	Integer		*/
    androidSys:Int?=null
): Observable<Unit> {
    return WebApi.bindPush(GHBindPushP(aliDeviceId,brand,os,sysVersion,androidSys))
}

fun JsonUtil.Companion.parseClientPlatform(value:String?): ClientPlatform? {
    try {
        // A null value reaches else and gives null, and a non-numeric value throws inside toInt,
        // which the catch turns into null. For example, "2" gives PadAndroid and "7" gives null.
        return when(value?.toInt()) {
            0 ->return ClientPlatform.Android
            1 ->return ClientPlatform.IOS
            2 ->return ClientPlatform.PadAndroid
            3 ->return ClientPlatform.PadIos
            else ->return null
        }
    }
    catch (e: Exception) {

    }
    return null
}

fun JsonUtil.Companion.parsePayload(string:String?): GHPayload?{
    try {
        if(string.isNullOrEmpty()) return null
        val jObj:JSONObject=JSONObject(string)
        // If msgType is missing or JSON null, type is null. A number is read as its string form,
        // so 304 becomes "304" and then DeviceCalling.
        val type=parsePushMessageType(if(jObj.has("msgType")&&!jObj.isNull("msgType")) jObj.getString("msgType") else null)
        val obj:Any?=getObject(jObj,"msgDetail")
        val time=getLong(jObj,"msgTime")
        return GHPayload(type,obj,time)
    }catch (e: Exception){
        // Malformed JSON or a failing getter ends here, and the function returns null.
        e.printStackTrace()
    }
    return null
}

fun JsonUtil.Companion.parsePushMessageType(value:String?): PushMessageType? {
    try {
        // Any code not listed, such as 999, gives null.
        return when(value?.toInt()){
            201 ->return PushMessageType.NewBulletin
            304 ->return PushMessageType.DeviceCalling
            1301 ->return PushMessageType.AnnouncementNotice
            1302 ->return PushMessageType.AnnouncementProtocol
            501 ->return PushMessageType.InvitationAccepted
            502 ->return PushMessageType.BeInvitation
            503 ->return PushMessageType.TenantToBeExpiredSoon
            504 ->return PushMessageType.TenantsRemoved
            505 ->return PushMessageType.BannedUser
            506 ->return PushMessageType.UserEnable
            507 ->return PushMessageType.AdminModify
            508 ->return PushMessageType.PermissionModify
            701 ->return PushMessageType.SmartRemind
            702 ->return PushMessageType.DeviceEvent
            703 ->return PushMessageType.CentralControlUnbinding
            704 ->return PushMessageType.CameraSnapPicture

            else ->return null
        }
    }
    catch (e: Exception) {

    }
    return null
}


fun JsonUtil.Companion.toJson(p: GHBindPushP?): JSONObject {
    val params=p ?: throw NullPointerException("GHBindPushP is null")
    val jObj=JSONObject()
    // Only non-null fields are written, so unset properties are left out of the body instead of
    // being sent as null.
    params.aliDeviceId?.let { jObj.put("aliDeviceId",it) }

    params.brand?.let { jObj.put("brand",it) }

    // The platform is sent as its numeric code, for example PadIos becomes 3. parseClientPlatform
    // reverses this mapping.
    params.os?.let { jObj.put("os",JsonUtil.toOsCode(it)) }

    params.sysVersion?.let { jObj.put("sysVersion",it) }

    params.androidSys?.let { jObj.put("androidSys",it) }

    return jObj
}

fun JsonUtil.Companion.toOsCode(it: ClientPlatform?): Int? {
    it?.let{ return when(it){
        ClientPlatform.Android->0
        ClientPlatform.IOS->1
        ClientPlatform.PadAndroid->2
        ClientPlatform.PadIos->3
    }}
    return null

}
