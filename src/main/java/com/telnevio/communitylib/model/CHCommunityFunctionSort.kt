/*
 * Serializable pair of a community function id and its sort number, both nullable; toString prints
 * them as communityFunctionId:x;sort:n; inside the class bracket.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 社区功能排序实体对象
 */
open class CHCommunityFunctionSort(
    /**
     * 社区功能ID
     */
    var communityFunctionId: String? = null,
    /**
     * 排序号
     */
    var sort: Int? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHCommunityFunctionSort").append("\t")
        sb.append("communityFunctionId:" + this.communityFunctionId).append(";")
        sb.append("sort:" + this.sort).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
