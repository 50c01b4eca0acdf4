/*
 * Carries the parameters for cancelling an account: phone number, email and SMS code. Every one is
 * nullable with a null default, so an instance can be built with no arguments.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 账号注销时需要的参数
 */
open class GHLogoffP(
    /**
     * 手机号
     */
  var mobilePhone: String? = null,
  /**
   * email地址
   */
  var mail: String? = null,
  /**
   * 短信验证码
   */
  var smsCode: String? = null
) : Serializable {
  /**
   * Fields appear in declaration order, each followed by a semicolon, and the whole line closes
   * with " ]".
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHLogoffP").append("\t")
    sb.append("mobilePhone:" + mobilePhone).append(";")
        .append("mail:" + mail).append(";")
        .append("smsCode:" + smsCode).append(";")
        .append(" ]")

    return sb.toString()
  }
}
