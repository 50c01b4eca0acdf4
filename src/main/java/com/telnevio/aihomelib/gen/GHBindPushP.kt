package com.telnevio.aihomelib.gen

import java.io.Serializable

/**
 * Body for /push/bind. Every field is optional, and toJson leaves null fields out of the JSON.
 */
class GHBindPushP(
    /**	阿里设备Id	N	String 		*/
    var aliDeviceId:String?,
    /**	品牌	N	String		*/
    var brand:String?,
    /**	操作系统	N	Integer		*/
    var os:ClientPlatform?,
    /**	系统版本	N	String		*/
    var sysVersion:String?,
    /**	安卓特供机系统	N	Integer		*/
    var androidSys:Int?): Serializable {
    override fun toString(): String {
        return "[ Class: GHBindPushP\taliDeviceId:$aliDeviceId;brand:$brand;os:$os;sysVersion:$sysVersion;androidSys:$androidSys; ]"
    }
}
