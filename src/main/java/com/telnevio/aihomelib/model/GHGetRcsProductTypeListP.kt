/*
 * Holds nullable page and size numbers and, when they are set to 1 and 10, prints "[ Class:
 * GHGetRcsProductTypeListP\tpage:1;size:10; ]".
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetRcsProductTypeListP(
    var page: Int? = null,
    var size: Int? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetRcsProductTypeListP").append("\t")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append(" ]").toString()
    }
}
