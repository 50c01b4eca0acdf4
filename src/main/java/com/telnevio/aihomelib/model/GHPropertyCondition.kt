/*
 * Holds one condition as target type, target, identifier, value and operator_, all nullable, with
 * value kept as a string. No check runs on construction or assignment, so any mix of nulls is
 * accepted.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPropertyCondition(
    var targetType: GHActionTargetType? = null,
    var target: String? = null,
    var identifier: String? = null,
    var value: String? = null,
    var operator_: String? = null
): Serializable {
override fun toString(): String {
return StringBuffer().append("[ Class: GHPropertyCondition").append("\t")
    .append("targetType:" + targetType).append(";")
    .append("target:" + target).append(";")
    .append("identifier:" + identifier).append(";")
    .append("value:" + value).append(";")
    .append("operator_:" + operator_).append(";")
    .append(" ]").toString()}
}
