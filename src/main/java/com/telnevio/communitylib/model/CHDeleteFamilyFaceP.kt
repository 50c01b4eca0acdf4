/*
 * Holds a phone number and a verification code as nullable, mutable fields, and toString joins
 * both into one bracketed, semicolon-separated line.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHDeleteFamilyFaceP(
    /** 手机号码 */
    var mobilePhone: String? = null,
    /** 验证码 */
    var smsCode: String? = null) : Serializable{
    override fun toString(): String {
        // Null fields print as the text null.
        val sb = StringBuffer()
        sb.append("[ Class: CHDeleteFamilyFaceP").append("\t")
        sb.append("mobilePhone:${mobilePhone}").append(";")
        sb.append("smsCode:${smsCode}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
