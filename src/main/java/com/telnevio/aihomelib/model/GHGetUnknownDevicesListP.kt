/*
 * Holds a product id and a parent-only flag for an unknown-devices list request; both are nullable
 * and can be set by either constructor or afterwards.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetUnknownDevicesListP: Serializable{
	var productId: String? = null
	/**
	 * A boxed Boolean, so null is a third state apart from true and false, and any reader must
	 * check for it before using the value.
	 */
	var parentOnly: Boolean? = null

	constructor()
	constructor(productId: String? = null, parentOnly: Boolean? = null) {
		this.productId = productId
		this.parentOnly = parentOnly
	}

	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHGetUnknownDevicesListP").append("\t")
		sb.append("productId:" + productId).append(";")
		sb.append("parentOnly:" + parentOnly).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
