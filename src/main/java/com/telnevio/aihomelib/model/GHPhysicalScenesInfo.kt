/*
 * Describes one scene by id, zone and name with its GHAction entries, alongside delete and edit
 * type codes. It mirrors GHPhysicalReactorsInfo but adds zoneId.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Serializing an instance requires every non-null GHAction element to be Serializable as well, or
 * Java serialization fails with NotSerializableException.
 */
open class GHPhysicalScenesInfo(

    // 删除类型
    var deleteType: Int? = null,

    // 编辑类型
    var editType: Int? = null,

    var sceneId: String? = null,

    var zoneId: String? = null,

    var name: String? = null,

    var actions: Array<GHAction?>? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ ")
        sb.append("Class: GHPhysicalScenesInfo").append("\t")
        sb.append("deleteType" + ":" + deleteType).append(";")
        sb.append("editType" + ":" + editType).append(";")
        sb.append("sceneId" + ":" + sceneId).append(";")
        sb.append("zoneId" + ":" + zoneId).append(";")
        sb.append("name" + ":" + name).append(";")
        sb.append("actions" + ":" + actions).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
