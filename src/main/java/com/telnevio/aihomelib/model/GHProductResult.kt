/*
 * Wraps a nullable array of GHProduct as one serializable result, and toString shows the array's
 * type and hash text, not each product.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * <p>
 * 产品模型
 */

open class GHProductResult(
    var products: Array<GHProduct>? = null
): Serializable {
override fun toString(): String {
return StringBuffer().append("[ Class: GHProductResult").append("\t")
    .append("products:" + products).append(";")
    .append(" ]").toString()}
}
