/*
 * Carries a nullable enable flag and the user-asset id it applies to, used to turn face-based
 * access on or off; both fields default to null and print through toString.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

/**
 * 更新启用、禁用人脸资料通行信息
 */
open class CHUpdateFaceAccessP : Serializable {
    var isEnable: GHBoolEnum? = null

    /**
     * This class only carries the id and does not check that it is present when isEnable is set.
     */
    var userAssetsId: String? = null

    constructor(
        isEnable: GHBoolEnum? = null,
        userAssetsId: String? = null
    ) {
        this.isEnable = isEnable
        this.userAssetsId = userAssetsId
    }

    override fun toString(): String {
        val sb: StringBuffer
        sb = StringBuffer()
        sb.append("[ Class: CHUpdateFaceAccessP")
            .append("\t")
            .append("isEnable:" + this.isEnable)
            .append(";")
            .append("userAssetsId:" + this.userAssetsId)
            .append(";")
            .append(" ]")
        return sb.toString()
    }
}
