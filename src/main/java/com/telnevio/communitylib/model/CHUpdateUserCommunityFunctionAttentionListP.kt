/*
 * Wraps a nullable array of nullable function-sort entries for updating the order of a user's
 * followed community functions.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 用户关注社区功能排序
 */
open class CHUpdateUserCommunityFunctionAttentionListP : Serializable {
    var functionInfoList: Array<CHCommunityFunctionSort?>? = null

    constructor(
        functionInfoList: Array<CHCommunityFunctionSort?>? = null
    ) {
        this.functionInfoList = functionInfoList
    }

    /**
     * Concatenating the array uses the array's default toString, so the output shows its type and
     * hash code rather than its entries.
     */
    override fun toString(): String {
        val sb: StringBuffer
        sb = StringBuffer()
        sb.append("[ Class: CHUpdateUserCommunityFunctionAttentionListP")
            .append("\t")
            .append("functionInfoList:" + this.functionInfoList)
            .append(";")
            .append(" ]")
        return sb.toString()
    }
}
