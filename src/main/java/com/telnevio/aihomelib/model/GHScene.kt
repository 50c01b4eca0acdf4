/*
 * Describes one scene with its zone, icon type, protocol, action array and metadata, and also acts
 * as its own SceneControl. The interface's getGHScene returns this same instance, so code holding
 * a SceneControl reaches the scene's fields through it.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable
import unnamed.SceneControl

open class GHScene constructor(
    var id: String? = null,
    var name: String? = null,
    var icon: GHSceneType? = null,
    var zoneId: String? = null,

    //场景的协议类型
    var protocol_: GHSceneProtocol? = null,

    var actions: Array<GHAction>? = null,

    var metadata: GHSceneMetadata? = null,
    var zoneName: String? = null,
    var zoneEnable: GHBoolEnum? = null
) : SceneControl, Serializable {

    private val gHScene: GHScene = this

    override fun getGHScene(): GHScene {
        return gHScene
    }

    override fun toString(): String {
        // actions prints as the array's identity string rather than its actions, while the enum
        // and nested fields use their own toString.
        return StringBuffer().append("[ Class: ").append("GHScene")
            .append("\t")
            .append("id:").append(id).append(";")
            .append("name:").append(name).append(";")
            .append("icon:").append(icon).append(";")
            .append("zoneId:").append(zoneId).append(";")
            .append("protocol_:").append(protocol_).append(";")
            .append("actions:").append(actions).append(";")
            .append("metadata:").append(metadata).append(";")
            .append("zoneName:").append(zoneName).append(";")
            .append("zoneEnable:").append(zoneEnable).append(";")
            .append(" ]").toString()
    }
}
