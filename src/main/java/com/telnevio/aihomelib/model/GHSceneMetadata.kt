/*
 * Holds a scene's address and sceneId strings, both nullable and null by default, and toString
 * prints them in that order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSceneMetadata(
    var address: String? = null,
    var sceneId: String? = null
) : Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: ").append("GHSceneMetadata")
            .append("\t")
            .append("address:").append(address).append(";")
            .append("sceneId:").append(sceneId).append(";")
            .append(" ]").toString()
    }
}
