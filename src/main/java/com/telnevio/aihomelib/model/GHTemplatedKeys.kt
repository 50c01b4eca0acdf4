/*
 * Names one templated data key three ways, by display name, key id and system name, all nullable
 * and defaulting to null; toString prints each as name:value followed by a semicolon.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHTemplatedKeys(
    var displayName: String? = null, // 显示名称
    var keyId: String? = null, // 数据key的id
    var keyName: String? = null // 系统名称
) : Serializable {

    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHTemplatedKeys").append("	")
        stringBuffer.append("displayName:" + displayName).append(";")
        stringBuffer.append("keyId:" + keyId).append(";")
        stringBuffer.append("keyName:" + keyName).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
