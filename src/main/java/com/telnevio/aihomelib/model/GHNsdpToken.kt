/*
 * Holds a token string, its expiry as a Long and a GHNsdpExtend with extra flags. All fields are
 * nullable, and the object is serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * nsdp token
 */
public open class GHNsdpToken(
        /**
         * 协议token
         */
        public var token: String? = null,
        /**
         * 令牌过期时间
         */
        public var expireTime: Long? = null,
        /**
         * 记录了token的扩展字段
         */
        public var extend: GHNsdpExtend? = null
) : Serializable {
    override fun toString(): String {
        // The extend field goes through GHNsdpExtend.toString, so its bracketed text nests here,
        // as in "extend:[ Class: GHNsdpExtend\twhitelistStatus:false; ];". A null extend prints
        // "extend:null;".
        return StringBuffer().append("[ Class: GHNsdpToken").append("\t").append("token:" + token)
                .append(";").append("expireTime:" + expireTime).append(";").append("extend:" + extend)
                .append(";").append(" ]").toString()
    }
}
