/*
 * Holds one administrative district: its name, code, level and parent. The parent is a plain
 * string rather than a nested GHRank, so a hierarchy must be rebuilt by matching values.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRank (
		var name:String? = null,//行政区名称
		var districtCode:String? = null,//行政区编码
		var rank:String? = null,//级别
		var parent:String? = null//上级行政区
): Serializable {

	override fun toString(): String {
		// Builds a single line in declaration order, e.g.
		// "name:X;districtCode:null;rank:null;parent:null;".
		val sb = StringBuffer()
				.append("[ Class: GHRank").append("\t")
				.append("name:" + name.toString()).append(";")
				.append("districtCode:" + districtCode.toString()).append(";")
				.append("rank:" + rank.toString()).append(";")
				.append("parent:" + parent.toString()).append(";")
				.append(" ]")
		return sb.toString()
	}
}
