/*
 * Carries a new password and its confirmation; the class does not compare the two.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 设定用户密码
 */
open class GHSetPasswordP(
    /**
     * 新密码
     */
    var password: String? = null, // 新密码
    /**
     * 确认密码
     */
    var confirmPassword: String? = null // 确认密码
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHSetPasswordP").append("	")
        // Both values print as *** whatever they hold, null included; serialization still writes
        // the real strings.
        stringBuffer.append("password:" + "***").append(";")
        stringBuffer.append("confirmPassword:" + "***").append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
