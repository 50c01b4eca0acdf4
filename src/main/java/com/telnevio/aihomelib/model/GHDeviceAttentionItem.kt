/*
 * Pairs a nullable id with a nullable integer order and prints both in the shared bracketed debug
 * format.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceAttentionItem(var id : String? = null,
                            var order : Int? = null
): Serializable{

    /**
     * With both fields unset this returns [ Class: GHDeviceAttentionItem\tid:null;order:null; ].
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDeviceAttentionItem").append("\t")
            .append("id:").append(id).append(";")
            .append("order:").append(order).append(";")
            .append(" ]").toString()
    }
}
