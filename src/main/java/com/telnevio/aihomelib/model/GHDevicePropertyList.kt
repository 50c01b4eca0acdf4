/*
 * Wraps a nullable array of GHDeviceProperty entries in a serializable holder.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDevicePropertyList(  var data : Array<GHDeviceProperty>? = null
): Serializable{

    /**
     * The data array prints as an array reference rather than as its elements.
     */
    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDevicePropertyList").append("\t")
            .append("data:").append(data).append(";")
            .append(" ]").toString()
    }
}
