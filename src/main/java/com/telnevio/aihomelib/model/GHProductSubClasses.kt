/*
 * Serializable holder for one nullable sub-class name; equals is not overridden, so instances are
 * equal only when they are the same object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 产品小类
 */
open class GHProductSubClasses(
    var name: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHProductSubClasses").append("\t")
            .append("name:$name").append(";")
            .append(" ]")
        return sb.toString()
    }
}
