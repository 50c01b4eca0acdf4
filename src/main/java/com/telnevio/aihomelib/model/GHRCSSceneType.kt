/*
 * Serializable scene record made of a GHSceneType id, a display name and a nullable status;
 * equality stays identity-based because equals is not overridden.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 场景信息
 */
open class GHRCSSceneType(
    var id: GHSceneType? = null,
    /**
     * 名称，展示名称
     */
    var name: String? = null,
    var status: Int? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHRCSSceneType").append("\t")
            .append("id:$id").append(";")
            .append("name:$name").append(";")
            .append("status:$status").append(";")
            .append(" ]")
        return sb.toString()
    }
}
