package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * API parameter:: Modify equipment information
 */
public open class GHChangeDeviceInfoP (
	/**
	 * Product license number
	 */
	public var productId:String? = null,
	/**
	 * Device Name
	 */
	public var name:String? = null,
	/**
	 * Device Unique Identification
	 */
	public var address:String? = null,
	/**
	 * Device Type
	 */
	public var type:GHDeviceType? = null,
	/**
	 * Area ID
	 */
	public var zoneId:String? = null,
	/**
	 * Device template
	 */
	public var template:GHTemplateItem? = null,
	/**
	 * Protocol type
	 */
	public var protocol_:GHProtocol? = null
): Serializable {
	/**
	 * Fields print in constructor order, separated by ";". The type, template and protocol_ values
	 * use their own toString, and an unset one prints as "null".
	 */
	public override fun toString(): String {
		return StringBuffer()
				.append("[ Class: GHChangeDeviceInfoP")
					.append("\t").append("productId:" + productId)
					.append(";").append("name:" + name)
					.append(";").append("address:" + address)
					.append(";").append("type:" + type)
					.append(";").append("zoneId:" + zoneId)
					.append(";").append("template:" + template)
					.append(";").append("protocol_:" + protocol_)
					.append(";")
				.append(" ]")
				.toString()
	}
}
