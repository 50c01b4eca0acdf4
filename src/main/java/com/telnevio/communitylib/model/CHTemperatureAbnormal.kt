/*
 * Holds one abnormal body-temperature record: who it concerns, the reading, the device and
 * community where it was taken, a picture reference and the creation time. All nine fields are
 * nullable strings that default to null. The constructor copies each argument into the matching
 * field, and toString prints them all in declaration order for logging.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 体温异常信息
 */
open class CHTemperatureAbnormal : Serializable {
    var id: String? = null              // 索引ID
    /**
     * Held beside id; the class does not require either one to be present or to match the other.
     */
    var userId: String? = null
    var userName: String? = null        // 用户姓名
    var userMobilePhone: String? = null // 用户手机号码
    /**
     * Stored as text, so any numeric comparison or threshold check has to parse it outside this
     * class.
     */
    var temperature: String? = null     // 体温
    var deviceName: String? = null      // 设备名称
    var communityName: String? = null   // 小区名称
    /**
     * Only a string is stored here, not image bytes.
     */
    var picture: String? = null         // 图片
    var createTime: String? = null      // 记录创建时间

    constructor(
        id: String? = null,
        userId: String? = null,
        userName: String? = null,
        userMobilePhone: String? = null,
        temperature: String? = null,
        deviceName: String? = null,
        communityName: String? = null,
        picture: String? = null,
        createTime: String? = null
    ) {
        // Each assignment copies the argument as is; omitted arguments stay null.
        this.id = id
        this.userId = userId
        this.userName = userName
        this.userMobilePhone = userMobilePhone
        this.temperature = temperature
        this.deviceName = deviceName
        this.communityName = communityName
        this.picture = picture
        this.createTime = createTime
    }

    /**
     * The output includes the user's name and mobile phone number verbatim, and null fields print
     * as the text null, for example "userName:null;".
     */
    override fun toString(): String {
        val sb: StringBuffer
        sb = StringBuffer()
        sb.append("[ Class: CHTemperatureAbnormal")
            .append("\t")
            .append("id:" + this.id)
            .append(";")
            .append("userId:" + this.userId)
            .append(";")
            .append("userName:" + this.userName)
            .append(";")
            .append("userMobilePhone:" + this.userMobilePhone)
            .append(";")
            .append("temperature:" + this.temperature)
            .append(";")
            .append("deviceName:" + this.deviceName)
            .append(";")
            .append("communityName:" + this.communityName)
            .append(";")
            .append("picture:" + this.picture)
            .append(";")
            .append("createTime:" + this.createTime)
            .append(";")
            .append(" ]")
        return sb.toString()
    }
}
