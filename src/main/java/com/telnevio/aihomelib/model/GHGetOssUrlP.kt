/*
 * Holds a nullable key and code pair and prints both as key:value; entries inside brackets, with
 * null ones shown as null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetOssUrlP(
    var key: String? = null,
    var code: String? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetOssUrlP").append("\t")
            .append("key:$key").append(";")
            .append("code:$code").append(";")
            .append(" ]").toString()
    }
}
