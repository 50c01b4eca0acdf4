/*
 * Holds nullable os and size numbers and a nullable page String, and formats all three into one
 * bracketed line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetNotificationListP(
    var os: Int? = null,
    var size: Int? = null,
    var page: String? = null,
) : Serializable {
    override fun toString(): String {
        // Null values appear as the text null.
        return StringBuffer()
            .append("[ Class: GHGetNotificationListP").append("\t")
            .append("os:$os").append(";")
            .append("size:$size").append(";")
            .append("page:$page").append(";")
            .append(" ]").toString()
    }
}
