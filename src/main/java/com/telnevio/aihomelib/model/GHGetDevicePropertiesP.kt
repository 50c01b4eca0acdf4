/*
 * Holds one nullable product key in a serializable, subclassable object whose toString renders it
 * on one line for logging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDevicePropertiesP(
        var productKey:String? = null) : Serializable {

    override fun toString():String{
        // With productKey abc this yields "[ Class: GHGetDevicePropertiesP\tproductKey:abc; ]",
        // and a null key prints as the word null.
        val b=StringBuffer()
                .append("[ Class: GHGetDevicePropertiesP").append("\t")
                .append("productKey:"+productKey).append(";")
                .append(" ]")
        return b.toString()
    }
}
