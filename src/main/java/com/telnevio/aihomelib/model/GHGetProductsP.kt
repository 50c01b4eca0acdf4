/*
 * Wraps an optional array of product ID strings and prints it inside brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetProductsP(
    var productIds: Array<String>? = null,
) : Serializable {
    /**
     * productIds prints as the list of IDs.
     */
    override fun toString(): String {
        // A null array makes the safe call yield null, which the template writes as null.
        return StringBuffer()
            .append("[ Class: GHGetProductsP").append("\t")
            .append("productIds:${productIds?.contentToString()}").append(";")
            .append(" ]").toString()
    }
}
