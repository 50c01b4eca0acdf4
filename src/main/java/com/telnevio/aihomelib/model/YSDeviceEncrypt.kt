/*
 * Serializable holder for an access token, device serial and validation code, all optional and
 * mutable. toString prints each as name:value followed by a semicolon, so an unset field shows as
 * null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSDeviceEncrypt constructor(
    var accessToken: String? = null,
    var deviceSerial: String? = null,
    var validateCode: String? = null,
): Serializable {

    override fun toString(): String {
        val sbTxt = StringBuffer()
        sbTxt.append("[ Class: YSDeviceEncrypt").append("\t")
            .append("accessToken:"+accessToken).append(";")
            .append("deviceSerial:"+deviceSerial).append(";")
            .append("validateCode:"+validateCode).append(";")
            .append(" ]")
        return sbTxt.toString()
    }

}
