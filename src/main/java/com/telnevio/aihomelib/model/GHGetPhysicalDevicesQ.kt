/*
 * Wraps one nullable array of GHPhysicalDevice values and prints it under the physicalDevices
 * label inside brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetPhysicalDevicesQ(
    var physicalDevices: Array<GHPhysicalDevice>? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetPhysicalDevicesQ").append("\t")
            .append("physicalDevices:$physicalDevices").append(";")
            .append(" ]").toString()
    }
}
