/*
 * Carries the same device fields as GHPhysicalDevice except deviceId, template, protocol_ and
 * type, with every property nullable and null by default. It is Serializable, and its toString
 * lists the fields in declaration order as name:value pairs separated by semicolons.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalDeviceItem(

    var address: String? = null,

    var productId: String? = null,

    var sn: String? = null,

    var name: String? = null,

    var parent: String? = null,

    var connectionType: Int? = null,

    var configurations: Array<GHPhysicalDeviceConfiguration?>? = null,

    var deviceMetadata: GHDeviceMetadata? = null,

    var ncpAddress: String? = null,

    var group: String? = null,

    var zoneId: String? = null
) : Serializable {

    /**
     * Null properties appear as the text null, and the configurations array prints as its type and
     * identity hash rather than its entries.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ ")
        sb.append("Class: GHPhysicalDeviceItem").append("\t")
        sb.append("address" + ":" + address).append(";")
        sb.append("productId" + ":" + productId).append(";")
        sb.append("sn" + ":" + sn).append(";")
        sb.append("name" + ":" + name).append(";")
        sb.append("parent" + ":" + parent).append(";")
        sb.append("connectionType" + ":" + connectionType).append(";")
        sb.append("configurations" + ":" + configurations).append(";")
        sb.append("deviceMetadata" + ":" + deviceMetadata).append(";")
        sb.append("ncpAddress" + ":" + ncpAddress).append(";")
        sb.append("group" + ":" + group).append(";")
        sb.append("zoneId" + ":" + zoneId).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
