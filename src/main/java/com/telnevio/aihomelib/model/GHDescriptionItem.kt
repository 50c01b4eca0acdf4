package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Localisable description of a device property or option: message key and the default text.
 */
open class GHDescriptionItem(
    var key: String? = null,
    var defaultMessage: String? = null
): Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHDescriptionItem").append("\t")
            .append("key:" + key).append(";")
            .append("defaultMessage:" + defaultMessage).append(";")
            .append(" ]").toString()
    }
}
