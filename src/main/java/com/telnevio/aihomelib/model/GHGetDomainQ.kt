/*
 * Groups a country code with five nullable address strings into one serializable object. Each
 * value defaults to null and can be set on its own through its var property.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDomainQ(
        var countryCode:String? = null,
        var saasAddress:String? = null,
        var passAddress:String? = null,
        var rcsAddress:String? = null,
        var appWebAddress:String? = null,
        var ysAddress:String? = null) : Serializable {

    override fun toString():String{
        // Each field is appended as name:value; in declaration order. A field left null shows as
        // name:null rather than being skipped, so the output always lists all six fields.
        val b=StringBuffer()
                .append("[ Class: GHGetDomainQ").append("\t")
                .append("countryCode:"+countryCode).append(";")
                .append("saasAddress:"+saasAddress).append(";")
                .append("passAddress:"+passAddress).append(";")
                .append("rcsAddress:"+rcsAddress).append(";")
                .append("appWebAddress:"+appWebAddress).append(";")
                .append("ysAddress:"+ysAddress).append(";")
                .append(" ]")
        return b.toString()
    }
}
