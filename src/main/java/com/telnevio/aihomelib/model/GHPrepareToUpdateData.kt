/*
 * Groups the physical device items and loaded devices for one update step, overriding the data
 * class members so both nullable arrays are printed, compared and hashed by their elements.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 准备更新的设备数据
 */
data class GHPrepareToUpdateData(
    var devices: Array<GHPhysicalDeviceItem>? = null,
    var loadedDevices: Array<GHLoadedDevice>? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHPrepareToUpdateData").append("\t")
            .append("devices:${devices?.contentToString()}").append(";")
            .append("loadedDevices:${loadedDevices?.contentToString()}").append(";")
            .append(" ]")
        return sb.toString()
    }

    /**
     * Arrays here are compared by element contents, in order, consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GHPrepareToUpdateData) return false

        // Two null arrays count as equal here, whereas a generated data class equals would compare
        // the array references.
        if (!devices.contentEquals(other.devices)) return false
        if (!loadedDevices.contentEquals(other.loadedDevices)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null array contributes 0, so if devices hashes to 5 and loadedDevices is null, the
        // result is 31 * 5 = 155.
        var result = devices?.contentHashCode() ?: 0
        result = 31 * result + (loadedDevices?.contentHashCode() ?: 0)
        return result
    }
}
