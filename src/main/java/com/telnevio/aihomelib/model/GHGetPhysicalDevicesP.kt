/*
 * Holds an optional address string array, a parent string and a details flag, formatted into one
 * bracketed line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetPhysicalDevicesP(
    var address: Array<String>? = null,
    var parent: String? = null,
    var details: Boolean? = null,
) : Serializable {
    override fun toString(): String {
        // Fields go out in declaration order, each ended by a semicolon.
        return StringBuffer()
            .append("[ Class: GHGetPhysicalDevicesP").append("\t")
            .append("address:$address").append(";")
            .append("parent:$parent").append(";")
            .append("details:$details").append(";")
            .append(" ]").toString()
    }
}
