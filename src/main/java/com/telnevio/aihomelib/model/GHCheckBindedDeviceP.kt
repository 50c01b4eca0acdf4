package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * API parameter:: Check whether a device has been bound
 */
public open class GHCheckBindedDeviceP (
	/**
	 * Product license number
	 */
	public var productId:String? = null,
	/**
	 * Device cloud unique identifier
	 */
	public var address:String? = null,
	/**
	 * Protocol type
	 */
	public var protocol_:Int? = null
): Serializable {
	/**
	 * Here protocol_ is a plain Int?, not GHProtocol, so it prints as a number such as
	 * "protocol_:1".
	 */
	public override fun toString(): String {
		return StringBuffer()
				.append("[ Class: GHCheckBindedDeviceP")
					.append("\t").append("productId:" + productId)
					.append(";").append("address:" + address)
					.append(";").append("protocol_:" + protocol_)
					.append(";")
				.append(" ]")
				.toString()
	}
}
