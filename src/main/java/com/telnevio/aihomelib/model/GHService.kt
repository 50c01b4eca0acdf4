/*
 * Carries one service's identifier, description and accepted parameters as a serializable bean
 * whose properties all default to null; toString joins name:value pairs after the class label and
 * a tab.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 一个服务的定义
 */
open class GHService(
    /**
     * 服务的id
     */
    var identifier: String? = null, // 服务的id
    /**
     * 描述信息
     */
    var desc: GHDescMessage? = null, // 描述信息
    /**
     * 可接受的参数
     */
    var parameters: Array<GHConfigurationItem?>? = null // 可接受的参数
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHService").append("	")
        stringBuffer.append("identifier:" + identifier).append(";")
        stringBuffer.append("desc:" + desc).append(";")
        // A null array prints as null; otherwise the array's type and identity hash appear here,
        // not its items.
        stringBuffer.append("parameters:" + parameters).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
