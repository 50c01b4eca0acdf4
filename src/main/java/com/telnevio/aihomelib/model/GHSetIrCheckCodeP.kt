/*
 * Holds the controller address, device group, data key id and value for an IR check-code request;
 * the init block copies the constructor arguments into the properties, and toString lists all
 * four.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSetIrCheckCodeP(
    address: String? = null,
    groupId: String? = null,
    identifier: String? = null,
    value: String? = null
) : Serializable {
    /**
     * 控制器的地址
     */
    var address: String? // 控制器的地址
    /**
     * 所操作的设备ID。
     */
    var groupId: String? // 所操作的设备ID。
    /**
     * 控制值所对应的data key的id值
     */
    var identifier: String? // 控制值所对应的data key的id值
    /**
     * 控制的值。字符程整数或字符串（中文需要经过utf8 encode）
     */
    var value: String? // 控制的值。字符程整数或字符串（中文需要经过utf8 encode）
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHSetIrCheckCodeP").append("	")
        stringBuffer.append("address:" + address).append(";")
        stringBuffer.append("groupId:" + groupId).append(";")
        stringBuffer.append("identifier:" + identifier).append(";")
        stringBuffer.append("value:" + value).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }

    /**
     * Bare names here are the constructor parameters and this. names are the properties; since the
     * properties have no initializers, this block is what initializes them.
     */
    init {
        this.address = address
        this.groupId = groupId
        this.identifier = identifier
        this.value = value
    }
}
