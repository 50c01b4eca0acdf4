/*
 * Pairs a nullable key with a nullable url and prints them in brackets, in the same layout as the
 * other classes here.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetOssUrlR(
    var key: String? = null,
    var url: String? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetOssUrlR").append("\t")
            .append("key:$key").append(";")
            .append("url:$url").append(";")
            .append(" ]").toString()
    }
}
