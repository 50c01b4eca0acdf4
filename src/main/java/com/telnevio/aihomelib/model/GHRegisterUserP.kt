/*
 * Collects registration input: a phone number with area code, or a mail address, plus an SMS code
 * for phone sign-up and a password. The class does not check that phone or mail is present.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRegisterUserP (
		var mobilePhone:String? = null,//手机号码
		var mobileArea:String? = null,//手机区号(手机和邮箱不能同时为空)
		var mail:String? = null,//邮箱地址(手机和邮箱不能同时为空)
// 手机号码注册时需要
		var smsCode:String? = null,//短信验证码
// 邮箱注册时不需要
		var password:String? = null//密码
): Serializable {

	override fun toString(): String {
		// The password is always written as "***", whether it is set or null, so its value never
		// reaches this string.
		val sb = StringBuffer()
				.append("[ Class: GHRegisterUserP").append("\t")
				.append("mobilePhone:" + mobilePhone.toString()).append(";")
				.append("mobileArea:" + mobileArea.toString()).append(";")
				.append("mail:" + mail.toString()).append(";")
				.append("smsCode:" + smsCode.toString()).append(";")
				.append("password:" + "***").append(";")
				.append(" ]")
		return sb.toString()
	}
}
