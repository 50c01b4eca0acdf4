/*
 * Carries the parameters for an SMS-code login: phone number, area code, SMS code and email
 * address. Only smsCode has no default and is non-null, so every instance must be given one.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 短信验证码登录时需要的参数
 */
open class GHLoginSmsP(
    /**
     * 手机号
     */
  var mobilePhone: String? = null,
  /**
   * 手机区号
   */
  var mobileArea: String? = null,
  /**
   * 短信验证码
   */
  var smsCode: String,
  /**
   * email地址
   */
  var mail: String? = null
) : Serializable {
  /**
   * Prints every field, smsCode included, in declaration order, each followed by a semicolon.
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHLoginSmsP").append("\t")
    sb.append("mobilePhone:" + mobilePhone).append(";")
        .append("mobileArea:" + mobileArea).append(";")
        .append("smsCode:" + smsCode).append(";")
        .append("mail:" + mail).append(";")
        .append(" ]")

    return sb.toString()
  }
}
