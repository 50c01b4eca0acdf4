/*
 * Holds the id and name of one learner template, both optional, as a serializable value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

//-----------学习器的模板-----------
open class GHIrTemplates(
    var templatedId: String? = null,
    var templatedName: String? = null
):Serializable{
    /**
     * For templatedId "7" and no name this yields "[ Class:
     * GHIrTemplates\ttemplatedId:7;templatedName:null; ]".
     */
    override fun toString() : String {
        val sb =StringBuffer()
                .append("[ Class: GHIrTemplates").append("\t")
                .append("templatedId:" + templatedId).append(";")
                .append("templatedName:" + templatedName).append(";")
                .append(" ]")
        return sb.toString()
    }
}
