/*
 * Serializable page and size pair for temperature history; unlike some other paging requests here,
 * neither has a default, so both must be passed, though null is allowed.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询体温历史记录
 *
 */
open class CHGetTemperatureListP(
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
        // A call with page 2 and size 15 prints page:2;size:15;.
        val sb = StringBuffer()
        sb.append("[ Class: CHGetTemperatureListP").append("\t")
            .append("page:" + this.page).append(";")
            .append("size:" + this.size).append(";")
            .append(" ]")
        return sb.toString()
    }
}
