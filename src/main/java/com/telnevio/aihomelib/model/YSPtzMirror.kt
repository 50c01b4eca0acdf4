/*
 * Serializable request holder for flipping a device channel's image: token, serial, channel number
 * and a YSMirrorCommand, all nullable. toString prints the command by its enum name, for example
 * command:UpDown, alongside the other fields.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSPtzMirror constructor(
    var accessToken: String? = null,
    var deviceSerial: String? = null,
    var channelNo: Int? = null,
    var command: YSMirrorCommand? = null,
): Serializable {

    override fun toString(): String {
        val sbTxt = StringBuffer()
        sbTxt.append("[ Class: YSPtzMirror").append("\t")
            .append("accessToken:"+accessToken).append(";")
            .append("deviceSerial:"+deviceSerial).append(";")
            .append("channelNo:"+channelNo).append(";")
            .append("command:"+command).append(";")
            .append(" ]")
        return sbTxt.toString()
    }

}
