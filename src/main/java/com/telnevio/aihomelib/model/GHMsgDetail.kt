/*
 * Holds a message detail identified by a single nullable id.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 描述：消息的详情
 *
 */
open class GHMsgDetail(
         //消息的ID
        var id:String?=null):Serializable {
    /**
     * The output is "[ Class: GHMsgDetail", a tab, then id:value; and " ]".
     */
    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: GHMsgDetail").append("\t")
        sb.append("id:" + id).append(";")
                .append(" ]")

        return sb.toString()
    }
}
