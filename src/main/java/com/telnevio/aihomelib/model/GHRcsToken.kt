/*
 * Holds an access token and its expiry as a Long. The field comments call it a validity period or
 * ttl, and no unit is stated in the code.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRcsToken (
    var accessToken:String? = null,
    //有效期
    var expired:Long? = null//	ttl
): Serializable {

	override fun toString(): String {
		// Both fields are printed as they are, and null ones appear as "null".
		val sb = StringBuffer()
				.append("[ Class: GHRcsToken").append("\t")
				.append("accessToken:" + accessToken.toString()).append(";")
				.append("expired:" + expired.toString()).append(";")
				.append(" ]")
		return sb.toString()
	}
}
