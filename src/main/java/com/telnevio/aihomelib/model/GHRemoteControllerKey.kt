/*
 * Holds one button of an infrared code library: its name, its code as a string, and an optional
 * array of GHRemoteControllerKeyExt tag/value extensions. All fields are nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRemoteControllerKey(
        var id: String? = null,// 按键名称
        var pulse: String? = null,// 按键码
        var exts: Array<GHRemoteControllerKeyExt>? = null// 扩展字段
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
                .append("[ Class: GHRemoteControllerKey").append("\t")
                .append("id:" + id.toString()).append(";")
                .append("pulse:" + pulse.toString()).append(";")
                .append("exts:" + exts).append(";")
                .append(" ]")
        return sb.toString()
    }
}
