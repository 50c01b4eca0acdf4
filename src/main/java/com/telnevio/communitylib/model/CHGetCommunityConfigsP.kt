/*
 * Combines a configuration code with paging values: configCode defaults to null, while page and
 * size lack defaults, so every constructor call must supply them.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetCommunityConfigsP(
    /** 配置类型 */
    var configCode: String? = null,

    /** 页码 */
    var page: Int?,

    /** size */
    var size: Int?) : Serializable{
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHGetCommunityConfigsP").append("\t")
        sb.append("configCode:${configCode}").append(";")
        sb.append("page:${page}").append(";")
        sb.append("size:${size}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
