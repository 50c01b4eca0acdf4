/*
 * Gives a property's type as an integer code, an edit mode, a string default, an optional array of
 * options and a range. None of these are checked against each other, so a default need not match
 * any option.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPropertyType(
    var type: Int? = null,
    var editMode: Int? = null,
    var defaultValue: String? = null,
    var options: Array<GHPropertyTypeOption>? = null,
    var range: GHControlTypeRange? = null
): Serializable {
override fun toString(): String {
return StringBuffer().append("[ Class: GHPropertyType").append("\t")
    .append("type:" + type).append(";")
    .append("editMode:" + editMode).append(";")
    .append("defaultValue:" + defaultValue).append(";")
    .append("options:" + options).append(";")
    .append("range:" + range).append(";")
    .append(" ]").toString()}
}
