/*
 * Carries paging and sorting parameters for a list query; all four are nullable and default to
 * null, and toString prints them in order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSaasListRequest constructor(
    var page : Int ?= null,
    var size : Int ?= null,
    var sort : String ?= null,
    var order : String ?= null
) : Serializable {
    override fun toString(): String {
        // For example, page = 1 and size = 20 give "[ Class:
        // GHSaasListRequest\tpage:1;size:20;sort:null;order:null; ]".
        return StringBuffer().append("[ Class: ").append("GHSaasListRequest")
            .append("\t")
            .append("page:").append(page).append(";")
            .append("size:").append(size).append(";")
            .append("sort:").append(sort).append(";")
            .append("order:").append(order).append(";")
            .append(" ]").toString()
    }
}
