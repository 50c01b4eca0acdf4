/*
 * Holds a test-code request with four optional filters: device type, brand, service provider and
 * region. Every field can be null and can be reassigned after construction.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetTestCodesP: Serializable{
	var deviceTypeId: GHRcsDeviceTypeId? = null
	var brandId: String? = null
	var serviceProviderId: String? = null
	var regionId: String? = null

	constructor()
	/**
	 * Every parameter defaults to null, so callers can name only the filters they need; for
	 * example, GHGetTestCodesP(brandId = b) leaves the other three fields null.
	 */
	constructor(deviceTypeId: GHRcsDeviceTypeId? = null, brandId: String? = null, serviceProviderId: String? = null, regionId: String? = null) {
		this.deviceTypeId = deviceTypeId
		this.brandId = brandId
		this.serviceProviderId = serviceProviderId
		this.regionId = regionId
	}

	/**
	 * A null field prints as the word null, because concatenating a String with a null reference
	 * gives that text.
	 */
	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHGetTestCodesP").append("\t")
		sb.append("deviceTypeId:" + deviceTypeId).append(";")
		sb.append("brandId:" + brandId).append(";")
		sb.append("serviceProviderId:" + serviceProviderId).append(";")
		sb.append("regionId:" + regionId).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
