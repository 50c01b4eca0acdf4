/*
 * Wraps a nullable array of GHDevicePropertyItem in a serializable object that can describe itself
 * as a single debug line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDevicePropertiesQ(
        var properties:Array<GHDevicePropertyItem>? = null) : Serializable {

    override fun toString():String{
        // Concatenating the array uses the array's own toString, so the output shows its type and
        // identity hash, not its elements; a null array prints as null.
        val b=StringBuffer()
                .append("[ Class: GHGetDevicePropertiesQ").append("\t")
                .append("properties:"+properties)
                .append(";")
                .append(" ]")
        return b.toString()
    }
}
