package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * API returns:: Check if a device has been bound
 */
public open class GHCheckBindedDeviceQ (
	/**
	 * Bound when true, if false unbound
	 */
	public var success:Boolean? = null
): Serializable {
	/**
	 * An absent result prints "success:null", which differs from "success:false", the unbound
	 * case.
	 */
	public override fun toString(): String {
		return StringBuffer()
				.append("[ Class: GHCheckBindedDeviceQ")
					.append("\t").append("success:" + success)
					.append(";")
				.append(" ]")
				.toString()
	}
}
