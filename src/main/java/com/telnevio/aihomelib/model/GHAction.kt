/*
 * Serializable description of one action: what to do (GHActionType), the kind of target and its
 * id, an identifier, a string value and optional metadata.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAction(
    var action: GHActionType? = null,
    var targetType: GHActionTargetType? = null,
    var target: String? = null,
    var identifier: String? = null,
    var value: String? = null,
    var metadata: GHActionMetaData? = null
) : Serializable {
    /**
     * Nested enum and metadata fields print through their own toString methods, which gives the
     * constant name and GHActionMetaData's bracketed form.
     */
    override fun toString(): String {
        val ret = StringBuffer().append("[ Class: GHAction")

        ret.append("\t").append("action:" + action)
        ret.append(";").append("targetType:" + targetType)
        ret.append(";").append("target:" + target)
        ret.append(";").append("identifier:" + identifier)
        ret.append(";").append("value:" + value)
        ret.append(";").append("metadata:" + metadata)
        ret.append(";").append(" ]")

        return ret.toString()
    }
}
