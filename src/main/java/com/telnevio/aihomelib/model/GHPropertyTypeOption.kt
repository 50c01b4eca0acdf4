/*
 * Pairs an option's string value with a nullable GHDescriptionItem, and toString prints
 * "value:null;desc:null;" for a default instance.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPropertyTypeOption(
    var value: String? = null,
    var desc: GHDescriptionItem? = null
): Serializable {
override fun toString(): String {
return StringBuffer().append("[ Class: GHPropertyTypeOption").append("\t")
    .append("value:" + value).append(";")
    .append("desc:" + desc).append(";")
    .append(" ]").toString()}
}
