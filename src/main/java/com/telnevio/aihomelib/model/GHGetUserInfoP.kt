/*
 * Holds the login name for a user-info request; it can be built empty or with the name, and is
 * Serializable so it can be passed as a whole.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetUserInfoP: Serializable{
	var loginName: String? = null

	constructor()
	constructor(loginName: String? = null) {
		this.loginName = loginName
	}

	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHGetUserInfoP").append("\t")
		sb.append("loginName:" + loginName).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
