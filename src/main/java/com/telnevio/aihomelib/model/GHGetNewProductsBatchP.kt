/*
 * Wraps one nullable detail flag in a Serializable object whose toString prints it as detail:value
 * inside brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetNewProductsBatchP(
    var detail: Boolean? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetNewProductsBatchP").append("\t")
            .append("detail:$detail").append(";")
            .append(" ]").toString()
    }
}
