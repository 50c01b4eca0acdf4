/*
 * Wraps a single nullable attachedAddress string in a serializable holder with the common
 * bracketed toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceMetadata(var attachedAddress : String? = null
): Serializable{

    /**
     * An unset address prints as attachedAddress:null;.
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDeviceMetadata").append("\t")
            .append("attachedAddress:").append(attachedAddress).append(";")
            .append(" ]").toString()
    }
}
