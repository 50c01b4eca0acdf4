/*
 * Serializable holder of seven optional strings for app keys, access keys, an Android notification
 * channel, a popup activity and a push tag, with only a toString override.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHALiPush(
    var appKey: String? = null,
    var appSecret: String? = null,
    var accessKey: String? = null,
    var accessKeySecret: String? = null,
    var androidNotificationChannel: String? = null,
    var androidPopupActivity: String? = null,
    var pushTag: String? = null
) : Serializable {
    /**
     * Prints every field as name:value in declaration order, separated by semicolons, with null
     * values shown as "null".
     */
    override fun toString(): String {
        val ret = StringBuffer().append("[ Class: GHALiPush")

        ret.append("\t").append("appKey:" + appKey)
        ret.append(";").append("appSecret:" + appSecret)
        ret.append(";").append("accessKey:" + accessKey)
        ret.append(";").append("accessKeySecret:" + accessKeySecret)
        ret.append(";").append("androidNotificationChannel:" + androidNotificationChannel)
        ret.append(";").append("androidPopupActivity:" + androidPopupActivity)
        ret.append(";").append("pushTag:" + pushTag)
        ret.append(";").append(" ]")

        return ret.toString()
    }
}
