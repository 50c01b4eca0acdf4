/*
 * Serializable holder for a single nullable string; with no equals override, instances compare by
 * identity.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 敏感信息
 */
open class GHSensitiveData(
    var data: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHSensitiveData").append("\t")
            .append("data:$data").append(";")
            .append(" ]")
        return sb.toString()
    }
}
