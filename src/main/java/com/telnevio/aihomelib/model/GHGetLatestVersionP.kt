/*
 * Pairs a nullable ClientPlatform value with a nullable bundleId string in a serializable,
 * printable object.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import java.io.Serializable

open class GHGetLatestVersionP(
        var os: ClientPlatform? = null,
        var bundleId:String? = null) : Serializable {

    override fun toString():String{
        // os is rendered through the ClientPlatform value's own toString, and a null os or
        // bundleId prints as null.
        val b=StringBuffer()
                .append("[ Class: GHGetLatestVersionP").append("\t")
                .append("os:"+os).append(";")
                .append("bundleId:"+bundleId).append(";")
                .append(" ]")
        return b.toString()
    }
}
