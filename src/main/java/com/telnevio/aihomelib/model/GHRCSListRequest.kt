/*
 * Holds optional paging and sorting parameters for a list query. Every field is nullable, defaults
 * to null and can be changed after construction.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRCSListRequest (
	var page:Int? = null,//页码
	var size:Int? = null,//	返回的记录数
	var sort:String? = null,//	ascs 或descs
	var order:String? = null//排序字段
): Serializable {

	override fun toString(): String {
		// Kotlin renders a null value as "null", so an empty request prints
		// "page:null;size:null;sort:null;order:null;".
		val sb = StringBuffer()
				.append("[ Class: GHRCSListRequest").append("\t")
				.append("page:" + page.toString()).append(";")
				.append("size:" + size.toString()).append(";")
				.append("sort:" + sort.toString()).append(";")
				.append("order:" + order.toString()).append(";")
				.append(" ]")
		return sb.toString()
	}
}
