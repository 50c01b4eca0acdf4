/*
 * Describes a sub-device whose product category was not recognised, by product ID and sub-device
 * address, as a Serializable value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * @description: 不能识别的品类
 */
class GHUnknownDevice(
    /** 产品ID  */
    var productId : String? = null,
    /** 子设备地址  */
    var address : String? = null
) : Serializable {

	override
	fun toString() : String {
		// Both fields may be null and then print as "null".
		val sb = StringBuffer()
		sb.append("[ Class: GHUnknownDevice").append( "\t" )
		sb.append("productId:" + productId).append(";")
		sb.append("address:" + address).append(";")
		sb.append(" ]")

		return sb.toString()
	}

}
