/*
 * Request parameters that set a linkage's status to a single GHLinkageStatus value, which may be
 * left null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * description: 修改联动状态请求参数
 */


class GHUpdateLinkageStatusP(
    /** status  */
    var status : GHLinkageStatus? = null
) : Serializable {

	override
	fun toString() : String {
		val sb = StringBuffer()
		sb.append("[ Class: GHUpdateLinkageStatusP").append( "\t" )
		// The status appears through its own toString, or as null.
		sb.append("status:" + status).append(";")
		sb.append(" ]")

		return sb.toString()
	}

}
