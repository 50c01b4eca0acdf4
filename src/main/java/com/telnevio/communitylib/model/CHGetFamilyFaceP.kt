/*
 * Serializable pair of mobile phone number and SMS code, both nullable, with a toString that
 * prints both values verbatim.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询人脸录入信息
 *
 */
open class CHGetFamilyFaceP(
    /**
     * 住户手机号码
     */

    var mobilePhone: String? = null,
    /**
     * 验证码
     */

    var smsCode: String? = null
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // Both values go into the string as they are, phone first and then code.
        sb.append("[ Class: CHGetFamilyFaceP").append("\t")
            .append("mobilePhone:" + this.mobilePhone).append(";")
            .append("smsCode:" + this.smsCode).append(";")
            .append(" ]")
        return sb.toString()
    }
}
