/*
 * Holds four nullable strings, id, address, name and productId, in a serializable object with a
 * one-line toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetIrDeviceQ(
        var id: String? = null,
        var address: String? = null,
        var name: String? = null,
        var productId: String? = null) : Serializable {

    override fun toString():String{
        // Fields print in constructor order, so with only id 7 set the output reads
        // id:7;address:null;name:null;productId:null; inside the brackets.
        val b=StringBuffer()
                .append("[ Class: GHGetIrDeviceQ").append("\t")
                .append("id:"+id).append(";")
                .append("address:"+address).append(";")
                .append("name:"+name).append(";")
                .append("productId:"+productId).append(";")
                .append(" ]")
        return b.toString()
    }
}
