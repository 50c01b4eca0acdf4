/*
 * A Serializable pair of range bounds kept as text. Neither bound is parsed or checked against the
 * other.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Value range of a property type, as text.
 */
open class GHControlTypeRange(
    var min: String? = null,
    var max: String? = null
): Serializable {
    /**
     * An unset bound prints as null, for example min:null;max:10;.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHControlTypeRange").append("\t")
            .append("min:" + min).append(";")
            .append("max:" + max).append(";")
            .append(" ]").toString()
    }
}
