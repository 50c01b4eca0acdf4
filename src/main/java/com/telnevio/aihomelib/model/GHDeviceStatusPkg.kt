/*
 * Pairs a device address with a GHDeviceStatus; both are nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceStatusPkg(var address : String? = null,
                        var status : GHDeviceStatus? = null
): Serializable{

    /**
     * The status prints as the enum constant's name, so Online gives status:Online;.
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDeviceStatusPkg").append("\t")
            .append("address:").append(address).append(";")
            .append("status:").append(status).append(";")
            .append(" ]").toString()
    }
}
