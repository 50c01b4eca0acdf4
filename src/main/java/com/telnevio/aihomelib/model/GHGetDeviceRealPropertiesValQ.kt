/*
 * Holds a nullable GHDeviceProperty array under the name deviceProperty, serializable and
 * printable for debugging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceRealPropertiesValQ(
        var deviceProperty:Array<GHDeviceProperty>? = null) : Serializable {

    override fun toString():String{
        // Output keeps the fixed order of class name, tab, field with semicolon, then closing
        // bracket, the same layout as the sibling model classes.
        val b=StringBuffer()
                .append("[ Class: GHGetDeviceRealPropertiesValQ").append("\t")
                .append("deviceProperty:"+deviceProperty).append(";")
                .append(" ]")
        return b.toString()
    }
}
