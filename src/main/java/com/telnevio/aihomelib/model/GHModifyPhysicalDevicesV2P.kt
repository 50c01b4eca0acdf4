/*
 * Groups delete, create and update batches and a version string into one serializable request; any
 * part may be null, and each prints through its own toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

data class GHModifyPhysicalDevicesV2P(

    var delete: GHPrepareToDeleteData? = null,

    var create: GHPrepareToCreateData? = null,

    var update: GHPrepareToUpdateData? = null,

    var version: String? = null


) : Serializable {

    override fun toString(): String {
        // Arrays nested inside create and delete print as identity strings, not their elements.
        return StringBuffer()
            .append("[ Class: GHModifyPhysicalDevicesV2P")
            .append("\t")
            .append("delete:" + delete).append(";")
            .append("create:" + create).append(";")
            .append("update:" + update).append(";")
            .append("version:" + version).append(";")
            .append(" ]")
            .toString()
    }
}
