/*
 * Pairs an identifier with a string value, both nullable and null by default; GHPhysicalDevice and
 * GHPhysicalDeviceItem hold arrays of these.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalDeviceConfiguration(

    var identifier: String? = null,

    var value: String? = null
): Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ ")
        sb.append("Class: GHPhysicalDeviceConfiguration").append("\t")
        sb.append("identifier" + ":" + identifier).append(";")
        sb.append("value" + ":" + value).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
