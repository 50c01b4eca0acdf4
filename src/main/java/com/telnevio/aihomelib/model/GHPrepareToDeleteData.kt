/*
 * Holds arrays of addresses and loaded device ids to delete; the generated equality compares these
 * arrays by reference, not by contents.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

data class GHPrepareToDeleteData(

    var addresses: Array<String>? = null,

    var loadedDeviceIds: Array<String>? = null

) : Serializable {

    /**
     * Arrays print as identity strings, so the element values do not appear.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHPrepareToDeleteData")
            .append("\t")
            .append("addresses:" + addresses).append(";")
            .append("loadedDeviceIds:" + loadedDeviceIds).append(";")
            .append(" ]")
            .toString()
    }
}
