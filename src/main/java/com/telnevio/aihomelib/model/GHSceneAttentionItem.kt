/*
 * Pairs a scene id with an order value, both nullable and null by default; toString prints them as
 * "id:...;order:...;".
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

// 关注场景的列表项--排序の属性
open class GHSceneAttentionItem(
    var id: String? = null,
    var order: Int? = null
) : Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: ").append("GHSceneAttentionItem")
            .append("\t")
            .append("id:").append(id).append(";")
            .append("order:").append(order).append(";")
            .append(" ]").toString()
    }
}
