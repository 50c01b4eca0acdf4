/*
 * A Serializable pair of message key and fallback text. It has the same fields as
 * GHDescriptionItem but is a separate type.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Localisable description: message key and the default text.
 */
open class GHDescMessage(
    var key: String? = null,
    var defaultMessage: String? = null
): Serializable {
    /**
     * Prints key and defaultMessage, with null for whichever is unset.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHDescMessage").append("\t")
            .append("key:" + key).append(";")
            .append("defaultMessage:" + defaultMessage).append(";")
            .append(" ]").toString()
    }
}
