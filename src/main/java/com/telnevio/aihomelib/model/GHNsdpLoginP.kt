/*
 * Carries the ip, port and secret for a login request as nullable, mutable, serializable fields,
 * together with a readable debug string.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 登录请求参数
 */
public open class GHNsdpLoginP(
        /**
         * nsdp ip
         */
        public var ip: String? = null,
        /**
         * nsdp port
         */
        public var port: Int? = null,
        /**
         * nsdp secret
         */
        public var secret: String? = null
) : Serializable {
    override fun toString(): String {
        // Each field is written as name:value; so that, for example, a port of 8080 with nothing
        // else set gives "ip:null;port:8080;secret:null;".
        return StringBuffer().append("[ Class: GHNsdpLoginP").append("\t").append("ip:" + ip)
                .append(";").append("port:" + port).append(";").append("secret:" + secret).append(";")
                .append(" ]").toString()
    }
}
