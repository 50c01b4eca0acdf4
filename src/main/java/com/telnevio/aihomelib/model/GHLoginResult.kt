/*
 * Holds what a login returns: token info, an authorization code and user info. Every field is
 * nullable, defaults to null and can be reassigned after construction.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 登录后返回的信息
 */
open class GHLoginResult(var tokenInfo: GHToken? = null,
                    var authCode: String? = null,
                    var userInfo: GHUserInfo? = null) : Serializable {
    /**
     * Builds a one-line summary with each field as name:value; a null field is printed as the text
     * null rather than skipped.
     */
    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: GHLoginResult").append("\t")
        sb.append("tokenInfo:" + tokenInfo).append(";")
                .append("authCode:" + authCode).append(";")
                .append("userInfo:" + userInfo).append(";")
                .append(" ]")

        return sb.toString()
    }
}
