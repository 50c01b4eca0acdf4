/*
 * Holds one page of a list result: the elements as a single string, the total element count, the
 * page count and the current page number. All fields are nullable and mutable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRCSListResult (
	var elements:String? = null,
	var totalElements:Int? = null,
	var totalPages:Int? = null,
	var currentPage:Int? = null
): Serializable {

	override fun toString(): String {
		// Fields are printed in declaration order, each followed by ";". For example, currentPage
		// = 2 with the other fields null gives "currentPage:2;" after three "null" entries.
		val sb = StringBuffer()
				.append("[ Class: GHRCSListResult").append("\t")
				.append("elements:" + elements.toString()).append(";")
				.append("totalElements:" + totalElements.toString()).append(";")
				.append("totalPages:" + totalPages.toString()).append(";")
				.append("currentPage:" + currentPage.toString()).append(";")
				.append(" ]")
		return sb.toString()
	}
}
