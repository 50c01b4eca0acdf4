/*
 * Holds one nullable sn string in a serializable object whose toString prints it as sn:value;.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetGatewayIdQ(
        var sn:String? = null) : Serializable {

    override fun toString():String{
        // A null sn yields "[ Class: GHGetGatewayIdQ\tsn:null; ]".
        val b=StringBuffer()
                .append("[ Class: GHGetGatewayIdQ").append("\t")
                .append("sn:"+sn).append(";")
                .append(" ]")
        return b.toString()
    }
}
