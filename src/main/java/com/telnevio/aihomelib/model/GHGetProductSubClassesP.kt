/*
 * Carries a product id with page and size settings as serializable fields; only productId has a
 * default, so callers must pass page and size, though either may be null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetProductSubClassesP(

    /** 产品分类id */
    var productId: String? = null,
    /** 分页查询 */
    var page: Int?,
    /** 每页请求数量 */
    var size: Int?

) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetProductSubClassesP")
            .append("\t")
            .append("productId:" + productId).append(";")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append(" ]")
            .toString()
    }
}
