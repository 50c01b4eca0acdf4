/*
 * Serializable page and size pair for listing identify records; both default to null, and toString
 * prints them in that order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询认证列表
 *
 */
open class CHGetIdentifyRecordsP(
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
        // The class name is hard-coded, so a subclass that keeps this toString still prints
        // CHGetIdentifyRecordsP.
        sb.append("[ Class: CHGetIdentifyRecordsP").append("\t")
            .append("page:" + this.page).append(";")
            .append("size:" + this.size).append(";")
            .append(" ]")
        return sb.toString()
    }
}
