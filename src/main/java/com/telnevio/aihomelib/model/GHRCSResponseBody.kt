/*
 * Holds one response from the remote service in a flat shape. On failure it carries an error code,
 * message, field path and offending value. On success it carries data and elements as JSON text,
 * which this class keeps as strings and never parses.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRCSResponseBody (
		var errorCode:String? = null,//错误码
		var message:String? = null,//	错误说明信息
		var fieldPath:String? = null,//	出现错误的字段
		var value:Any? = null,//出现错误的内容
		var data:String? = null,//	数据内容（仅限请求成功时）。JSON结构的字符串，具体内容由各功能描述。
		var elements:String? = null//	查询记录列表，JSON结构的字符串，自定义XPaaS命令定义中的“结果字段0..n”定义字段。
): Serializable {

	override fun toString(): String {
		// value is typed Any?, so its text comes from whatever runtime object it holds, or "null".
		// The other fields are strings and print as they are.
		val sb = StringBuffer()
				.append("[ Class: GHRCSResponseBody").append("\t")
				.append("errorCode:" + errorCode.toString()).append(";")
				.append("message:" + message.toString()).append(";")
				.append("fieldPath:" + fieldPath.toString()).append(";")
				.append("value:" + value.toString()).append(";")
				.append("data:" + data.toString()).append(";")
				.append("elements:" + elements.toString()).append(";")
				.append(" ]")
		return sb.toString()
	}
}
