/*
 * Carries a nullable array of GHDeviceProperty values as a serializable object that can describe
 * itself in one line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceRealPropertiesValP(
        var properties:Array<GHDeviceProperty>? = null) : Serializable {

    override fun toString():String{
        // The array is joined by string concatenation, so its elements are not listed, and a null
        // array appears as the word null.
        val b=StringBuffer()
                .append("[ Class: GHGetDeviceRealPropertiesValP").append("\t")
                .append("properties:"+properties)
                .append(";")
                .append(" ]")
        return b.toString()
    }
}
