/*
 * Holds one message made of an integer type, a GHMsgDetail body and a Long timestamp. All fields
 * are nullable, so a partly filled payload can still be constructed.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 消息体
 */
public open class GHPayloadMsg(
        /**
         * 消息类型
         */
        public var msgType: Int? = null,
        /**
         * 消息详情
         */
        public var msgDetail: GHMsgDetail? = null,
        /**
         * 消息时间
         */
        public var msgTime: Long? = null
) : Serializable {
    override fun toString(): String {
        // msgDetail is added by string concatenation, so its own toString decides that part of the
        // output, and a null detail prints "msgDetail:null;".
        return StringBuffer().append("[ Class: GHPayloadMsg").append("\t")
                .append("msgType:" + msgType).append(";").append("msgDetail:" + msgDetail).append(";")
                .append("msgTime:" + msgTime).append(";").append(" ]").toString()
    }
}
