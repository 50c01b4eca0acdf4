/*
 * Describes one product brand for a device category. deviceTypeId uses the GHRcsDeviceTypeId enum
 * and loadDeviceTypeId uses GHDeviceType. Each typed field has a String field with an "origin"
 * name beside it, and the two are set independently. There are also English and local brand names.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRcsProduct (
	var deviceTypeId: GHRcsDeviceTypeId? = null,//产品种类
	var loadDeviceTypeId: GHDeviceType? = null,//iSpace中数字化种类
	var originDeviceTypeId:String? = null,
	var originLoadDeviceTypeId:String? = null,
	var enName:String? = null,//品牌名称（英语，大写）
	var name:String? = null//品牌名称
): Serializable {

	override fun toString(): String {
		// An enum field prints as its constant name, so deviceTypeId = TV yields
		// "deviceTypeId:TV;". A null one yields "deviceTypeId:null;".
		val sb = StringBuffer()
				.append("[ Class: GHRcsProduct").append("\t")
				.append("deviceTypeId:" + deviceTypeId.toString()).append(";")
				.append("loadDeviceTypeId:" + loadDeviceTypeId.toString()).append(";")
				.append("originDeviceTypeId:" + originDeviceTypeId.toString()).append(";")
				.append("originLoadDeviceTypeId:" + originLoadDeviceTypeId.toString()).append(";")
				.append("enName:" + enName.toString()).append(";")
				.append("name:" + name.toString()).append(";")
				.append(" ]")
		return sb.toString()
	}
}
