/*
 * Holds a phone-identification request: the phone number, an optional area, and the SMS code to
 * check. It is Serializable, and toString prints every field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHIdentifyMobilePhoneP: Serializable{
	/**
	 * mobilePhone and smsCode are non-null with no default, so the constructor cannot be called
	 * without both; only mobileArea may be left out.
	 */
	var mobilePhone: String
	var mobileArea: String? = null
	var smsCode: String

	constructor(mobilePhone: String, mobileArea: String? = null, smsCode: String) {
		this.mobilePhone = mobilePhone
		this.mobileArea = mobileArea
		this.smsCode = smsCode
	}

	override fun toString(): String {
		val sb = StringBuffer()
		sb.append("[ Class: GHIdentifyMobilePhoneP").append("\t")
		sb.append("mobilePhone:" + mobilePhone).append(";")
		sb.append("mobileArea:" + mobileArea).append(";")
		sb.append("smsCode:" + smsCode).append(";")
		sb.append(" ]")
		return sb.toString()
	}

}
