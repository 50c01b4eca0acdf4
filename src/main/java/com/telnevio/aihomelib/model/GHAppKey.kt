package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * client (Mobile Phone App) Authorization Parameters
 */
public open class GHAppKey (
	/**
	 * The unique identifier of the App.
	 */
	public var appId:String? = null,
	/**
	 * Similar to APPSecret, the Key assigned to the App.
	 */
	public var appKey:String? = null
): Serializable {
	/**
	 * Prints both fields. For example, appId "a1" with no key gives "[ Class:
	 * GHAppKey\tappId:a1;appKey:null; ]".
	 */
	public override fun toString(): String {
		return StringBuffer()
				.append("[ Class: GHAppKey")
					.append("\t").append("appId:" + appId)
					.append(";").append("appKey:" + appKey)
					.append(";")
				.append(" ]")
				.toString()
	}
}
