/*
 * Serializable holder of five optional strings with no logic beyond toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHALiLog(
    var endPoint: String? = null,
    var project: String? = null,
    var store: String? = null,
    var accessKey: String? = null,
    var accessSecret: String? = null
) : Serializable {
    /**
     * Builds one bracketed line that starts with the class name. Fields follow in declaration
     * order as name:value, separated by semicolons, and nulls print as "null".
     */
    override fun toString(): String {
        val ret = StringBuffer().append("[ Class: GHALiLog")

        ret.append("\t").append("endPoint:" + endPoint)
        ret.append(";").append("project:" + project)
        ret.append(";").append("store:" + store)
        ret.append(";").append("accessKey:" + accessKey)
        ret.append(";").append("accessSecret:" + accessSecret)
        ret.append(";").append(" ]")

        return ret.toString()
    }
}
