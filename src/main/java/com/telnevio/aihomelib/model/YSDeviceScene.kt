/*
 * Serializable scene request holder carrying an access token, device serial, channel number and
 * enable flag, each nullable and mutable. toString writes every field as a name:value; pair, with
 * unset fields printed as null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSDeviceScene constructor(
    var accessToken: String? = null,
    var deviceSerial: String? = null,
    var channelNo: Int? = null,
    var enable: GHBoolEnum? = null,
): Serializable {

    override fun toString(): String {
        val sbTxt = StringBuffer()
        sbTxt.append("[ Class: YSDeviceScene").append("\t")
            .append("accessToken:"+accessToken).append(";")
            .append("deviceSerial:"+deviceSerial).append(";")
            .append("channelNo:"+channelNo).append(";")
            .append("enable:"+enable).append(";")
            .append(" ]")
        return sbTxt.toString()
    }

}
