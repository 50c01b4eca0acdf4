/*
 * Wraps a nullable array of GHDeviceStatusPkg entries as a serializable object that renders itself
 * as one debug line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceStatusQ(
        var deviceStatus:Array<GHDeviceStatusPkg>? = null) : Serializable {

    override fun toString():String{
        // A null array renders as deviceStatus:null, while a non-null one shows its type and hash
        // rather than its entries.
        val b=StringBuffer()
                .append("[ Class: GHGetDeviceStatusQ").append("\t")
                .append("deviceStatus:"+deviceStatus)
                .append(";")
                .append(" ]")
        return b.toString()
    }
}
