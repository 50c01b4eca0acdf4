/*
 * Serializable holder for a response's data, code and message, each kept as a nullable string.
 * toString joins them as name:value; pairs.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSHttpResponse constructor(
    var data: String? = null,
    var code: String? = null,
    var msg: String? = null,
): Serializable {

    override fun toString(): String {
        val sbTxt = StringBuffer()
        sbTxt.append("[ Class: YSHttpResponse").append("\t")
            .append("data:"+data).append(";")
            .append("code:"+code).append(";")
            .append("msg:"+msg).append(";")
            .append(" ]")
        return sbTxt.toString()
    }

}
