/*
 * Holds six nullable mutable values, all defaulting to null, and renders them as one bracketed
 * text line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetMsgListP(
    var page: Int? = null,
    var size: Int? = null,
    var sort: String? = null,
    var order: String? = null,
    var type: Int? = null,
    var msgType: Int? = null,
) : Serializable {
    override fun toString(): String {
        // Unset values print as null, so page=1 and size=20 alone give "[ Class:
        // GHGetMsgListP\tpage:1;size:20;sort:null;order:null;type:null;msgType:null; ]".
        return StringBuffer()
            .append("[ Class: GHGetMsgListP").append("\t")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append("sort:$sort").append(";")
            .append("order:$order").append(";")
            .append("type:$type").append(";")
            .append("msgType:$msgType").append(";")
            .append(" ]").toString()
    }
}
