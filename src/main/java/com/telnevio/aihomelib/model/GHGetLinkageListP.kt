/*
 * Carries nullable page and size integers in a serializable object with a debug toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Neither parameter has a default, so every caller must pass both, though either may be null.
 */
open class GHGetLinkageListP(
        var page:Int?,
        var size:Int?) : Serializable {

    override fun toString():String{
        val b=StringBuffer()
                .append("[ Class: GHGetLinkageListP").append("\t")
                .append("page:"+page).append(";")
                .append("size:"+size).append(";")
                .append(" ]")
        return b.toString()
    }
}
