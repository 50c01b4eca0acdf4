/*
 * Holds one optional region id for a server-provider list request; it can be built empty or with
 * the id, and is Serializable so it can be passed as a whole.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetServerProviderListP: Serializable{
	var regionId: String? = null

	constructor()
	constructor(regionId: String? = null) {
		this.regionId = regionId
	}

	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHGetServerProviderListP").append("\t")
		sb.append("regionId:" + regionId).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
