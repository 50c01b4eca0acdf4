package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Basic configuration item
 */
public open class GHBasic (
	/**
	 * The frequency of polling for the current status of the device
	 */
	public var deviceStatusFetchInterval:Int? = null,
	/**
	 * Polling Frequency of Device Identification Information
	 */
	public var deviceIdentifierFetchInterval:Int? = null
): Serializable {
	/**
	 * For example, 30 and unset give "[ Class:
	 * GHBasic\tdeviceStatusFetchInterval:30;deviceIdentifierFetchInterval:null; ]". Every field
	 * ends with ";".
	 */
	public override fun toString(): String {
		return StringBuffer()
				.append("[ Class: GHBasic")
					.append("\t").append("deviceStatusFetchInterval:" + deviceStatusFetchInterval)
					.append(";").append("deviceIdentifierFetchInterval:" + deviceIdentifierFetchInterval)
					.append(";")
				.append(" ]")
				.toString()
	}
}
