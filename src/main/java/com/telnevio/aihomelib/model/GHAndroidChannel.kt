/*
 * Holds a channel's id, name and description as nullable serializable fields; equality covers all
 * three, and the hand-written toString replaces the generated one.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

data class GHAndroidChannel(

    /** id */
    var id: String? = null,

    /** name(ID) */
    var name: String? = null,

    /** 渠道商描述([name]) */
    var desc: String? = null

) : Serializable {

    override fun toString(): String {
        // Null fields print as the word null.
        return StringBuffer()
            .append("[ Class: GHAndroidChannel")
            .append("\t")
            .append("id:" + id).append(";")
            .append("name:" + name).append(";")
            .append("desc:" + desc).append(";")
            .append(" ]")
            .toString()
    }
}
