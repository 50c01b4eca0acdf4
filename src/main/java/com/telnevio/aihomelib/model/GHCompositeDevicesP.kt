package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * API parameter:: Set multiple devices as one device
 */
public open class GHCompositeDevicesP (
	/**
	 * Physical device list
	 */
	public var physicalDeviceList:Array<GHPhysicalDeviceItem?>? = null,
	/**
	 * Generate Set Composite Device Data Table
	 */
	public var loadedDevices:Array<GHLoadedDevice?>? = null
): Serializable {
	/**
	 * Arrays go through Array.toString, which gives a type tag and identity hash rather than the
	 * elements.
	 */
	public override fun toString(): String {
		return StringBuffer()
				.append("[ Class: GHCompositeDevicesP")
					.append("\t").append("physicalDeviceList:" + physicalDeviceList)
					.append(";").append("loadedDevices:" + loadedDevices)
					.append(";")
				.append(" ]")
				.toString()
	}
}
