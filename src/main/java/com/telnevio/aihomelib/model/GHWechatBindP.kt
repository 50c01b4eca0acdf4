/*
 * Carries the phone number, area, code, SMS code and token for the bind request as five nullable
 * strings, with toString, equals and hashCode each covering all five fields in the same order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 微信按码(mobile/smsCode)绑定
 */
data class GHWechatBindP(
    var mobilePhone: String? = null,
    var mobileArea: String? = null,
    var code: String? = null,
    var smsCode: String? = null,
    var token: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHWechatBindP").append("\t")
            .append("mobilePhone:$mobilePhone").append(";")
            .append("mobileArea:$mobileArea").append(";")
            .append("code:$code").append(";")
            .append("smsCode:$smsCode").append(";")
            .append("token:$token").append(";")
            .append(" ]")
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GHWechatBindP) return false

        // Every field must match, with null matching only null, for two instances to be equal.
        if (mobilePhone != other.mobilePhone) return false
        if (mobileArea != other.mobileArea) return false
        if (code != other.code) return false
        if (smsCode != other.smsCode) return false
        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with factor 31 and null as 0, so the same string in mobilePhone
        // rather than token is multiplied by 31^4 and usually yields a different hash.
        var result = mobilePhone?.hashCode() ?: 0
        result = 31 * result + (mobileArea?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (smsCode?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        return result
    }
}
