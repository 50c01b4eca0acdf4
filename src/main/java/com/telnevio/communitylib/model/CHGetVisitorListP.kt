/*
 * Serializable page and size pair for visitor history; both default to null and are printed by
 * toString.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询访客历史记录
 *
 */
open class CHGetVisitorListP(
    /**
     * 页码
     */
    var page: Int? = null,
    /**
     * 每页大小
     */
    var size: Int? = null
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // Each value is concatenated with its label, so null paging prints page:null;size:null;.
        sb.append("[ Class: CHGetVisitorListP").append("\t")
            .append("page:" + this.page).append(";")
            .append("size:" + this.size).append(";")
            .append(" ]")
        return sb.toString()
    }
}
