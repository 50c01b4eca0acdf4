/*
 * Holds one optional whitelist flag as a serializable value object, which GHNsdpToken carries in
 * its extend field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 记录了token的扩展字段
 */
public open class GHNsdpExtend(
        /**
         * 白名单状态
         */
        public var whitelistStatus: Boolean? = null
) : Serializable {
    override fun toString(): String {
        // For whitelistStatus true this yields "[ Class: GHNsdpExtend\twhitelistStatus:true; ]",
        // and an unset flag prints as "null".
        return StringBuffer().append("[ Class: GHNsdpExtend").append("\t")
                .append("whitelistStatus:" + whitelistStatus).append(";").append(" ]").toString()
    }
}
