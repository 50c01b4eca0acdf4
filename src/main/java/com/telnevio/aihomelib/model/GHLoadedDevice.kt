/*
 * Describes one loaded device by its ids, type, name, address, zone and sn. Every field is
 * nullable, so the object can be built empty.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * originType is a plain String that is kept beside the typed GHDeviceType value.
 */
open class GHLoadedDevice(
    var loadedDeviceId: String? = null,
    var type: GHDeviceType? = null,
    var originType: String? = null,
    var name: String? = null,
    var address: String? = null,
    var zoneId: String?=null,
    var sn: String? = null
):Serializable {
    /**
     * Each field prints in declaration order, and a null field appears as the word null.
     */
    override fun toString() : String {
        val sb =StringBuffer()
                .append("[ Class: GHLoadedDevice").append("\t")
                .append("loadedDeviceId:" + loadedDeviceId).append(";")
                .append("type:" + type).append(";")
                .append("originType:" + originType).append(";")
                .append("name:" + name).append(";")
                .append("address:" + address).append(";")
                .append("zoneId:" + zoneId).append(";")
                .append("sn:" + sn).append(";")
                .append(" ]")
        return sb.toString()
    }
}
