/*
 * Carries three nullable strings named address, identifier and value as a serializable holder,
 * with the common bracketed toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceControl(var address : String? = null,
                      var identifier : String? = null,
                      var value : String? = null
): Serializable{

    /**
     * Values are appended exactly as stored, so an empty value prints as value:; while a null one
     * prints as value:null;.
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDeviceControl").append("\t")
            .append("address:").append(address).append(";")
            .append("identifier:").append(identifier).append(";")
            .append("value:").append(value).append(";")
            .append(" ]").toString()
    }
}
