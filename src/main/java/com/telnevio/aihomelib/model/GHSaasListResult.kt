/*
 * Holds one page of a list response: the elements as a single String, plus total element, total
 * page and current page counts, all nullable and null by default.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSaasListResult constructor(
    var elements : String ?= null,
    var totalElements : Int ?= null,
    var totalPages : Int ?= null,
    var currentPage : Int ?= null
) : Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: ").append("GHSaasListResult")
            .append("\t")
            .append("elements:").append(elements).append(";")
            .append("totalElements:").append(totalElements).append(";")
            .append("totalPages:").append(totalPages).append(";")
            .append("currentPage:").append(currentPage).append(";")
            .append(" ]").toString()
    }
}
