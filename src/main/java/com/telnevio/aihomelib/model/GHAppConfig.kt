/*
 * Carries the app's configuration as five optional sections, each a nullable mutable property
 * defaulting to null, so an instance can start empty and be filled later.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * App configuration item
 */
public open class GHAppConfig (
	public var share:GHShareConfig? = null,
	public var push:GHALiPush? = null,
	public var storage:GHALiStorage? = null,
	public var basic:GHBasic? = null,
	public var smartDeviceConfiguration:GHSmartDeviceConfiguration? = null
): Serializable {
	public override fun toString(): String {
		// String concatenation renders an unset section as the text null.
		return StringBuffer()
				.append("[ Class: GHAppConfig")
					.append("\t").append("share:" + share)
					.append(";").append("push:" + push)
					.append(";").append("storage:" + storage)
					.append(";").append("basic:" + basic)
					.append(";").append("smartDeviceConfiguration:" + smartDeviceConfiguration)
					.append(";")
				.append(" ]")
				.toString()
	}
}
