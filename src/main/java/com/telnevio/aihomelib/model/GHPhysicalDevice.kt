/*
 * Holds one device record as mutable, nullable properties that all default to null, so an instance
 * can be built empty and filled in step by step. It nests a GHTemplateItem, a GHDeviceMetadata and
 * an array of GHPhysicalDeviceConfiguration entries. It implements Serializable so the whole
 * object graph can be written out with Java serialization.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape, and adding or
 * removing a property makes previously serialized instances unreadable.
 */
open class GHPhysicalDevice(

    /**
     * 设备产品ID
     */
    var productId: String? = null,

    var address: String? = null,

    /**
     * 设备的功能定义
     */
    var template: GHTemplateItem? = null,

    var parent: String? = null,

    var sn: String? = null,

    var name: String? = null,

    var deviceId: String? = null,

    var protocol_: Int? = null,

    /**
     * 逻辑上设备类型
     */
    var type: Int? = null,

    var group: String? = null,

    var zoneId: String? = null,

    var connectionType: Int? =
        null,

    var configurations: Array<GHPhysicalDeviceConfiguration?>? = null,

    var deviceMetadata: GHDeviceMetadata? = null,

    var ncpAddress: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ ")
        sb.append("Class: GHPhysicalDevice").append("\t")
        sb.append("productId" + ":" + productId).append(";")
        sb.append("address" + ":" + address).append(";")
        sb.append("template" + ":" + template).append(";")
        sb.append("parent" + ":" + parent).append(";")
        sb.append("sn" + ":" + sn).append(";")
        sb.append("name" + ":" + name).append(";")
        sb.append("deviceId" + ":" + deviceId).append(";")
        sb.append("protocol_" + ":" + protocol_).append(";")
        sb.append("type" + ":" + type).append(";")
        sb.append("group" + ":" + group).append(";")
        sb.append("zoneId" + ":" + zoneId).append(";")
        sb.append("connectionType" + ":" + connectionType).append(";")
        // Concatenating an array prints its type and identity hash, not its entries.
        sb.append("configurations" + ":" + configurations).append(";")
        sb.append("deviceMetadata" + ":" + deviceMetadata).append(";")
        sb.append("ncpAddress" + ":" + ncpAddress).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
