/*
 * Describes one property by identifier, description, type and access mode, all nullable. A
 * populated instance serializes only if its desc, type and accessMode objects are Serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * <p>
 * 属性信息模型
 */

open class GHProperty(
    var identifier: String? = null,
    var desc: GHDescMessage? = null,
    var type: GHPropertyType? = null,
    var accessMode: GHAccessMode? = null
): Serializable {
override fun toString(): String {
return StringBuffer().append("[ Class: GHProperty").append("\t")
    .append("identifier:" + identifier).append(";")
    .append("desc:" + desc).append(";")
    .append("type:" + type).append(";")
    .append("accessMode:" + accessMode).append(";")
    .append(" ]").toString()}
}
