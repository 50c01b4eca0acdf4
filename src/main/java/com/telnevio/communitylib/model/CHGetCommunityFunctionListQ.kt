/*
 * Carries a serializable, nullable array of function categories and prints it as a bracketed
 * one-line string.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询小区的功能列表
 *
 */
open class CHGetCommunityFunctionListQ(
    /**
     * 功能分类列表
     */

    var functionCategoryList: Array<CHCommunityFunctionCategory>? = null
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // Concatenating the Array uses its default toString, so the output shows its type and
        // hash, not its elements; a null array prints as null.
        sb.append("[ Class: CHGetCommunityFunctionListQ").append("\t")
            .append("functionCategoryList:" + this.functionCategoryList).append(";")
            .append(" ]")
        return sb.toString()
    }
}
