/*
 * Describes one reactor by id and name with an array of GHAction entries, plus the same delete and
 * edit type codes used by the device and scene entries in GHPhysicalInfoCollection.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalReactorsInfo(

    // 删除类型
    var deleteType: Int? = null,

    // 编辑类型
    var editType: Int? = null,

    var reactorId: String? = null,

    var name: String? = null,

    var actions: Array<GHAction?>? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ ")
        sb.append("Class: GHPhysicalReactorsInfo").append("\t")
        sb.append("deleteType" + ":" + deleteType).append(";")
        sb.append("editType" + ":" + editType).append(";")
        sb.append("reactorId" + ":" + reactorId).append(";")
        sb.append("name" + ":" + name).append(";")
        // Prints the array reference, not the actions.
        sb.append("actions" + ":" + actions).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
