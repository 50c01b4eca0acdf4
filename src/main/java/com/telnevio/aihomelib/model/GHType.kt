/*
 * Wraps one nullable default value string, with equality and hash taken from that string alone.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

data class GHType(
    var defaultValue: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHType").append("\t")
            .append("defaultValue:$defaultValue").append(";")
            .append(" ]")
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GHType) return false

        if (defaultValue != other.defaultValue) return false

        return true
    }

    override fun hashCode(): Int {
        // A null defaultValue hashes to 0, and equal strings give equal hashes, which keeps this
        // consistent with equals.
        return defaultValue?.hashCode() ?: 0
    }
}
