/*
 * Holds a weather request keyed by a city and a location id. Both are optional, so either one,
 * both or neither can be set through the defaulted constructor.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetWeatherP: Serializable{
	var city: String? = null
	var locationId: String? = null

	constructor()
	/**
	 * Each argument defaults to null, so GHGetWeatherP(locationId = id) leaves city null.
	 */
	constructor(city: String? = null, locationId: String? = null) {
		this.city = city
		this.locationId = locationId
	}

	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHGetWeatherP").append("\t")
		sb.append("city:" + city).append(";")
		sb.append("locationId:" + locationId).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
