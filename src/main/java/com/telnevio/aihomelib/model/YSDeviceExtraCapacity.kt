/*
 * Serializable, open holder for one optional flag, ptzCloseScene. toString renders it as
 * name:value inside the bracketed class text and prints null when it is unset.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSDeviceExtraCapacity(
    var ptzCloseScene: GHBoolEnum? = null,
): Serializable {

    override fun toString(): String {
        val sbTxt = StringBuffer()
        sbTxt.append("[ Class: YSDeviceExtraCapacity").append("\t")
            .append("ptzCloseScene:"+ptzCloseScene).append(";")
            .append(" ]")
        return sbTxt.toString()
    }

}
