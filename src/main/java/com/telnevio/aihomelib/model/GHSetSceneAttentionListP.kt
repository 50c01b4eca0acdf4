/*
 * Wraps the scene attention list for an update request; unlike the device list, its element type
 * is non-null, so only the array reference itself may be null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 设定用户场景关注列表
 */
open class GHSetSceneAttentionListP(
    /**
     * 关注列表
     */
    var attentionList: Array<GHSceneAttentionItem>? = null // 关注列表
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHSetSceneAttentionListP").append("	")
        stringBuffer.append("attentionList:" + attentionList).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
