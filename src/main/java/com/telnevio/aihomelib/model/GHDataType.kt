/*
 * A Serializable data type for a property item, holding a type code, an edit mode and a default
 * value. decodeGHDataType fills it from JSON.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Data type of a device property item.
 */
open class GHDataType(
    var type: Int? = null,
    var editMode: Int? = null,
    var defaultValue: String? = null
): Serializable {
    /**
     * Unset fields print as null. The numeric codes print as plain numbers.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHDataType").append("\t")
            .append("type:" + type).append(";")
            .append("editMode:" + editMode).append(";")
            .append("defaultValue:" + defaultValue).append(";")
            .append(" ]").toString()
    }
}
