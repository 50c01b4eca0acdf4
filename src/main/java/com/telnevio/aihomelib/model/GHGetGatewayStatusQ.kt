/*
 * Wraps a nullable GHGatewayStatus array in a serializable object that can print itself on one
 * line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetGatewayStatusQ(
        var gatewayStatus:Array<GHGatewayStatus>? = null) : Serializable {

    override fun toString():String{
        // A null array prints gatewayStatus:null; otherwise the array's type and identity hash
        // appear instead of its contents.
        val b=StringBuffer()
                .append("[ Class: GHGetGatewayStatusQ").append("\t")
                .append("gatewayStatus:"+gatewayStatus).append(";")
                .append(" ]")
        return b.toString()
    }
}
