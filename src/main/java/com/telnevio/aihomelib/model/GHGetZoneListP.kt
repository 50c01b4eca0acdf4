/*
 * Holds a zone-list request with an ordering flag, a device-number string and paging values. The
 * class has no no-argument constructor, so every instance comes from the single constructor below.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetZoneListP: Serializable{
	var isOrder: GHBoolEnum? = null
	var getDeviceNum: String? = null
	/**
	 * page and size have no initializer and no constructor default, so each caller must pass them
	 * explicitly, even when passing null.
	 */
	var page: Int?
	var size: Int?

	constructor(isOrder: GHBoolEnum? = null, getDeviceNum: String? = null, page: Int?, size: Int?) {
		this.isOrder = isOrder
		this.getDeviceNum = getDeviceNum
		this.page = page
		this.size = size
	}

	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHGetZoneListP").append("\t")
		sb.append("isOrder:" + isOrder).append(";")
		sb.append("getDeviceNum:" + getDeviceNum).append(";")
		sb.append("page:" + page).append(";")
		sb.append("size:" + size).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
