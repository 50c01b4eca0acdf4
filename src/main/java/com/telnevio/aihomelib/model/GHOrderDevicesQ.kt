/*
 * Wraps the untyped result of a device ordering call, which may be any object or null and is
 * printed through its own toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 智能设备排序
 */
public open class GHOrderDevicesQ(
        public var result: Any? = null
) : Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHOrderDevicesQ").append("\t")
                .append("result:" + result).append(";").append(" ]").toString()
    }
}
