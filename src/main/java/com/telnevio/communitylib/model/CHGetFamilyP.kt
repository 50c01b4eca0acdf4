/*
 * Serializable paging request for families filtered by a CHUserType; type defaults to null, while
 * page and size have no defaults and must be supplied.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询小区住户
 *
 */
open class CHGetFamilyP(
    /**
     * 查询类型
     */
    var type: CHUserType? = null,
    /**
     * 页码
     */

    var page: Int?,
    /**
     * 每页大小
     */

    var size: Int?
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // Fields print in the order type, page, size, each followed by a semicolon.
        sb.append("[ Class: CHGetFamilyP").append("\t")
            .append("type:" + this.type).append(";")
            .append("page:" + this.page).append(";")
            .append("size:" + this.size).append(";")
            .append(" ]")
        return sb.toString()
    }
}
