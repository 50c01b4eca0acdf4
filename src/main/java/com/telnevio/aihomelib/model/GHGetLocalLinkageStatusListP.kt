/*
 * Combines a nullable reactorId string with nullable page and size integers in a serializable
 * object with a debug toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * reactorId has a default but page and size do not, so callers must supply those two, either
 * positionally after reactorId or by name.
 */
open class GHGetLocalLinkageStatusListP(
        var reactorId: String? = null,
        var page:Int?,
        var size:Int?) : Serializable {

    override fun toString():String{
        val b=StringBuffer()
                .append("[ Class: GHGetLocalLinkageStatusListP").append("\t")
                .append("reactorId:"+reactorId).append(";")
                .append("page:"+page).append(";")
                .append("size:"+size).append(";")
                .append(" ]")
        return b.toString()
    }
}
