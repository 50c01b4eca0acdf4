package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Type of a configuration item: type code, edit mode and default value.
 */
open class GHConfigurationItemType(
    var type: Int? = null,
    var editMode: Int? = null,
    var defaultValue: String? = null
): Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHConfigurationItemType").append("\t")
            .append("type:" + type).append(";")
            .append("editMode:" + editMode).append(";")
            .append("defaultValue:" + defaultValue).append(";")
            .append(" ]").toString()
    }
}
