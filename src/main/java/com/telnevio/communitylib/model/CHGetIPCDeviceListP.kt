/*
 * Serializable page and size pair for listing IPC devices; both default to null, so the
 * no-argument constructor is usable.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询IPC摄像头列表
 *
 */
open class CHGetIPCDeviceListP(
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
        // For page 1 and size 20 this yields page:1;size:20; before the closing bracket.
        sb.append("[ Class: CHGetIPCDeviceListP").append("\t")
            .append("page:" + this.page).append(";")
            .append("size:" + this.size).append(";")
            .append(" ]")
        return sb.toString()
    }
}
