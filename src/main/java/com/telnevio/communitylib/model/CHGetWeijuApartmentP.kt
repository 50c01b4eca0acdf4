/*
 * Serializable carrier for a single nullable encryptData string, printed by toString.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetWeijuApartmentP(

		var encryptData:String? = null
):Serializable{

	override fun toString(): String {
		val sb = StringBuffer()
		// The string is included exactly as stored.
		sb.append("[ Class: CHGetWeijuApartmentP").append("\t")
				.append("encryptData:" + this.encryptData).append(";")
				.append(" ]")
		return sb.toString()
	}
}
