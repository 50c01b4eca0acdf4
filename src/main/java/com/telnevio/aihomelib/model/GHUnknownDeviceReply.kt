/*
 * Wraps the array of unrecognised devices returned in a reply; the array may be null and is
 * serialised with the class.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * @description: 不能识别的品类返回实体
 */
class GHUnknownDeviceReply(
    /** 不能识别的品类  */
    var unknowDevices : Array<GHUnknownDevice>? = null
) : Serializable {

	override
	fun toString() : String {
		val sb = StringBuffer()
		sb.append("[ Class: GHUnknownDeviceReply").append( "\t" )
		// Concatenating an array uses its identity string, not its elements, so the
		// GHUnknownDevice entries do not appear here.
		sb.append("unknowDevices:" + unknowDevices).append(";")
		sb.append(" ]")

		return sb.toString()
	}

}
