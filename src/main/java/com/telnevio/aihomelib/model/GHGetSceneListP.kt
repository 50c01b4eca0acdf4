/*
 * Holds three GHBoolEnum fields, a zoneId string, and page and size numbers, and renders them as
 * one bracketed line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * page and size have no defaults, so every constructor call must pass them, though null is
 * accepted.
 */
open class GHGetSceneListP(
    var isAttention: GHBoolEnum? = null,
    var zoneId: String? = null,
    var isOrder: GHBoolEnum? = null,
    var zoneIdAbsent: GHBoolEnum? = null,
    var page: Int?,
    var size: Int?,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetSceneListP").append("\t")
            .append("isAttention:$isAttention").append(";")
            .append("zoneId:$zoneId").append(";")
            .append("isOrder:$isOrder").append(";")
            .append("zoneIdAbsent:$zoneIdAbsent").append(";")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append(" ]").toString()
    }
}
