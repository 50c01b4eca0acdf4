/*
 * Describes a user's community face record: the image URL and key, an update time as a Long, a
 * public-device flag as an Int, and two time values kept as strings. The class is serializable and
 * every field may be null.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 用户小区人脸
 */
open class CHUserFaceDetailInfo(

        // 人脸URL
        var faceUrl: String? = null,

        // 人脸Key
        var faceImageKey: String? = null,

        // 人脸更新时间
        var faceUpdateTime: Long? = null,

        // 公开设备是否启用
        var publicsDeviceEnable: Int? = null,

        // 公开设备生效时间
        var publicsDeviceEffectTime: String? = null,

        // 过期时间
        var expiredTime: String? = null

) : Serializable {

    override fun toString(): String {

        val builder = StringBuffer()
        // Fields print in declaration order as "name:value;", so a missing update time reads
        // "faceUpdateTime:null;".
        builder.append("[").append(" Class: CHUserFaceDetailInfo").append("\t")
                .append("faceUrl:" + faceUrl).append(";")
                .append("faceImageKey:" + faceImageKey).append(";")
                .append("faceUpdateTime:" + faceUpdateTime).append(";")
                .append("publicsDeviceEnable:" + publicsDeviceEnable).append(";")
                .append("publicsDeviceEffectTime:" + publicsDeviceEffectTime).append(";")
                .append("expiredTime:" + expiredTime).append(";")
        .append(" ]")

        return builder.toString()
    }
}
