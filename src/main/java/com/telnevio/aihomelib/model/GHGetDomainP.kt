/*
 * Holds a single nullable country code in a serializable object with a one-line toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDomainP(
        var countryCode:String? = null) : Serializable {

    override fun toString():String{
        // For countryCode US the result is "[ Class: GHGetDomainP\tcountryCode:US; ]".
        val b=StringBuffer()
                .append("[ Class: GHGetDomainP").append("\t")
                .append("countryCode:"+countryCode).append(";")
                .append(" ]")
        return b.toString()
    }
}
