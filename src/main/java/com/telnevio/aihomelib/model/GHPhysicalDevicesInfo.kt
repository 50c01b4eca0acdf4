/*
 * Describes a device together with a delete type and an edit type, both plain Int codes whose
 * meanings this class does not define. Every property is nullable and null by default, and
 * GHPhysicalInfoCollection holds an array of these.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalDevicesInfo(

    // 删除类型
    var deleteType: Int? = null,

    // 编辑类型
    var editType: Int? = null,

    var sn: String? = null,

    var productId: String? = null,

    var address: String? = null,

    var zoneId: String? = null,

    var name: String? = null,

    var parent: String? = null,

    var group: String? = null
) : Serializable {

    /**
     * The output follows declaration order, so deleteType and editType come before the device
     * fields.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ ")
        sb.append("Class: GHPhysicalDevicesInfo").append("\t")
        sb.append("deleteType" + ":" + deleteType).append(";")
        sb.append("editType" + ":" + editType).append(";")
        sb.append("sn" + ":" + sn).append(";")
        sb.append("productId" + ":" + productId).append(";")
        sb.append("address" + ":" + address).append(";")
        sb.append("zoneId" + ":" + zoneId).append(";")
        sb.append("name" + ":" + name).append(";")
        sb.append("parent" + ":" + parent).append(";")
        sb.append("group" + ":" + group).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
