/*
 * Serializable paging request for public devices filtered by a CHPubType; all three fields default
 * to null, so any subset can be given by name.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询公共设备列表
 *
 */
open class CHGetPubDeviceListP(
    /**
     * 公共设备类型
     */
    var type: CHPubType? = null,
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
        // The type shows through its own toString, then page and size, each ending in a semicolon.
        sb.append("[ Class: CHGetPubDeviceListP").append("\t")
            .append("type:" + this.type).append(";")
            .append("page:" + this.page).append(";")
            .append("size:" + this.size).append(";")
            .append(" ]")
        return sb.toString()
    }
}
