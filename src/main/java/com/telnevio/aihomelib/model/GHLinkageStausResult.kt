/*
 * Pairs a reactorId with its GHLinkageStatus, both nullable, as a serializable result value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

//-----------联动状态-----------
open class GHLinkageStausResult(
    var reactorId: String? = null,
    var status: GHLinkageStatus? = null
):Serializable{
    /**
     * With status Enable this prints status:Enable, because an enum renders as its name.
     */
    override fun toString() : String {
        val sb =StringBuffer()
                .append("[ Class: GHLinkageStausResult").append("\t")
                .append("reactorId:" + reactorId).append(";")
                .append("status:" + status).append(";")
                .append(" ]")
        return sb.toString()
    }
}
