/*
 * Models an infrared code library as a tree. The library holds an id, carrier frequency, name and
 * remark. Its keys array holds GHRemoteControllerKey objects, and each key may carry
 * GHRemoteControllerKeyExt entries. Every level is nullable and Serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRemoteController (
	var remark:String? = null,//描述信息
	var remoteControllerId:String? = null,//	红外库id，rcs提供
	var frequency:String? = null,//红外码库载波频率
	var name:String? = null,//红外码库名称
	var keys:Array<GHRemoteControllerKey>? = null//	红外码库内的按键数组
): Serializable {

	override fun toString(): String {
		val sb = StringBuffer()
				.append("[ Class: GHRemoteController").append("\t")
				.append("remark:" + remark.toString()).append(";")
				.append("remoteControllerId:" + remoteControllerId.toString()).append(";")
				.append("frequency:" + frequency.toString()).append(";")
				.append("name:" + name.toString()).append(";")
				.append("keys:" + keys).append(";")
				.append(" ]")
		return sb.toString()
	}
}
