/*
 * Carries a nullable array of sn strings in a serializable object with a debug toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetGatewayStatusP(
        var sn:Array<String>? = null) : Serializable {

    override fun toString():String{
        // The array itself is concatenated, so its elements are not listed in the output.
        val b=StringBuffer()
                .append("[ Class: GHGetGatewayStatusP").append("\t")
                .append("sn:"+sn).append(";")
                .append(" ]")
        return b.toString()
    }
}
