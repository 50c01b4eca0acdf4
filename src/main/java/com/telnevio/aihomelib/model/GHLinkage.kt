/*
 * Holds one linkage: its ids, name, type and status, the actions and condition it carries, and two
 * optional flags. It implements GHLinkageInterface by exposing itself through gHLinkage, so code
 * that takes the interface reaches this same object.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.service.impl.GHLinkageInterface
import io.reactivex.Observable
import java.io.Serializable

//-----------联动信息-----------
open class GHLinkage(
    var id: String? = null,
    var reactorId: String? = null,
    var name: String? = null,
    var type: GHLinkageType? = null,
    var status: GHLinkageStatus? = null,
    var actions: Array<GHAction>? = null,
    var condition: GHCondition? = null,
    var alwaysEnable: Boolean? = null,
    var executeOnce: Boolean? = null
):GHLinkageInterface,Serializable{

    /**
     * Set once to this instance at construction, so later changes to the fields are visible
     * through it.
     */
    override val gHLinkage: GHLinkage =this

    override fun toString() : String {
        // actions is an array, so it prints in its default JVM form and does not list each
        // GHAction.
        val sb =StringBuffer()
                .append("[ Class: GHLinkage").append("\t")
                .append("id:" + id).append(";")
                .append("reactorId:" + reactorId).append(";")
                .append("name:" + name).append(";")
                .append("type:" + type).append(";")
                .append("status:" + status).append(";")
                .append("actions:" + actions).append(";")
                .append("condition:" + condition).append(";")
                .append("alwaysEnable:" + alwaysEnable).append(";")
                .append("executeOnce:" + executeOnce).append(";")
                .append(" ]")
        return sb.toString()
    }


}
