/*
 * Wraps a response as code, desc and result strings, each nullable and null by default, with
 * result kept as a raw String rather than a typed object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSaasResponseBody constructor(
    var code : String ?= null,
    var desc : String ?= null,
    var result : String ?= null
) : Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: ").append("GHSaasResponseBody")
            .append("\t")
            .append("code:").append(code).append(";")
            .append("desc:").append(desc).append(";")
            .append("result:").append(result).append(";")
            .append(" ]").toString()
    }
}
