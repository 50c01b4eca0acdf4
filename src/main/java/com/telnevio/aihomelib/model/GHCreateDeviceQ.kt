package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Answer to creating a device: the created device.
 */
open class GHCreateDeviceQ(
    var device: GHDevice? = null
): Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHCreateDeviceQ").append("\t")
            .append("device:" + device).append(";")
            .append(" ]").toString()
    }
}
