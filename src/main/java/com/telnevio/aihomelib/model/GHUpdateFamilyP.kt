/*
 * Request parameters for updating a family's zone permissions and member permissions, carried as
 * an array of GHZonePermission entries.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * description: 更新家庭权限变更分区和家庭成员的权限信息请求参数
 */


class GHUpdateFamilyP(
    /** zonePermissionCreateReqList  */
    var zonePermissionCreateReqList : Array<GHZonePermission>? = null
) : Serializable {

	override
	fun toString() : String {
		val sb = StringBuffer()
		sb.append("[ Class: GHUpdateFamilyP").append( "\t" )
		// Concatenation prints the array's type and hash rather than each GHZonePermission.
		sb.append("zonePermissionCreateReqList:" + zonePermissionCreateReqList).append(";")
		sb.append(" ]")

		return sb.toString()
	}

}
