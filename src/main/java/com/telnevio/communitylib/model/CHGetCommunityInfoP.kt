/*
 * Serializable holder of a community id and a customer id, both nullable, with a bracketed
 * toString for logging.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询小区列表
 *
 */
open class CHGetCommunityInfoP(
    /**
     * 小区ID
     */

    var id: String? = null,
    /**
     * 客户ID
     */

    var customerId: String? = null
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // Null fields print as the text null, e.g. id "c1" with no customer gives
        // id:c1;customerId:null;.
        sb.append("[ Class: CHGetCommunityInfoP").append("\t")
            .append("id:" + this.id).append(";")
            .append("customerId:" + this.customerId).append(";")
            .append(" ]")
        return sb.toString()
    }
}
