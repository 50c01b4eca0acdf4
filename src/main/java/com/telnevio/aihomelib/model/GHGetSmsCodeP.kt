/*
 * Holds a request for a verification code: an optional phone number, phone area and mail, plus a
 * verification type that must be given. It is Serializable, and toString prints every field as
 * name:value;.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetSmsCodeP: Serializable{
	var mobilePhone: String? = null
	var mobileArea: String? = null
	var mail: String? = null
	/**
	 * This is the only non-null field, so the single constructor needs a type while the other
	 * three may be left out.
	 */
	var type: GHVerifyType

	constructor(mobilePhone: String? = null, mobileArea: String? = null, mail: String? = null, type: GHVerifyType) {
		this.mobilePhone = mobilePhone
		this.mobileArea = mobileArea
		this.mail = mail
		this.type = type
	}

	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHGetSmsCodeP").append("\t")
		sb.append("mobilePhone:" + mobilePhone).append(";")
		sb.append("mobileArea:" + mobileArea).append(";")
		sb.append("mail:" + mail).append(";")
		sb.append("type:" + type).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
