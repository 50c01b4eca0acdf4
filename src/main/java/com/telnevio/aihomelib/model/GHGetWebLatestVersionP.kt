/*
 * Holds a latest-version request made of the app version code and the client platform taken from
 * ClientPlatform. Both are nullable, and toString prints them as name:value pairs.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import java.io.Serializable

open class GHGetWebLatestVersionP: Serializable{
	/**
	 * This is a boxed Int, so an unset code is null and not zero; code that compares it must rule
	 * out null first.
	 */
	var appVersionCode: Int? = null
	var os: ClientPlatform? = null

	constructor()
	constructor(appVersionCode: Int? = null, os: ClientPlatform? = null) {
		this.appVersionCode = appVersionCode
		this.os = os
	}

	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHGetWebLatestVersionP").append("\t")
		sb.append("appVersionCode:" + appVersionCode).append(";")
		sb.append("os:" + os).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
