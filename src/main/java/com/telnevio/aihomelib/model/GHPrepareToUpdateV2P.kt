/*
 * Bundles the delete, create and update parts of one prepared change into a single serializable
 * value whose string, equality and hash are built from those three nested objects.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 准备更新的数据
 */
data class GHPrepareToUpdateV2P(
    var delete: GHPrepareToDeleteData? = null,
    var create: GHPrepareToCreateData? = null,
    var update: GHPrepareToUpdateData? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHPrepareToUpdateV2P").append("\t")
            .append("delete:$delete").append(";")
            .append("create:$create").append(";")
            .append("update:$update").append(";")
            .append(" ]")
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GHPrepareToUpdateV2P) return false

        // Each part is compared with its own equals, so update gets the element-wise array
        // comparison of GHPrepareToUpdateData, and null equals only null.
        if (delete != other.delete) return false
        if (create != other.create) return false
        if (update != other.update) return false

        return true
    }

    override fun hashCode(): Int {
        var result = delete?.hashCode() ?: 0
        result = 31 * result + (create?.hashCode() ?: 0)
        result = 31 * result + (update?.hashCode() ?: 0)
        return result
    }
}
