/*
 * Holds five nullable values (a product ID, paging numbers and two flags), each null unless the
 * caller sets it, and prints them in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetNewProductsP(
    var productId: String? = null,
    var page: Int? = null,
    var size: Int? = null,
    var detail: Boolean? = null,
    var unpaged: Boolean? = null,
) : Serializable {
    override fun toString(): String {
        // Null fields are printed as null, not skipped.
        return StringBuffer()
            .append("[ Class: GHGetNewProductsP").append("\t")
            .append("productId:$productId").append(";")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append("detail:$detail").append(";")
            .append("unpaged:$unpaged").append(";")
            .append(" ]").toString()
    }
}
