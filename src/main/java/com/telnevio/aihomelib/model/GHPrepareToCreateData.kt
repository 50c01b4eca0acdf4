/*
 * Holds arrays of physical device items and loaded devices to create; the generated equality
 * compares these arrays by reference, not by contents.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

data class GHPrepareToCreateData(

    var devices: Array<GHPhysicalDeviceItem>? = null,

    var loadedDevices: Array<GHLoadedDevice>? = null

) : Serializable {

    /**
     * Each array prints as a JVM identity string, not its elements.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHPrepareToCreateData")
            .append("\t")
            .append("devices:" + devices).append(";")
            .append("loadedDevices:" + loadedDevices).append(";")
            .append(" ]")
            .toString()
    }
}
