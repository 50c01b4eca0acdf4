/*
 * Holds nullable page, size, unpaged and name values, all defaulting to null, in a serializable
 * object that prints itself on one line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetLoadedDeviceTypesP(
        var page: Int? = null,
        var size: Int? = null,
        var unpaged: Boolean? = null,
        var name: String? = null) : Serializable {

    override fun toString():String{
        // Each value is shown even when null, so an instance built with no arguments prints
        // page:null;size:null;unpaged:null;name:null; inside the brackets.
        val b=StringBuffer()
                .append("[ Class: GHGetLoadedDeviceTypesP").append("\t")
                .append("page:"+page).append(";")
                .append("size:"+size).append(";")
                .append("unpaged:"+unpaged).append(";")
                .append("name:"+name).append(";")
                .append(" ]")
        return b.toString()
    }
}
