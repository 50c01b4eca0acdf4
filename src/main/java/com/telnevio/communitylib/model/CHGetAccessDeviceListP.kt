/*
 * Holds the page number and page size for an access device list query as nullable, mutable fields,
 * which toString prints on one bracketed line.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetAccessDeviceListP(
    /** 页码 */
    var page: Int? = null,
    /** 每页显示个数 */
    var size: Int? = null) : Serializable{
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHGetAccessDeviceListP").append("\t")
        sb.append("page:${page}").append(";")
        sb.append("size:${size}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
