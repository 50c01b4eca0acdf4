/*
 * Serializable holder of a community id and a customer id used to list groups, printed as a
 * bracketed line by toString.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询群列表
 *
 */
open class CHGetGroupListP(
    /**
     * 小区ID
     */

    var communityId: String? = null,
    /**
     * 客户ID
     */

    var customerId: String? = null
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // With both ids null, the text after the tab is communityId:null;customerId:null; and then
        // the closing bracket.
        sb.append("[ Class: CHGetGroupListP").append("\t")
            .append("communityId:" + this.communityId).append(";")
            .append("customerId:" + this.customerId).append(";")
            .append(" ]")
        return sb.toString()
    }
}
