/*
 * Pairs a physical device's new attributes with a list that names the order of those parameters,
 * for editing a device; the class does not check the two against each other.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 设定物理设备（物理设备的编辑，更新属性）
 */
open class GHSetPhysicalDeviceP(
    /**
     * 参数
     */
    var data: GHPhysicalDevice? = null, // 参数
    /**
     * 参数的出现顺序
     */
    var fields: Array<String?>? = null // 参数的出现顺序
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHSetPhysicalDeviceP").append("	")
        stringBuffer.append("data:" + data).append(";")
        stringBuffer.append("fields:" + fields).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
