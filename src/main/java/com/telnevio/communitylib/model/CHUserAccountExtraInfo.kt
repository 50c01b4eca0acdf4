/*
 * Holds a user's SIP number, password, host and port, all as nullable strings, so the port is kept
 * as text; the defaults let it be built empty and filled later.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 用户账户扩展信息
 */
open class CHUserAccountExtraInfo(

        // SIP号码
        var sipNumber: String? = null,

        // SIP密码
        var sipPassword: String? = null,

        // SIP HOST
        var sipHost: String? = null,

        // SIP端口
        var sipPort: String? = null

) : Serializable {

    override fun toString(): String {

        val builder = StringBuffer()
        // Each of the four fields is appended as "name:value;" in declaration order, with null
        // printed as "null".
        builder.append("[").append(" Class: CHUserAccountExtraInfo").append("\t")
                .append("sipNumber:" + sipNumber).append(";")
                .append("sipPassword:" + sipPassword).append(";")
                .append("sipHost:" + sipHost).append(";")
                .append("sipPort:" + sipPort).append(";")
        .append(" ]")

        return builder.toString()
    }
}
