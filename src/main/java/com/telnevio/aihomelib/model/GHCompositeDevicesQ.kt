package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * API returns:: Set Multiple Devices to One Device
 */
public open class GHCompositeDevicesQ (
	/**
	 * Physical device list
	 */
	public var physicalDeviceList:Array<GHPhysicalDeviceItem?>? = null,
	/**
	 * Generate Set Composite Device Data Table
	 */
	public var loadedDevices:Array<GHLoadedDevice?>? = null,
	/**
	 * Request identification
	 */
	public var requestId:String? = null
): Serializable {
	/**
	 * Arrays print as a type tag and identity hash rather than their elements. requestId prints as
	 * plain text, or "null" when unset.
	 */
	public override fun toString(): String {
		return StringBuffer()
				.append("[ Class: GHCompositeDevicesQ")
					.append("\t").append("physicalDeviceList:" + physicalDeviceList)
					.append(";").append("loadedDevices:" + loadedDevices)
					.append(";").append("requestId:" + requestId)
					.append(";")
				.append(" ]")
				.toString()
	}
}
