/*
 * Wraps an untyped result in a serializable data class; toString and equality defer to whatever
 * object result holds, and an unset result prints as null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

data class GHModifyPhysicalDevicesV2Q(

    var result: Any? = null

) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHModifyPhysicalDevicesV2Q")
            .append("\t")
            .append("result:" + result).append(";")
            .append(" ]")
            .toString()
    }
}
