/*
 * Bundles an ad type with paging values: type defaults to null, but page and size have no defaults
 * and must be passed explicitly, even when null.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetAdvertisingListP(
    /** 广告类型 */
    var type: CHAdType? = null,
    /** page */
    var page: Int?,
    /** size */
    var size: Int?) : Serializable{
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHGetAdvertisingListP").append("\t")
        sb.append("type:${type}").append(";")
        sb.append("page:${page}").append(";")
        sb.append("size:${size}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
