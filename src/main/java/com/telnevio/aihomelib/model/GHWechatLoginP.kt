/*
 * Holds the single code needed for the login request; unlike the other models here, its field is
 * non-null, so it must be given at construction.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 微信授权登录
 */
data class GHWechatLoginP(
    var code: String
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHWechatLoginP").append("\t")
            .append("code:$code").append(";")
            .append(" ]")
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GHWechatLoginP) return false

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        // No null fallback is needed, since code cannot be null.
        return code.hashCode()
    }
}
