/*
 * Carries a playback path, an authorization code and two expiry values as nullable, mutable
 * fields, and toString renders them in declaration order on one bracketed line.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHDeviceVideoStream(
    /** 播放路径 */
    var path: String? = null,

    /** 设备视频的授权码 */
    var streamCode: String? = null,

    /** 授权码过期时间 */
    var expiredTime: Long? = null,

    /** 授权码过期最大时间 */
    var maxExpiredTime: Long? = null) : Serializable{
    /**
     * Each field appears as name:value followed by a semicolon, and an unset field prints as null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHDeviceVideoStream").append("\t")
        sb.append("path:${path}").append(";")
        sb.append("streamCode:${streamCode}").append(";")
        sb.append("expiredTime:${expiredTime}").append(";")
        sb.append("maxExpiredTime:${maxExpiredTime}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
