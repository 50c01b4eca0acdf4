/*
 * Holds one password for a serializable request.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

data class GHPasswordSettingP(

    var password: String? = null

) : Serializable {

    /**
     * Prints *** whether or not password is set, so this output never reveals it.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHPasswordSettingP")
            .append("\t")
            .append("password:" + "***").append(";")
            .append(" ]")
            .toString()
    }
}
