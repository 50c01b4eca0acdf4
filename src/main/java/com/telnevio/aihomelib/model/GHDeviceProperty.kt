/*
 * Holds one property reading as three nullable strings: address, identifier and value. It has the
 * same shape as GHDeviceControl but is a separate type.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceProperty(var address : String? = null,
                       var identifier : String? = null,
                       var value : String? = null
): Serializable{

    /**
     * Fields print in declaration order, so address A1 with identifier power and value 1 gives
     * address:A1;identifier:power;value:1;.
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDeviceProperty").append("\t")
            .append("address:").append(address).append(";")
            .append("identifier:").append(identifier).append(";")
            .append("value:").append(value).append(";")
            .append(" ]").toString()
    }
}
