/*
 * Holds nullable page and size numbers plus an unpaged flag, all defaulting to null, and prints
 * them as name:value; entries in brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetProductCategoriesP(
    var page: Int? = null,
    var size: Int? = null,
    var unpaged: Boolean? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetProductCategoriesP").append("\t")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append("unpaged:$unpaged").append(";")
            .append(" ]").toString()
    }
}
