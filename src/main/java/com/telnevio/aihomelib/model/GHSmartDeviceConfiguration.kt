/*
 * Groups smart device settings in one nullable nested configuration object that defaults to null;
 * toString relies on that object's own text.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 智能设备的配置
 */
open class GHSmartDeviceConfiguration(
    /**
     * 萤石云的配置
     */
    var yingshi: GHYSConfig? = null // 萤石云的配置
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHSmartDeviceConfiguration").append("	")
        stringBuffer.append("yingshi:" + yingshi).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
