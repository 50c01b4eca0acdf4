/*
 * Holds the innermost level of the code library tree: one tag/value pair attached to a key. Both
 * parts are nullable strings.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRemoteControllerKeyExt (
	var tag:String? = null,//扩展字段的描述
	var value:String? = null//扩展字段的码
): Serializable {

	override fun toString(): String {
		val sb = StringBuffer()
				.append("[ Class: GHRemoteControllerKeyExt").append("\t")
				.append("tag:" + tag.toString()).append(";")
				.append("value:" + value.toString()).append(";")
				.append(" ]")
		return sb.toString()
	}
}
