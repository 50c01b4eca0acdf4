/*
 * Wraps a single nullable Int isUpdate, null by default, and prints it as isUpdate:value inside
 * brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetRcsTokenP(
    var isUpdate: Int? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetRcsTokenP").append("\t")
            .append("isUpdate:$isUpdate").append(";")
            .append(" ]").toString()
    }
}
