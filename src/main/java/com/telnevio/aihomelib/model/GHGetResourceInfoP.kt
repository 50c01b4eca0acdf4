/*
 * Holds nullable os and deviceType numbers and a lastLoginAccount string, all defaulting to null,
 * and renders them in declaration order inside brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetResourceInfoP(
    var os: Int? = null,
    var deviceType: Int? = null,
    var lastLoginAccount: String? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetResourceInfoP").append("\t")
            .append("os:$os").append(";")
            .append("deviceType:$deviceType").append(";")
            .append("lastLoginAccount:$lastLoginAccount").append(";")
            .append(" ]").toString()
    }
}
