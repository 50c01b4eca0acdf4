/*
 * Carries the nickname, avatar and avatar key for an account update; the class does not tie avatar
 * to avatarKey, so either may be set alone, and toString prints all three as name:value pairs.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 设定账户信息
 */
open class GHSetAccountInfoP(
    /**
     * 昵称
     */
    var nickName: String? = null, // 昵称
    /**
     * 图像地址
     */
    var avatar: String? = null, // 图像地址
    /**
     * 图像的访问ID
     */
    var avatarKey: String? = null // 图像的访问ID
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHSetAccountInfoP").append("	")
        stringBuffer.append("nickName:" + nickName).append(";")
        stringBuffer.append("avatar:" + avatar).append(";")
        stringBuffer.append("avatarKey:" + avatarKey).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
