/*
 * Carries a single nullable enable flag for a face setting, serializable, and printed by toString
 * as isEnable:value.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

/**
 * 设置是否启用
 */
open class CHSetFaceEnableP : Serializable {
    var isEnable: GHBoolEnum? = null

    constructor(
        isEnable: GHBoolEnum? = null
    ) {
        // A null argument leaves the flag unset rather than choosing a default true or false
        // value.
        this.isEnable = isEnable
    }

    override fun toString(): String {
        val sb: StringBuffer
        sb = StringBuffer()
        sb.append("[ Class: CHSetFaceEnableP")
            .append("\t")
            .append("isEnable:" + this.isEnable)
            .append(";")
            .append(" ]")
        return sb.toString()
    }
}
