/*
 * Holds the reply to a gateway status change as a single untyped result value, so callers must
 * cast or inspect it.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 描述：修改网关状态时返回的参数
 *
 */
open class GHModifyPhysicalDevicesQ(var result:Any?=null):Serializable{
    /**
     * The result prints through its own toString, or as null.
     */
    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: GHModifyPhysicalDevicesQ").append("\t")
        sb.append("result:" + result).append(";")
            .append(" ]")

        return sb.toString()
    }
}
