/*
 * Carries a nullable array of address strings in a serializable object with a readable toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceStatusP(
        var address:Array<String>? = null) : Serializable {

    override fun toString():String{
        // Only the array's type and identity hash are printed, so the individual addresses do not
        // appear in the output.
        val b=StringBuffer()
                .append("[ Class: GHGetDeviceStatusP").append("\t")
                .append("address:"+address)
                .append(";")
                .append(" ]")
        return b.toString()
    }
}
